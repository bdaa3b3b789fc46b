/*
 * Shows a placeholder screen titled from the back stack entry's title argument, and pops the back
 * stack when the user goes back.
 */
package com.bellebex.schoolbus.driver

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bellebex.schoolbus.driver.presentation.common.PlaceholderScreen

class PlaceholderRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) {
        // If the entry has no arguments or no title string, a fixed default title is shown.
        val title = navBackStackEntry.arguments?.getString("title") ?: "\u529f\u80fd\u5f00\u53d1\u4e2d"
        PlaceholderScreen(title = title, onBack = { navController.popBackStack() })
    }
}

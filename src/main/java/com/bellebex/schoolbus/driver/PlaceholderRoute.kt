package com.bellebex.schoolbus.driver

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bellebex.schoolbus.driver.presentation.common.PlaceholderScreen

/**
 * Shows a stub screen for any feature reached through the placeholder route.
 */
class PlaceholderRoute(private val navController: NavHostController) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    override fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C291@10873L138:MainActivity.kt#hb504p")
        if (isTraceInProgress()) traceEventStart(-2045575359, changed, -1, "com.bellebex.schoolbus.driver.DriverApp.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:290)")
        // If the arguments bundle or the title argument is missing, a fixed default title is used
        // instead of failing.
        val title = navBackStackEntry.arguments?.getString("title") ?: "\u529f\u80fd\u5f00\u53d1\u4e2d"
        PlaceholderScreen(title = title, onBack = { navController.popBackStack() }, composer = composer, changed = 0)
        if (isTraceInProgress()) traceEventEnd()
    }
}

/*
 * Shows the profile detail screen filled from the session manager. Going back pops the navigation
 * stack.
 */
package com.bellebex.schoolbus.driver

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bellebex.schoolbus.driver.presentation.profile.ProfileDetailScreen
import com.bellebex.schoolbus.driver.session.UserSessionManager

class ProfileDetailRoute(private val sessionManager: UserSessionManager, private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) {
        // The session's account field supplies the screen's username parameter, and the other
        // fields map across by name.
        ProfileDetailScreen(displayName = sessionManager.displayName, username = sessionManager.account, posName = sessionManager.posName, orgName = sessionManager.orgName, onBack = { navController.popBackStack() })
    }
}

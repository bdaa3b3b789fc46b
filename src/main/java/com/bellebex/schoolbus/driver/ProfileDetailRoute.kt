package com.bellebex.schoolbus.driver

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bellebex.schoolbus.driver.presentation.profile.ProfileDetailScreen
import com.bellebex.schoolbus.driver.session.UserSessionManager

/**
 * Shows the current user's profile details, read from sessionManager each time this content runs,
 * so it reflects whatever session is active.
 */
class ProfileDetailRoute(private val sessionManager: UserSessionManager, private val navController: NavHostController) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    override fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C151@5835L329:MainActivity.kt#hb504p")
        if (isTraceInProgress()) traceEventStart(-551870117, changed, -1, "com.bellebex.schoolbus.driver.DriverApp.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:151)")
        // Unlike the home route, no role is passed here. Back only pops this entry, and nothing
        // here changes the session.
        ProfileDetailScreen(displayName = sessionManager.displayName, username = sessionManager.account, posName = sessionManager.posName, orgName = sessionManager.orgName, onBack = { navController.popBackStack() }, composer = composer, changed = 0)
        if (isTraceInProgress()) traceEventEnd()
    }
}

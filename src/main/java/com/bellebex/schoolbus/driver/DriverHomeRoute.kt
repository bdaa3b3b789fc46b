package com.bellebex.schoolbus.driver

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bellebex.schoolbus.driver.presentation.home.DriverMainScreen
import com.bellebex.schoolbus.driver.session.UserSessionManager
import com.bellebex.shared.core.auth.TokenManager

/**
 * Renders the home destination. Each callback maps a tap to a route string, so every string here
 * must match a route registered on navController.
 */
class DriverHomeRoute(private val sessionManager: UserSessionManager, private val navController: NavHostController, private val tokenManager: TokenManager) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    override fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C117@3986L1775:MainActivity.kt#hb504p")
        // The start and end trace calls are each guarded by isTraceInProgress and must stay paired
        // around the screen call.
        if (isTraceInProgress()) traceEventStart(-1145358788, changed, -1, "com.bellebex.schoolbus.driver.DriverApp.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:117)")
        // Placeholder titles go through Uri.encode so spaces or slashes stay inside one path
        // segment. Logout clears the session and tokens before navigating. popUpTo("main") with
        // inclusive also drops main from the back stack, so Back cannot reopen it.
        DriverMainScreen(role = sessionManager.role, displayName = sessionManager.displayName, username = sessionManager.account, posName = sessionManager.posName, orgName = sessionManager.orgName, onBack = { navController.popBackStack() }, onNotificationClick = { navController.navigate("notifications") }, onSettingsClick = { navController.navigate("settings") }, onAboutClick = { navController.navigate("about") }, onTripClick = { taskId -> navController.navigate("checkIn/$taskId") }, onRollCallListClick = { navController.navigate("rollCallTasks") }, onInspectListClick = { navController.navigate("inspectTasks") }, onRoutesClick = { navController.navigate("stationManagement") }, onStudentsArchiveClick = { navController.navigate("studentArchive") }, onStudentsClick = { navController.navigate("studentAudit") }, onStudentMineClick = { navController.navigate("studentMine") }, onPlaceholderClick = { title -> navController.navigate("placeholder/${Uri.encode(title)}") }, onLogoutClick = {
            // Clear the stored session and tokens on explicit logout
            sessionManager.clear()
            tokenManager.clearTokens()
            navController.navigate("login") { popUpTo("main") { inclusive = true } }
        }, composer = composer, changed = 0, changed1 = 0)
        if (isTraceInProgress()) traceEventEnd()
    }
}

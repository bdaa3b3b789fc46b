/*
 * Shows the driver's main screen filled from the current session and turns each of its callbacks
 * into navigation to a named route. Logout is the only callback that changes state before it
 * navigates.
 */
package com.bellebex.schoolbus.driver

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bellebex.schoolbus.driver.presentation.home.DriverMainScreen
import com.bellebex.schoolbus.driver.session.UserSessionManager
import com.bellebex.shared.core.auth.TokenManager

class DriverHomeRoute(private val sessionManager: UserSessionManager, private val navController: NavHostController, private val tokenManager: TokenManager) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) {
        // The placeholder title is URI-encoded so that a title containing slashes, spaces or
        // reserved characters still forms a single path segment. Check-in puts the task id
        // straight into the route.
        DriverMainScreen(role = sessionManager.role, displayName = sessionManager.displayName, account = sessionManager.account, posName = sessionManager.posName, orgName = sessionManager.orgName, onOpenProfile = { navController.navigate("profileDetail") }, onOpenNotifications = { navController.navigate("notifications") }, onOpenSettings = { navController.navigate("settings") }, onOpenAbout = { navController.navigate("about") }, onOpenCheckIn = { taskId -> navController.navigate("checkIn/$taskId") }, onOpenRollCall = { navController.navigate("rollCallTasks") }, onOpenInspectTasks = { navController.navigate("inspectTasks") }, onOpenStations = { navController.navigate("stationManagement") }, onOpenStudentArchive = { navController.navigate("studentArchive") }, onOpenStudentAudit = { navController.navigate("studentAudit") }, onOpenStudentMine = { navController.navigate("studentMine") }, onOpenPlaceholder = { title -> navController.navigate("placeholder/${Uri.encode(title)}") }, onLogout = {
            // Clear the stored session and tokens on explicit logout
            sessionManager.clear()
            tokenManager.clearTokens()
            navController.navigate("login") { popUpTo("main") { inclusive = true } }
        })
    }
}

package com.bellebex.schoolbus.driver

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.bellebex.schoolbus.driver.presentation.profile.AboutScreen
import com.bellebex.schoolbus.driver.presentation.profile.NotificationScreen
import com.bellebex.schoolbus.driver.presentation.profile.SettingsScreen
import com.bellebex.schoolbus.driver.presentation.station.StationManagementScreen
import com.bellebex.schoolbus.driver.presentation.student.StudentApplicationsScreen
import com.bellebex.schoolbus.driver.presentation.student.StudentScreen
import com.bellebex.schoolbus.driver.session.UserSessionManager
import com.bellebex.shared.core.auth.TokenManager

/**
 * Implements the function type (NavGraphBuilder) -> Unit, so an instance can be passed wherever a
 * graph-builder lambda is expected.
 */
private class DriverNavGraph(
    private val navController: NavHostController,
    private val sessionManager: UserSessionManager,
    private val tokenManager: TokenManager,
) : (NavGraphBuilder) -> Unit {
    override fun invoke(builder: NavGraphBuilder) {
        // Callers reach these destinations only by these route strings; renaming one here without
        // updating every navigate() call breaks that navigation at runtime.
        builder.composable("login") { loginScreen(navController) }
        builder.composable("main") { mainScreen(sessionManager, navController, tokenManager) }
        builder.composable("profileDetail") { profileDetailScreen(sessionManager, navController) }
        builder.composable("notifications") {
            // Back actions pop the stack instead of navigating to a fixed route, so each screen
            // returns to whichever one opened it.
            NotificationScreen({ navController.popBackStack() })
        }
        builder.composable("settings") {
            SettingsScreen(
                account = sessionManager.account,
                posName = sessionManager.posName,
                orgName = sessionManager.orgName,
                onBack = { navController.popBackStack() },
            )
        }
        builder.composable("about") { AboutScreen { navController.popBackStack() } }
        builder.composable("stationManagement") {
            StationManagementScreen({ navController.popBackStack() })
        }
        builder.composable("studentArchive") { StudentScreen({ navController.popBackStack() }) }
        // The "audit" value is fixed here, so this route carries no path argument.
        builder.composable("studentAudit") { StudentApplicationsScreen("audit", { navController.popBackStack() }) }
        builder.composable("studentMine") { studentMineScreen(navController) }
        builder.composable("inspectTasks") { inspectTasksScreen(navController) }
        // The {taskId} placeholder must match the navArgument name exactly, or the value is not
        // bound to the destination's arguments.
        builder.composable(
            route = "inspectTask/{taskId}",
            arguments = listOf(navArgument("taskId", taskIdArgument())),
        ) { inspectTaskScreen(sessionManager, navController) }
        builder.composable("rollCallTasks") { rollCallTasksScreen(navController) }
        builder.composable(
            route = "rollCall/{taskId}",
            arguments = listOf(navArgument("taskId", taskIdArgument())),
        ) { rollCallScreen(navController) }
        builder.composable(
            route = "checkIn/{taskId}",
            arguments = listOf(navArgument("taskId", taskIdArgument())),
        ) { checkInScreen(navController) }
        builder.composable(
            route = "placeholder/{title}",
            arguments = listOf(navArgument("title", titleArgument())),
        ) { placeholderScreen(navController) }
    }
}

/*
 * Registers the driver app's routes on a navigation graph builder. Each route is tied to its
 * screen and to back or forward moves through one shared NavHostController. The class is itself a
 * (NavGraphBuilder) -> Unit, so it can go wherever a graph-building lambda is expected, and invoke
 * adds all routes in one pass. Session values are read when a destination composes, and the token
 * manager reaches only the main route. Task ids and titles travel as string path arguments, read
 * back from the back stack entry.
 */
package com.bellebex.schoolbus.driver

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.bellebex.schoolbus.driver.presentation.checkin.CheckInScreen
import com.bellebex.schoolbus.driver.presentation.common.BackTopBar
import com.bellebex.schoolbus.driver.presentation.home.DriverHomeScreen
import com.bellebex.schoolbus.driver.presentation.inspect.InspectDetailScreen
import com.bellebex.schoolbus.driver.presentation.inspect.InspectListScreen
import com.bellebex.schoolbus.driver.presentation.login.LoginScreen
import com.bellebex.schoolbus.driver.presentation.profile.AboutScreen
import com.bellebex.schoolbus.driver.presentation.profile.NotificationScreen
import com.bellebex.schoolbus.driver.presentation.profile.SettingsScreen
import com.bellebex.schoolbus.driver.presentation.station.StationManagementScreen
import com.bellebex.schoolbus.driver.presentation.student.StudentApplicationsScreen
import com.bellebex.schoolbus.driver.presentation.student.StudentScreen
import com.bellebex.schoolbus.driver.session.UserSessionManager
import com.bellebex.shared.core.auth.TokenManager

/**
 * Holds the controller and session objects so each destination lambda below can close over them.
 */
internal class DriverNavGraph(
    private val navController: NavHostController,
    private val sessionManager: UserSessionManager,
    private val tokenManager: TokenManager,
) : (NavGraphBuilder) -> Unit {
    override fun invoke(builder: NavGraphBuilder) {
        // The login destination is the only one whose success path replaces itself on the back
        // stack instead of pushing.
        builder.composable("login") { loginScreen(navController) }
        // The helper returns a route object that is then called with the composable scope and the
        // back stack entry, so it gets both values the destination lambda receives.
        builder.composable("main") { mainScreen(sessionManager, navController, tokenManager)(this, it) }
        builder.composable("profileDetail") { profileDetailScreen(sessionManager, navController)(this, it) }
        builder.composable("notifications") {
            NotificationScreen({ navController.popBackStack() })
        }
        // Account, position and organization names are taken from the session at composition time,
        // not when the graph is built.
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
        // The same applications screen serves two routes, told apart only by the mode string:
        // "audit" here and "mine" in studentMineScreen.
        builder.composable("studentAudit") { StudentApplicationsScreen("audit", { navController.popBackStack() }) }
        builder.composable("studentMine") { studentMineScreen(navController) }
        builder.composable("inspectTasks") { inspectTasksScreen(navController) }
        // Navigating to "inspectTask/42" stores "42" under taskId in the entry's arguments, which
        // the detail screen's ViewModel reads.
        builder.composable(
            route = "inspectTask/{taskId}",
            arguments = listOf(navArgument("taskId", taskIdArgument())),
        ) { inspectTaskScreen(sessionManager, navController) }
        builder.composable("rollCallTasks") { rollCallTasksScreen(navController) }
        // Roll call and check-in are separate routes but render the same check-in screen, so
        // either path reaches it with its task id.
        builder.composable(
            route = "rollCall/{taskId}",
            arguments = listOf(navArgument("taskId", taskIdArgument())),
        ) { rollCallScreen(navController, it) }
        builder.composable(
            route = "checkIn/{taskId}",
            arguments = listOf(navArgument("taskId", taskIdArgument())),
        ) { checkInScreen(navController, it) }
        builder.composable(
            route = "placeholder/{title}",
            arguments = listOf(navArgument("title", titleArgument())),
        ) { placeholderScreen(navController)(this, it) }
    }
}

private fun mainScreen(sessionManager: UserSessionManager, navController: NavHostController, tokenManager: TokenManager) =
    DriverHomeRoute(sessionManager, navController, tokenManager)

private fun profileDetailScreen(sessionManager: UserSessionManager, navController: NavHostController) =
    ProfileDetailRoute(sessionManager, navController)

private fun placeholderScreen(navController: NavHostController) = PlaceholderRoute(navController)

/** Route arguments arrive as strings; the ViewModels parse them. */
private fun taskIdArgument(): NavArgumentBuilder.() -> Unit = { type = NavType.StringType }

private fun titleArgument(): NavArgumentBuilder.() -> Unit = { type = NavType.StringType }

@Composable
private fun loginScreen(navController: NavHostController) {
    // popUpTo("login") with inclusive removes the login entry too, so pressing back from main
    // leaves the graph instead of returning to login.
    LoginScreen(onLoginSuccess = { navController.navigate("main") { popUpTo("login") { inclusive = true } } })
}

@Composable
private fun studentMineScreen(navController: NavHostController) {
    StudentApplicationsScreen("mine", { navController.popBackStack() })
}

@Composable
private fun inspectTasksScreen(navController: NavHostController) {
    // Each opened task builds its path from the id, for example id 7 gives "inspectTask/7",
    // matching the route template above.
    InspectListScreen(onBack = { navController.popBackStack() }, onOpenTask = { id -> navController.navigate("inspectTask/$id") })
}

/** The inspector type follows the role: 1 driver, 2 caretaker. */
@Composable
private fun inspectTaskScreen(sessionManager: UserSessionManager, navController: NavHostController) {
    // Only CARETAKER maps to 2; any other role value falls through to 1.
    InspectDetailScreen(
        inspectorType = if (sessionManager.role == DriverRole.CARETAKER) 2 else 1,
        onBack = { navController.popBackStack() },
    )
}

@Composable
private fun rollCallTasksScreen(navController: NavHostController) {
    // The scaffold's inner padding is passed to the list so its content starts below the back top
    // bar.
    Scaffold(
        topBar = {
            BackTopBar("学生点名", { navController.popBackStack() })
        },
    ) { padding ->
        DriverHomeScreen(
            modifier = Modifier.fillMaxSize().padding(padding),
            onOpenCheckIn = { taskId -> navController.navigate("rollCall/$taskId") },
        )
    }
}

@Composable
private fun rollCallScreen(navController: NavHostController, entry: NavBackStackEntry) = checkInScreen(navController, entry)

@Composable
private fun checkInScreen(navController: NavHostController, entry: NavBackStackEntry) {
    // A missing or null taskId argument becomes an empty string here, so CheckInScreen always gets
    // a non-null id.
    CheckInScreen(taskId = entry.arguments?.getString("taskId").orEmpty(), onBack = { navController.popBackStack() })
}

package com.bellebex.schoolbus.driver

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.bellebex.schoolbus.driver.session.UserSessionManager
import com.bellebex.shared.core.auth.TokenManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The app's only activity: hosts the navigation graph, starting at "main" when a token is stored.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var tokenManager: TokenManager

    @Inject
    lateinit var sessionManager: UserSessionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                DriverApp(tokenManager, sessionManager)
            }
        }
    }
}

@Composable
fun DriverApp(tokenManager: TokenManager, sessionManager: UserSessionManager) {
    val navController = rememberNavController()
    val startDestination = remember { if (tokenManager.hasValidToken()) "main" else "login" }
    NavHost(
        navController = navController,
        startDestination = startDestination,
        builder = remember(navController) { DriverNavGraph(navController, sessionManager, tokenManager) },
    )
}

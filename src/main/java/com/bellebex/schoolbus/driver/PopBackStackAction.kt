/*
 * Exposes popBackStack as a no-argument function value that can be passed as a callback.
 */
package com.bellebex.schoolbus.driver

import androidx.navigation.NavHostController

class PopBackStackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}

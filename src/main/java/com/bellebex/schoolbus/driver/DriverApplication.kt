/*
 * Lets Hilt generate the dependency graph for the driver app.
 */
package com.bellebex.schoolbus.driver

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class DriverApplication : Hilt_DriverApplication()

package com.bellebex.schoolbus.driver

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class DriverApplication : Application()

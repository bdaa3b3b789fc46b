/*
 * Runs a foreground service that, once started with a task id, requests high-accuracy fused
 * location fixes and sends the newest fix of each result to the location repository under that
 * task id. onStartCommand drives it: the start action records the task id, promotes the service to
 * foreground with the notification whose channel onCreate made, then registers the callback; the
 * stop action and onDestroy unregister it and cancel the coroutine scope. Fixes arrive on the main
 * looper, and each upload runs in its own coroutine on the IO dispatcher.
 */
package com.bellebex.schoolbus.driver.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.location.Location
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.bellebex.shared.core.data.model.LocationData
import com.bellebex.shared.core.data.repository.LocationRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@AndroidEntryPoint
class LocationService : Hilt_LocationService() {

    companion object {
        const val NOTIFICATION_ID = 1001
        const val CHANNEL_ID = "location_service_channel"
        const val ACTION_START = "com.bellebex.schoolbus.driver.START_LOCATION_SERVICE"
        const val ACTION_STOP = "com.bellebex.schoolbus.driver.STOP_LOCATION_SERVICE"
        const val EXTRA_TASK_ID = "task_id"
    }

    /**
     * Assigned in onCreate, so it exists before any start command is handled.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Replaced on each start and left uninitialized until the first one, which is why both removal
     * sites check isInitialized.
     */
    private lateinit var locationCallback: LocationCallback
    /**
     * SupervisorJob keeps one failing upload from cancelling the scope and the other uploads; once
     * stopLocationUpdates cancels the scope, it launches no further coroutines.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Null until a start action arrives, and fixes are dropped while it is null; a start intent
     * without the extra sets it back to null.
     */
    private var currentTaskId: String? = null

    @Inject
    lateinit var locationRepository: LocationRepository

    override fun onCreate() {
        super.onCreate()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        createNotificationChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, such as the one the system passes when it restarts a sticky service, or
        // any other action, matches neither branch and changes nothing.
        when (intent?.action) {
            ACTION_START -> {
                currentTaskId = intent.getStringExtra(EXTRA_TASK_ID)
                // Foreground status is taken before updates are requested, so tracking runs with
                // the ongoing notification shown.
                startForeground(NOTIFICATION_ID, createNotification())
                startLocationUpdates()
            }
            ACTION_STOP -> {
                stopLocationUpdates()
                stopSelf()
            }
        }
        // Asks the system to recreate the service after it is killed; the restart arrives with a
        // null intent, handled above.
        return START_STICKY
    }

    private fun startLocationUpdates() {
        // Fixes are wanted every 30 s, may come as often as every 15 s, and may be held back and
        // delivered in batches up to 60 s late.
        val locationRequest = LocationRequest.Builder(
            Priority.PRIORITY_HIGH_ACCURACY,
            30_000L // 30秒采集一次
        ).setMinUpdateIntervalMillis(15_000L) // 最小15秒
          .setMaxUpdateDelayMillis(60_000L)  // 最大60秒批量
          .build()

        // A callback from an earlier start is removed first, so only one stays registered.
        if (::locationCallback.isInitialized) fusedLocationClient.removeLocationUpdates(locationCallback)
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // A batched result can hold several fixes; only the newest is reported.
                locationResult.lastLocation?.let { location ->
                    reportLocation(location)
                }
            }
        }

        try {
            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper()
            )
        } catch (e: SecurityException) {
            // 无定位权限时停止服务
            stopSelf()
        }
    }

    private fun reportLocation(location: Location) {
        val taskId = currentTaskId ?: return
        val locationData = LocationData(
            latitude = location.latitude,
            longitude = location.longitude,
            speed = if (location.hasSpeed()) location.speed else null,
            bearing = if (location.hasBearing()) location.bearing else null,
            accuracy = if (location.hasAccuracy()) location.accuracy else null,
        )

        // The callback runs on the main looper, so the repository call is moved onto the IO
        // dispatcher.
        serviceScope.launch {
            locationRepository.reportLocation(taskId, locationData)
        }
    }

    private fun stopLocationUpdates() {
        // Before any start there is no callback to remove.
        if (::locationCallback.isInitialized) fusedLocationClient.removeLocationUpdates(locationCallback)
        serviceScope.cancel()
    }

    private fun createNotification(): Notification {
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("校车定位服务")
            .setContentText("正在上报GPS位置...")
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(true)
            .build()
    }

    /**
     * Called from onCreate, so the channel exists before startForeground posts a notification on
     * CHANNEL_ID; low importance keeps that notification quiet.
     */
    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            "GPS定位服务",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "OA系统GPS定位后台服务"
        }
        val manager = getSystemService(NotificationManager::class.java)
        manager?.createNotificationChannel(channel)
    }

    /**
     * Returning null means clients cannot bind; the service is only started and stopped through
     * intents.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Whether the service ends by stopSelf or by the system, updates are removed and the scope is
     * cancelled here.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopLocationUpdates()
    }
}

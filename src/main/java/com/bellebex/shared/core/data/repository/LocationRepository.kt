package com.bellebex.shared.core.data.repository

import com.bellebex.shared.core.data.model.LocationData
import com.bellebex.shared.core.data.model.LocationReportRequest
import com.bellebex.shared.core.network.LocationApi
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 位置上报仓库
 */
@Singleton
class LocationRepository @Inject constructor(
    private val locationApi: LocationApi
) {
    /**
     * Local time with no zone offset or milliseconds. One instance is reused for every report, so
     * reports from several threads take turns with it.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())

    suspend fun reportLocation(taskId: String?, location: LocationData?): Result<Unit> {
        return try {
            val dateCreated = synchronized(dateFormat) { dateFormat.format(Date()) }
            val request = LocationReportRequest(
                taskId = taskId,
                location = location,
                dateCreated = dateCreated
            )
            // The response is never checked, so success only means the call did not throw.
            locationApi.reportLocation(request)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}

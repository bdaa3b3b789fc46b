/*
 * Fake LocationApi that waits 200 ms and prints the reported coordinates to standard output
 * instead of sending them.
 */
package com.bellebex.shared.core.network

import com.bellebex.shared.core.data.model.LocationReportRequest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay

@Singleton
class MockLocationApi @Inject constructor() : LocationApi {

    override suspend fun reportLocation(request: LocationReportRequest) {
        delay(200)
        // Prints "null" for both coordinates when request.location is null.
        println("MockLocationApi: GPS位置上报成功 - ${request.location?.latitude}, ${request.location?.longitude}")
    }
}

/*
 * Robolectric tests of student check-in and of LocationService. CheckInTest drives the whole app
 * against the local backend: opening a trip starts tracking and leaving stops it, a fix reaches
 * the backend as a report, and the service keeps one location callback. CheckInRulesTest builds
 * CheckInViewModel on a fake CheckInApi that records each request in order.
 */
package com.bellebex.schoolbus.driver

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.location.Location
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import com.bellebex.schoolbus.driver.presentation.checkin.CheckInViewModel
import com.bellebex.schoolbus.driver.service.LocationService
import com.bellebex.shared.core.data.model.ApiResponse
import com.bellebex.shared.core.data.model.BusStationDto
import com.bellebex.shared.core.data.model.BusStudentDto
import com.bellebex.shared.core.data.model.GetStationByUserRequest
import com.bellebex.shared.core.data.model.InOperationRequest
import com.bellebex.shared.core.data.model.TaskDetailDto
import com.bellebex.shared.core.data.model.UpdateSiteInput
import com.bellebex.shared.core.data.repository.CheckInRepository
import com.bellebex.shared.core.network.CheckInApi
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import java.time.Duration
import java.time.LocalDateTime
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CheckInTest {
    private val backend = BackendRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    /**
     * The trip is found by its departure time. The task tab is clicked only when the card is not
     * already shown, and the wait on a student name marks the trip's students as loaded.
     */
    private fun openTrip1002() {
        if (!compose.hasText("发车时间：07:12")) compose.clickText("任务")
        compose.waitForText("发车时间：07:12")
        compose.clickText("发车时间：07:12")
        compose.waitForText("陈浩然")
    }

    @Test
    fun checksStudentInWhileLocationServiceRuns() {
        val app = shadowOf(compose.activity.application)
        // Granting the location permissions first lets opening the trip start LocationService,
        // whose start intent the next lines read back.
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        compose.loginWithAccount()
        openTrip1002()
        // nextStartedService removes the intent from the queue, so the later check sees the stop
        // sent on leaving the trip, not this start.
        val start = app.nextStartedService
        check(start.action == LocationService.ACTION_START && start.getStringExtra(LocationService.EXTRA_TASK_ID) == "1002")
        compose.clickText("签到")
        compose.waitForText("签到成功")
        compose.onNodeWithContentDescription("返回").performClick()
        compose.waitUntil(15_000) { app.peekNextStartedService() != null }
        check(app.nextStartedService.action == LocationService.ACTION_STOP)
        openTrip1002()
        compose.waitUntil(15_000) { compose.onAllNodesWithText("已签到").fetchSemanticsNodes().size == 3 }
        // hasText matches the exact text, so this checks that no node reading just "签到" is left,
        // while the "已签到" labels do not count.
        check(!compose.hasText("签到"))
    }

    @Test
    fun serviceReportsDeliveredFixForItsTrip() {
        val pm = compose.activity.packageManager
        val info = pm.getServiceInfo(ComponentName(compose.activity, LocationService::class.java), 0)
        val asked = pm.getPackageInfo(compose.activity.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!
        check(info.foregroundServiceType == ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        check(asked.toList().containsAll(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.FOREGROUND_SERVICE_LOCATION)))
        compose.loginWithAccount()
        val intent = Intent(compose.activity, LocationService::class.java)
            .setAction(LocationService.ACTION_START).putExtra(LocationService.EXTRA_TASK_ID, "1002")
        val service = Robolectric.buildService(LocationService::class.java, intent).create().startCommand(0, 1).get()
        // The private callback is fetched by reflection and fed a fix directly, so no real
        // location provider is involved.
        val field = LocationService::class.java.getDeclaredField("locationCallback").apply { isAccessible = true }
        val fix = Location("gps").apply { latitude = 39.92114; longitude = 116.40563 }
        (field.get(service) as LocationCallback).onLocationResult(LocationResult.create(listOf(fix)))
        compose.waitUntil(15_000) { backend.backend.locationReports().isNotEmpty() }
        val report = backend.backend.locationReports().single()
        val location = report["location"] as Map<*, *>
        check(report["taskId"] == "1002" && location["latitude"] == 39.92114 && location["longitude"] == 116.40563)
        // dateCreated carries no zone, so it parses as a LocalDateTime and is compared with the
        // local time now, allowing up to 60 s either way.
        val sentAt = LocalDateTime.parse(report["dateCreated"] as String)
        check(Duration.between(sentAt, LocalDateTime.now()).abs().seconds < 60)
    }

    /** A stop before any start is harmless, and a second start leaves one callback, which stop removes. */
    @Test
    fun locationServiceKeepsOneCallbackAndStopsBeforeAnyStart() {
        val stop = Intent(compose.activity, LocationService::class.java).setAction(LocationService.ACTION_STOP)
        // A stop with no prior start is created, run and destroyed on its own, and the test fails
        // only if that throws.
        Robolectric.buildService(LocationService::class.java, stop).create().startCommand(0, 1).destroy()
        val registered = mutableSetOf<Any>()
        // A dynamic proxy for FusedLocationProviderClient records which callbacks are registered.
        // The callback is the second argument of requestLocationUpdates and the first of
        // removeLocationUpdates. Every call returns an already completed Task.
        val client = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusedLocationProviderClient::class.java)) { _, method, args ->
            when (method.name) {
                "requestLocationUpdates" -> registered.add(args[1])
                "removeLocationUpdates" -> registered.remove(args[0])
            }
            Tasks.forResult<Void>(null)
        }
        val controller = Robolectric.buildService(LocationService::class.java).create()
        LocationService::class.java.getDeclaredField("fusedLocationClient").apply { isAccessible = true }.set(controller.get(), client)
        for (taskId in listOf("1002", "1003")) {
            // Intent(stop) copies the stop intent, and setAction turns the copy into a start,
            // giving two starts in a row for different tasks.
            controller.withIntent(Intent(stop).setAction(LocationService.ACTION_START).putExtra(LocationService.EXTRA_TASK_ID, taskId)).startCommand(0, 1)
        }
        // One entry after two starts means the first callback did not stay registered, and destroy
        // must then remove the one that is left.
        check(registered.size == 1)
        controller.destroy()
        check(registered.isEmpty())
    }
}

/** CheckInViewModel's rules, with a fake CheckInApi that records what is sent. */
@RunWith(RobolectricTestRunner::class)
class CheckInRulesTest {
    /**
     * Every fake API call appends its request here, so the index gives the call order: detail
     * first, then students, then the update.
     */
    private val sent = mutableListOf<Any>()

    private fun <T> reply(code: Int, result: T?, message: String? = null) = ApiResponse(code, null, message, result, null, null)

    /**
     * Each view model gets a fresh fake whose check-in reply carries checkInCode and the message
     * "服务器拒绝". The taskId goes in through SavedStateHandle as a string.
     */
    private fun viewModel(detail: TaskDetailDto, checkInCode: Int = 200, taskId: String = "7") = CheckInViewModel(
        CheckInRepository(object : CheckInApi {
            override suspend fun getTaskDetail(request: InOperationRequest) = reply(200, detail).also { sent += request }
            override suspend fun getStudents(request: GetStationByUserRequest) =
                reply(200, listOf(BusStudentDto(studentId = "s1", studentName = "小明"))).also { sent += request }
            override suspend fun updateStudentState(requests: List<UpdateSiteInput>) =
                reply<Any>(checkInCode, null, "服务器拒绝").also { sent += requests.single() }
        }),
        SavedStateHandle(mapOf("taskId" to taskId)),
    )

    private val stations = listOf(BusStationDto(1101, "阳光小区站"), BusStationDto(1103, "学府路站"))

    /** The station checked in at: the one named current, else the first; none refuses. */
    @Test
    fun stationResolvedByNameElseFirstElseRefused() {
        // "学府路站" matches the second station, id 1103, while "别处" matches none, so the first
        // station, 1101, is used. sent.last() is read right after checkIn returns, so the update
        // must already be recorded by then.
        for ((current, expected) in listOf("学府路站" to 1103L, "别处" to 1101L)) {
            viewModel(TaskDetailDto(currentStationName = current, subStation = stations)).checkIn("s1")
            check((sent.last() as UpdateSiteInput).startStationId == expected)
        }
        sent.clear()
        // With no stations, the check-in is refused before any update is sent, and the one student
        // stays unchecked.
        val vm = viewModel(TaskDetailDto(currentStationName = "学府路站", subStation = emptyList()))
        vm.checkIn("s1")
        check(vm.uiState.value.errorMessage == "尚未获取到当前站点，无法签到")
        check(sent.none { it is UpdateSiteInput } && !vm.uiState.value.students.single().checkedIn)
    }

    @Test
    fun workTypeTakenFromDetail() {
        viewModel(TaskDetailDto(workingType = 2, subStation = stations)).checkIn("s1")
        // The detail request itself goes out with workingType 1. Only the requests after it use
        // the value from the detail, which is 2 here.
        check((sent[0] as InOperationRequest).workingType == 1)
        check((sent[1] as GetStationByUserRequest).workingType == 2 && (sent[2] as UpdateSiteInput).workingType == 2)
    }

    @Test
    fun failuresShowTheirMessage() {
        val vm = viewModel(TaskDetailDto(subStation = stations), checkInCode = 500)
        vm.checkIn("s1")
        check(vm.uiState.value.errorMessage == "服务器拒绝" && !vm.uiState.value.students.single().checkedIn)
        sent.clear()
        // sent was cleared just before, so isEmpty shows that a non-numeric taskId is refused
        // right after construction with no request sent.
        check(viewModel(TaskDetailDto(), taskId = "abc").uiState.value.errorMessage == "无效的任务ID" && sent.isEmpty())
    }
}

/*
 * Runs each shared-core repository through the Retrofit interfaces and OkHttp client that
 * NetworkModule builds, against BackendRule's server. The before-method builds one TokenManager,
 * one Retrofit instance and an AuthRepository. Most tests log in first so the auth interceptor can
 * attach the stored token. State changes such as check-ins, reorders and approvals are read back
 * through the same repositories or the backend's records. Two tests use inline fakes to check how
 * ApiResponse and GoApiResponse failures become Result messages.
 */
package com.bellebex.shared.core

import androidx.test.core.app.ApplicationProvider
import com.bellebex.schoolbus.driver.BackendRule
import com.bellebex.shared.core.auth.TokenManager
import com.bellebex.shared.core.data.model.*
import com.bellebex.shared.core.data.repository.*
import com.bellebex.shared.core.di.NetworkModule
import com.bellebex.shared.core.network.*
import java.io.IOException
import java.net.URLDecoder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

/** Each repository of the shared core through its Retrofit interface and NetworkModule's client against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CoreRepositoriesTest {
    @get:Rule
    val rule = BackendRule()
    private val backend get() = rule.backend
    private lateinit var tokens: TokenManager
    private lateinit var retrofit: Retrofit
    private lateinit var auth: AuthRepository

    @Before
    fun graph() {
        tokens = TokenManager(ApplicationProvider.getApplicationContext())
        // The client carries an auth interceptor over the same TokenManager, so a token stored by
        // a login is sent on later calls.
        retrofit = NetworkModule.provideRetrofit(
            backend.baseUrl(),
            NetworkModule.provideOkHttpClient(NetworkModule.provideAuthInterceptor(tokens), false),
            NetworkModule.provideMoshi(),
        )
        auth = AuthRepository(NetworkModule.provideAuthApi(retrofit), tokens)
    }

    /**
     * getOrThrow rethrows a failed Result, so a test stops with the repository's own exception.
     */
    private fun <T> Result<T>.ok(): T = getOrThrow()
    private suspend fun login() = auth.login("driver01", "Driver@123").ok()

    @Test
    fun accountLoginWithSm2() = runBlocking {
        // A wrong password fails with the server's message and stores no token.
        assertEquals("账号或密码错误", auth.login("driver01", "wrong").exceptionOrNull()?.message)
        assertNull(tokens.getToken())
        val login = auth.login("driver01", "Driver@123").ok()
        assertEquals(login.accessToken, tokens.getToken())
        val info = auth.fetchUserInfo().ok()
        assertEquals("张建国", info.realName)
        assertEquals("驾驶员", auth.fetchAccountMobileToken(info).ok().posName)
        // Fetching the account token replaces the login token stored by the first step.
        assertNotEquals(login.accessToken, tokens.getToken())
    }

    @Test
    fun phoneLogin() = runBlocking {
        auth.sendSmsCode("13800000001").ok()
        // The SMS code is read from the backend for the number it was just sent to.
        val login = auth.loginPhone("13800000001", backend.smsCode("13800000001")).ok()
        assertEquals(login.accessToken, tokens.getToken())
        assertEquals("driver01", auth.fetchUserInfo().ok().account)
    }

    @Test
    fun wechatBind() = runBlocking {
        val href = rule.wechatCallbackUrl("wx-new")
        // The callback link carries URL-encoded JSON after "payload=", which is decoded and parsed
        // as a WechatLoginPayload.
        val json = URLDecoder.decode(href.substringAfter("payload="), "UTF-8")
        val unbound = NetworkModule.provideMoshi().adapter(WechatLoginPayload::class.java).fromJson(json)!!
        assertEquals(true, unbound.needBind)
        val bound = auth.bindWechat(unbound.unionid, unbound.openid, "13800000002").ok()
        assertEquals(false, bound.needBind)
        // Applying the bound login stores its token and yields the caretaker position.
        assertEquals("照管员", auth.applyWechatLogin(bound).ok().posName)
        assertEquals(bound.token, tokens.getToken())
        assertEquals("李秀英", auth.fetchUserInfo().ok().realName)
    }

    @Test
    fun checkIn() = runBlocking {
        login()
        val repo = CheckInRepository(retrofit.create(CheckInApi::class.java))
        val detail = repo.getTaskDetail(1002, 1).ok()
        assertEquals("学府路站", detail.currentStationName)
        assertEquals((1101L..1105L).toList(), detail.subStation!!.map { it.stationId })
        suspend fun states() = repo.getStudents(1002, 1).ok().associate { it.studentId to it.state }
        // States are keyed by string student id; 2003 starts at 0 and the others at 1.
        assertEquals(mapOf("2001" to 1, "2002" to 1, "2003" to 0), states())
        repo.checkIn(1002, "2003", "陈浩然", 1, 1103).ok()
        assertEquals(1, states()["2003"])
    }

    @Test
    fun inspect() = runBlocking {
        login()
        val repo = InspectRepository(NetworkModule.provideInspectApi(retrofit))
        val page = repo.getTaskPage(1, 5).ok()
        // Page 1 with size 5 returns 5 of the 13 tasks, ids 501 to 505.
        assertEquals(13 to (501L..505L).toList(), page.total to page.items!!.map { it.id })
        assertEquals("1,2,3", repo.getTaskDetail(502).ok().inspectIds)
        assertEquals("安全锤" to 2, repo.getInspectItem(3).ok().let { it.inspectionItem to it.inspector })
        repo.addRecord(InspectRecordInput(taskId = 501, inspector = 1, inspectionItem = "轮胎", status = 1)).ok()
        val stored = backend.inspectRecords().last()
        // Numeric fields are converted to Long so they compare equal whatever number type the
        // stored record holds.
        assertEquals(listOf(501L, "轮胎", 1L), listOf("taskId", "inspectionItem", "status").map { k ->
            stored[k].let { if (it is Number) it.toLong() else it }
        })
    }

    @Test
    fun profile() = runBlocking {
        login()
        val repo = ProfileRepository(NetworkModule.provideProfileApi(retrofit))
        assertEquals(101L, repo.getProfileByIdCard("110101198001010011").ok().id)
        assertEquals("李秀英", repo.getProfileDetail(102).ok().consumerName)
    }

    @Test
    fun stations() = runBlocking {
        login()
        val repo = StationRepository(NetworkModule.provideStationApi(retrofit))
        suspend fun line11() = repo.getMyStationLines().ok().lines.first { it.lineId == 11L }.stations.map { it.stationId }
        assertEquals(listOf(11L, 12L), repo.getMyStationLines().ok().lines.map { it.lineId })
        assertEquals((1101L..1105L).toList(), line11())
        // Reversing five stations leaves 1103 in the middle, and the reply reports 4 updated; the
        // next load returns the reversed order.
        assertEquals(4, repo.reorderStations(11, (1105L downTo 1101L).toList()).ok().updated)
        assertEquals((1105L downTo 1101L).toList(), line11())
    }

    @Test
    fun students() = runBlocking {
        login()
        val repo = StudentRepository(NetworkModule.provideStudentApi(retrofit))
        assertEquals(
            listOf(listOf(2001L, 2002L, 2003L), listOf(2004L, 2005L)),
            repo.getStudentLines().ok().lines.map { l -> l.students.map { it.studentId } },
        )
        assertEquals(listOf(3001L), repo.getStudentDetail(2001).ok().rides.map { it.operationId })
        val id = repo.applyChange(StudentApplyInput(3005, 2005, boardingStationId = 1203, reason = "搬家")).ok().applicationId
        // My applications list the new one first, then 4001.
        assertEquals(listOf(id, 4001L), repo.getApplications(mine = true).ok().map { it.applicationId })
        assertEquals(listOf(id, 4003L, 4002L), repo.getApplications(status = 0).ok().map { it.applicationId })
        repo.approve(4002, true, "同意").ok()
        // Approving 4002 removes it from the pending list.
        assertEquals(listOf(id, 4003L), repo.getApplications(status = 0).ok().map { it.applicationId })
        // The approval moves student 2002's single ride to boarding station 1103.
        assertEquals(1103L, repo.getStudentDetail(2002).ok().rides.single().boardingStationId)
    }

    @Test
    fun todayTasks() = runBlocking {
        login()
        val tasks = TaskRepository(retrofit.create(TaskApi::class.java)).getTodayTasks().ok()
        assertEquals(listOf("1001", "1002", "1003", "1004"), tasks.map { it.taskId })
        assertEquals(listOf("2号线", "1号线", "1号线", "临时加班"), tasks.map { it.routeName })
        assertEquals(listOf("京B67890", "京B12345", "京B12345", "京B12345"), tasks.map { it.vehiclePlate })
        assertEquals(
            listOf(TaskStatus.COMPLETED, TaskStatus.IN_PROGRESS, TaskStatus.PENDING, TaskStatus.PENDING),
            tasks.map { it.status },
        )
    }

    @Test
    fun locationReport() = runBlocking {
        login()
        LocationRepository(retrofit.create(LocationApi::class.java))
            .reportLocation("1002", LocationData(39.9211, 116.4056)).ok()
        val report = backend.locationReports().single()
        assertEquals("1002", report["taskId"])
        // Null location fields are dropped, so only latitude and longitude are compared.
        assertEquals(mapOf("latitude" to 39.9211, "longitude" to 116.4056), (report["location"] as Map<*, *>).filterValues { it != null })
    }

    /** ApiResponse: another code, 200 with no result, and a thrown call all fail with the code's message. */
    @Test
    fun apiEnvelopeFailures() = runBlocking {
        // The three methods fail in three ways: an error code, success with no result, and a
        // thrown IOException.
        val repo = CheckInRepository(object : CheckInApi {
            override suspend fun getTaskDetail(request: InOperationRequest) =
                ApiResponse<TaskDetailDto>(500, "error", "服务繁忙", null, null, null)
            override suspend fun getStudents(request: GetStationByUserRequest) =
                ApiResponse<List<BusStudentDto>>(200, "success", null, null, null, null)
            override suspend fun updateStudentState(requests: List<UpdateSiteInput>): ApiResponse<Any> =
                throw IOException("网络不可用")
        })
        assertEquals("服务繁忙", repo.getTaskDetail(1, 1).exceptionOrNull()?.message)
        // A 200 reply with no result fails with the repository's own message.
        assertEquals("获取学生列表失败", repo.getStudents(1, 1).exceptionOrNull()?.message)
        assertEquals("网络不可用", repo.checkIn(1, "2001", null, 1, 1).exceptionOrNull()?.message)
    }

    /** GoApiResponse: the same three cases, the code in the message when the error text is absent. */
    @Test
    fun goEnvelopeFailures() = runBlocking {
        // Each load takes the next reply in turn: an error with text, an error with no text, then
        // a thrown exception.
        val replies = ArrayDeque(listOf<() -> GoApiResponse<StationData>>(
            { GoApiResponse(code = "FORBIDDEN", ok = false, error = "无权访问") },
            { GoApiResponse(code = "FORBIDDEN", ok = false) },
            { throw IOException("网络不可用") },
        ))
        val repo = StationRepository(object : StationApi {
            override suspend fun getMyStationLines() = replies.removeFirst()()
            override suspend fun reorderStations(request: ReorderStationsRequest) =
                GoApiResponse<ReorderStationsResponse>(code = "OK", ok = true)
        })
        assertEquals("无权访问", repo.getMyStationLines().exceptionOrNull()?.message)
        assertEquals("获取站点失败: code=FORBIDDEN", repo.getMyStationLines().exceptionOrNull()?.message)
        assertEquals("网络不可用", repo.getMyStationLines().exceptionOrNull()?.message)
        // A reorder reply with code OK but no data still fails, and its message carries the code.
        assertEquals("调整排序失败: code=OK", repo.reorderStations(11, listOf(1101)).exceptionOrNull()?.message)
    }
}

/*
 * Tests the student archive, audit and my-applications screens through MainActivity against
 * BackendRule. It also tests StudentViewModel directly with a FakeStudentApi. The fake counts
 * apply and approve calls, logs each applications query, and can hold both actions on one shared
 * gate. The direct tests check how lines collapse across loads, that a second tap is ignored while
 * a request is in flight, and which query each applications mode sends.
 */
package com.bellebex.schoolbus.driver

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.bellebex.schoolbus.driver.presentation.student.StudentViewModel
import com.bellebex.shared.core.data.model.GoApiResponse
import com.bellebex.shared.core.data.model.StudentApplication
import com.bellebex.shared.core.data.model.StudentApplyInput
import com.bellebex.shared.core.data.model.StudentApplyResult
import com.bellebex.shared.core.data.model.StudentApproveInput
import com.bellebex.shared.core.data.model.StudentApproveResult
import com.bellebex.shared.core.data.model.StudentData
import com.bellebex.shared.core.data.model.StudentDetail
import com.bellebex.shared.core.data.model.StudentLine
import com.bellebex.shared.core.data.repository.StudentRepository
import com.bellebex.shared.core.network.StudentApi
import kotlinx.coroutines.CompletableDeferred
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class StudentTest {
    private val backend = BackendRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    /** Lines A and B; apply and approve wait for [gate]; records each applications query. */
    private class FakeStudentApi : StudentApi {
        // Replacing this list changes the lines the next load returns.
        var lineNames = listOf("A", "B")
        // Records each applications query as its pair of mine and status.
        val queries = mutableListOf<Pair<String?, String?>>()
        val calls = mutableListOf<String>()
        // The gate is shared by apply and approve and never replaced; once completed, both return
        // at once.
        val gate = CompletableDeferred<Unit>()

        override suspend fun getStudentLines() = ok(StudentData(lines = lineNames.map { StudentLine(lineName = it) }))
        override suspend fun getStudentDetail(id: Long) = ok(StudentDetail(studentId = id))
        override suspend fun applyChange(input: StudentApplyInput): GoApiResponse<StudentApplyResult> {
            calls += "apply"
            gate.await()
            return ok(StudentApplyResult(7))
        }
        override suspend fun getApplications(mine: String?, status: String?): GoApiResponse<List<StudentApplication>> {
            queries += mine to status
            return ok(emptyList())
        }
        override suspend fun approve(input: StudentApproveInput): GoApiResponse<StudentApproveResult> {
            calls += "approve"
            gate.await()
            return ok(StudentApproveResult(1))
        }

        private fun <T> ok(data: T) = GoApiResponse(code = "OK", data = data)
    }

    private fun viewModel(api: StudentApi) =
        StudentViewModel(StudentRepository(api)).also { shadowOf(Looper.getMainLooper()).idle() }

    private fun open(entry: String) {
        compose.loginWithAccount()
        compose.clickText(entry)
    }

    @Test
    fun archiveShowsLinesAndDetailAndSubmitsAChangeApplication() {
        open("学生档案")
        compose.waitForText("线路 2 条 · 学生 5 名")
        // Lines start collapsed, so no student name is shown until a line is opened.
        check(compose.hasText("3 人") && !compose.hasText("王小明"))
        compose.clickText("1号线")
        compose.waitForText("王小明")
        // A second tap on the same line collapses it again.
        compose.clickText("1号线")
        compose.waitUntil { !compose.hasText("王小明") }
        compose.clickText("1号线")
        compose.clickText("陈浩然")
        compose.waitForText("学生详情")
        check(compose.hasText("学府路站") && compose.hasText("二年级1班"))
        compose.onNodeWithText("新上车站点").performTextInput("图书馆站")
        compose.onNodeWithText("调整原因").performTextInput("搬家")
        compose.clickText("提交申请")
        // The backend numbers this application 4004.
        compose.waitForText("申请已提交（编号 4004）")
    }

    @Test
    fun auditApprovesOrRejectsPendingApplications() {
        compose.loginWithAccount()
        // A change application made just now by the driver, straight at the stand-in.
        val body = """{"operation_id":3003,"student_id":2003,"boarding_station_name":"图书馆站","reason":"搬家"}"""
        OkHttpClient().newCall(
            Request.Builder().url(backend.backend.baseUrl() + "v1/app/student/apply")
                .header("Authorization", "Bearer " + compose.activity.tokenManager.getToken())
                .post(body.toRequestBody("application/json".toMediaType())).build(),
        ).execute().use { check(it.body!!.string().contains("4004")) }
        compose.clickText("档案审核")
        compose.waitForText("陈浩然（二年级1班）")
        // Pending applications are listed; 王小明's is not, because the my-applications test shows it
        // as already approved.
        check(compose.hasText("李小红（一年级2班）") && compose.hasText("刘思琪（二年级3班）") && !compose.hasText("王小明（一年级1班）"))
        check(compose.hasText("上车：学府路站 → 图书馆站"))
        // Newest first: 4004 (陈浩然), 4003, 4002 (李小红).
        compose.onAllNodesWithText("审核意见")[0].performTextInput("同意")
        compose.clickText("通过")
        compose.waitForText("已通过该申请")
        compose.waitUntil(15_000) { !compose.hasText("陈浩然（二年级1班）") }
        // Once 4004 leaves the list, 4003 is first and 4002 second, so index 1 is 李小红's 4002.
        compose.onAllNodesWithText("审核意见")[1].performTextInput("材料不全")
        compose.onAllNodesWithText("驳回")[1].performClick()
        compose.waitForText("已驳回该申请")
        compose.waitUntil(15_000) { !compose.hasText("李小红（一年级2班）") }
        check(compose.hasText("刘思琪（二年级3班）"))
    }

    @Test
    fun mineListsOnlyThisUsersApplicationsWithStatus() {
        open("我的审核")
        compose.waitForText("王小明（一年级1班）")
        check(compose.hasText("已通过") && compose.hasText("原因：家已搬到阳光小区") && !compose.hasText("李小红（一年级2班）"))
    }

    @Test
    fun firstLoadCollapsesAllLinesAndAReloadKeepsTheChoice() {
        val api = FakeStudentApi()
        val vm = viewModel(api)
        // The first load collapses every line.
        check(vm.uiState.value.collapsedLines == setOf("A", "B"))
        vm.toggleLine("A")
        api.lineNames = listOf("A", "B", "C")
        // The reload adds line C. A stays expanded as chosen, B stays collapsed, and C is not
        // collapsed, which gives {B}.
        vm.load()
        shadowOf(Looper.getMainLooper()).idle()
        check(vm.uiState.value.collapsedLines == setOf("B") && vm.uiState.value.lines.size == 3)
    }

    @Test
    fun submitAndApproveIgnoreASecondTapWhileInFlight() {
        val api = FakeStudentApi()
        val vm = viewModel(api)
        val done = mutableListOf<Boolean>()
        // Two taps each on submit and approve; the gate keeps the first of each in flight.
        repeat(2) { vm.submitApply(3001, 2001, "a", "b", "r") { done += it } }
        repeat(2) { vm.approve(4002, true, "ok") { done += it } }
        check(api.calls == listOf("apply", "approve") && vm.uiState.value.isSubmitting && vm.uiState.value.isApproving)
        api.gate.complete(Unit)
        shadowOf(Looper.getMainLooper()).idle()
        // Each action calls back once, so two results in all, and both flags clear when the gate
        // opens.
        check(done == listOf(true, true) && !vm.uiState.value.isSubmitting && !vm.uiState.value.isApproving)
    }

    @Test
    fun mineModeQueriesOwnApplicationsAndAnyOtherModeThePendingOnes() {
        val api = FakeStudentApi()
        val vm = viewModel(api)
        vm.loadApplications("mine")
        vm.loadApplications("audit")
        shadowOf(Looper.getMainLooper()).idle()
        // "mine" asks for mine = "1" with no status; any other mode asks for status "0" with no
        // mine filter.
        check(api.queries == listOf("1" to null, null to "0"))
    }
}

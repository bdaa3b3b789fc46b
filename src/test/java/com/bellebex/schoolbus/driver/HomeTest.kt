/*
 * Drives the driver app's home screens under Robolectric. After an account login, the tests check
 * the workbench greeting and trip counts, open each workbench entry and come back, and check the
 * trips tab list and its check-in screen. BackendRule is the outer rule of the chain, so it is set
 * up before MainActivity launches and torn down after it. One test skips the app's own wiring: it
 * sets DriverHomeScreen on a TaskListViewModel built over an inline TaskApi whose reply can be
 * swapped between loads. The last test checks BusTaskDto.toTask directly.
 */
package com.bellebex.schoolbus.driver

import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.bellebex.schoolbus.driver.presentation.home.DriverHomeScreen
import com.bellebex.schoolbus.driver.presentation.task.TaskListViewModel
import com.bellebex.shared.core.data.model.ApiResponse
import com.bellebex.shared.core.data.model.BusTaskDto
import com.bellebex.shared.core.data.model.Task
import com.bellebex.shared.core.data.model.TaskStatus
import com.bellebex.shared.core.data.model.ToBeConfirmedListRequest
import com.bellebex.shared.core.data.repository.TaskRepository
import com.bellebex.shared.core.data.repository.toTask
import com.bellebex.shared.core.network.TaskApi
import java.io.IOException
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Used as the outer rule in the chain below, so its setup runs before the activity is launched
     * and its teardown runs after the activity closes.
     */
    private val backend = BackendRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    /** Scrolls the list to the node that matches, then returns it. */
    private fun scrollTo(matcher: SemanticsMatcher) =
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(matcher).let { compose.onNode(matcher) }

    @Test
    fun workbenchShowsUserAndCountsAndOpensEachEntry() {
        compose.loginWithAccount()
        compose.waitForText("你好，张建国")
        check(compose.hasText("驾驶员"))
        // Stand-in trips of today: 1001 done, 1002 under way, 1003 and 1004 pending.
        val stats = compose.onNode(hasText("待出发") and hasClickAction())
        // The card's semantics hold all its texts in one list, so the whole list is compared: 4
        // trips today, 2 pending and 1 completed. It polls for up to 15 seconds because the
        // numbers can change while the trips load.
        compose.waitUntil(15_000) {
            stats.fetchSemanticsNode().config[SemanticsProperties.Text].map { it.text } ==
                listOf("4", "今日任务", "2", "待出发", "1", "已完成")
        }
        // Tapping the card opens the trips list, which is recognised by a plate number from the
        // trip data.
        stats.performClick()
        compose.waitForText("车牌：京B67890")
        compose.clickText("工作台")
        // Each pair is an entry title and a text expected on that entry's screen, matched as a
        // substring.
        val screens = listOf(
            "学生点名" to "车牌：京B12345", "车辆检查" to "类型：", "站点管理" to "线路 2 条",
            "学生档案" to " 人", "档案审核" to "通过", "我的审核" to "原因：", "请假审批" to "功能开发中",
        )
        for ((title, text) in screens) {
            scrollTo(hasText(title) and hasClickAction()).performClick()
            compose.waitForText(text, substring = true)
            // The title must still be visible while the workbench label is gone, which shows that
            // a separate screen covers the workbench. The title is used as the failure message.
            check(compose.hasText(title) && !compose.hasText("工作台")) { title }
            // Back is sent through the activity's dispatcher on the UI thread. The loop then waits
            // for the workbench before it opens the next entry.
            compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
            compose.waitForText("工作台")
        }
        // The stats card's merged text also contains 今日任务, so excluding nodes with 待出发 picks the
        // separate today's-trips entry.
        scrollTo(hasText("今日任务") and hasClickAction() and !hasText("待出发")).performClick()
        compose.waitForText("车牌：京B67890")
        // Unlike the entries in the loop, this one leads to a view where the workbench label stays
        // visible.
        check(compose.hasText("工作台"))
    }

    @Test
    fun tripsTabListsTodaysTripsAndOpensCheckIn() {
        compose.loginWithAccount()
        compose.clickText("任务")
        compose.waitForText("发车时间：06:31")
        for (text in listOf("2号线", "车牌：京B67890", "已完成", "1号线", "车牌：京B12345", "发车时间：07:12", "进行中")) {
            check(compose.hasText(text)) { text }
        }
        scrollTo(hasText("发车时间：16:30")) // 1003 has not left yet: its start time
        check(compose.hasText("待出发"))
        // Tapping trip 1002 by its departure time opens check-in, which then lists its students.
        scrollTo(hasText("发车时间：07:12")).performClick()
        compose.waitForText("学生签到")
        compose.waitForText("王小明")
    }

    @Test
    fun tripsTabSaysWhenEmptyAndShowsLoadErrors() {
        // answer is read on every getTodayTasks call, so reassigning it changes what the next load
        // returns without rebuilding the ViewModel.
        var answer: () -> ApiResponse<List<BusTaskDto>> = { ApiResponse(200, null, null, emptyList(), null, null) }
        val api = object : TaskApi {
            override suspend fun getTodayTasks(request: ToBeConfirmedListRequest) = answer()
        }
        val vm = TaskListViewModel(TaskRepository(api))
        // Replacing the activity's content puts the screen on this ViewModel instead of the one
        // the app builds.
        compose.runOnUiThread { compose.activity.setContent { DriverHomeScreen(onOpenCheckIn = {}, viewModel = vm) } }
        compose.waitForText("今日暂无任务")
        // A thrown IOException's message is shown as the error. Here load() is called directly on
        // the UI thread.
        answer = { throw IOException("网络不可用") }
        compose.runOnUiThread { vm.load() }
        compose.waitForText("网络不可用")
        // A non-200 code shows the response message. This time the reload goes through the retry
        // button.
        answer = { ApiResponse(500, null, "服务器错误", null, null, null) }
        compose.clickText("重试")
        compose.waitForText("服务器错误")
    }

    @Test
    fun tripDtoMapsToTask() {
        // departTime 07:12 is taken over startTime 07:10, lineName over lineNo, the id becomes the
        // string 1002, and state 1 maps to IN_PROGRESS.
        val full = BusTaskDto(id = 1002, lineNo = "L01", lineName = "1号线", driverName = "张建国", carNo = "京B12345",
            startTime = "07:10", departTime = "07:12", stuNum = 3, workingType = 2, state = 1).toTask()
        check(full == Task("1002", "1号线", "张建国", "京B12345", "07:12", emptyList(), 3, 2, TaskStatus.IN_PROGRESS))
        // An empty departTime falls back to startTime 16:30 and a missing lineName falls back to
        // L09. Missing driver and plate become empty strings, stuNum defaults to 0 and workingType
        // to 1. State 2 maps to COMPLETED.
        val bare = BusTaskDto(id = 7, lineNo = "L09", startTime = "16:30", departTime = "", state = 2).toTask()
        check(bare == Task("7", "L09", "", "", "16:30", emptyList(), 0, 1, TaskStatus.COMPLETED))
        // With only startTime set, the default departTime also falls back to it.
        check(BusTaskDto(startTime = "06:30").toTask().departureTime == "06:30")
        // States other than 1 and 2, such as 0, 3 and -1, all map to PENDING.
        check(listOf(0, 3, -1).all { BusTaskDto(state = it).toTask().status == TaskStatus.PENDING })
    }
}

/*
 * Tests the vehicle-inspection screens and ViewModels. InspectTest drives the app end to end: the
 * list pages ten tasks at a time through a footer that loads more once scrolled into view, and
 * refresh starts paging over. Its detail screen shows only the items for the user's role and sends
 * one record per item. InspectRulesTest builds InspectListViewModel and InspectDetailViewModel
 * directly over an inline InspectApi. Page replies are held behind a CompletableDeferred gate so
 * overlapping load calls can be checked, and the main looper is idled so coroutines finish.
 */
package com.bellebex.schoolbus.driver

import android.content.Context
import android.os.Looper
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.bellebex.schoolbus.driver.data.DocumentUploadStorage
import com.bellebex.schoolbus.driver.data.InspectSubmitStorage
import com.bellebex.schoolbus.driver.presentation.inspect.InspectDetailViewModel
import com.bellebex.schoolbus.driver.presentation.inspect.InspectListViewModel
import com.bellebex.schoolbus.driver.session.UserSessionManager
import com.bellebex.shared.core.data.model.ApiResponse
import com.bellebex.shared.core.data.model.InspectItemDto
import com.bellebex.shared.core.data.model.InspectRecordInput
import com.bellebex.shared.core.data.model.InspectTaskDto
import com.bellebex.shared.core.data.model.InspectTaskInput
import com.bellebex.shared.core.data.model.LoginUserInfo
import com.bellebex.shared.core.data.model.PageResult
import com.bellebex.shared.core.data.repository.InspectRepository
import com.bellebex.shared.core.network.InspectApi
import java.time.LocalDate
import kotlinx.coroutines.CompletableDeferred
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InspectTest {
    private val backend = BackendRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    /**
     * Logs in, opens the inspection list and waits for a task card, so the first page is in before
     * any check.
     */
    private fun openList() {
        compose.loginWithAccount()
        compose.clickText("车辆检查")
        compose.waitForText("类型：收车检查")
    }

    /**
     * True while any indeterminate progress indicator is on screen. It is used to tell when a
     * refresh has finished.
     */
    private fun ComposeTestRule.hasProgress() =
        onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isNotEmpty()

    /**
     * The checks below use this as an item count: scrolls(10) without scrolls(11) means eleven
     * items, that is ten tasks plus the footer.
     */
    private fun scrolls(index: Int) = runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToIndex(index) }.isSuccess

    @Test
    fun listLoadsMoreAtTheEndAndRefreshes() {
        openList()
        // First page: 10 tasks and the load-more footer (not yet composed, so nothing more is asked).
        check(!scrolls(11) && scrolls(10))
        // Bringing the footer into view loads page two. Items 0 to 12 with no item 13 means
        // thirteen tasks and no footer, since the short last page ends paging.
        compose.waitUntil(15_000) { scrolls(12) }
        compose.waitForText(LocalDate.now().minusDays(5).toString())
        check(!scrolls(13))
        compose.onNodeWithContentDescription("刷新").performClick()
        // Refreshed: back to the first page, then paged again to 13, not appended.
        compose.waitUntil(15_000) { !compose.hasProgress() && scrolls(12) }
        check(!scrolls(13))
    }

    @Test
    fun detailShowsRoleItemsAndSubmitsOneRecordPerItem() {
        openList()
        compose.clickText("类型：收车检查") // 502: only inspectIds 1,2,3 (3 is the caretaker's)
        compose.waitForText("刹车及灯光")
        check(compose.hasText("轮胎气压及磨损") && !compose.hasText("安全锤"))
        // Several nodes carry the 返回 description, so the first one is taken to go back to the
        // list.
        compose.onAllNodesWithContentDescription("返回")[0].performClick()
        compose.waitForText("类型：出车检查")
        // Nothing has been submitted yet, so no card shows the submitted mark.
        check(!compose.hasText("已提交"))
        compose.clickText("类型：出车检查") // 501: JSON items 轮胎 (driver), 安全锤 (caretaker), 灭火器 (both)
        compose.waitForText("灭火器")
        check(compose.hasText("轮胎") && !compose.hasText("安全锤"))
        // The first toggle belongs to the first item shown, 轮胎, and marks it abnormal.
        val abnormal = compose.onAllNodes(isToggleable())[0]
        abnormal.performClick()
        compose.onNodeWithText("备注").performTextInput("漏气")
        // Turning abnormal off hides the note field and clears it, so when it is turned back on
        // the field is empty.
        abnormal.performClick()
        check(!compose.hasText("备注"))
        abnormal.performClick()
        check(compose.hasText("备注") && !compose.hasText("漏气"))
        compose.clickText("提交")
        compose.waitForText("车检提交成功（2项）")
        // Records for task 501 are read back from the backend rule. 轮胎 is abnormal (status 1) and
        // 灭火器 is normal (0), both with inspector 1, in the order shown. The hidden 安全锤 is not
        // sent.
        val records = backend.backend.inspectRecords().filter { it["taskId"] == 501L }
            .map { "${it["inspectionItem"]}:${it["status"]}:${it["inspector"]}" }
        check(records == listOf("轮胎:1:1", "灭火器:0:1")) { records }
        compose.onAllNodesWithContentDescription("返回")[0].performClick()
        // Back on the list, task 501 now carries the submitted mark.
        compose.waitForText("已提交")
    }
}

/** The inspection ViewModels' rules, with a fake InspectApi. */
@RunWith(RobolectricTestRunner::class)
class InspectRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Shared by every ViewModel built here, so the submitted marks written by one are visible to
     * the checks.
     */
    private val storage = InspectSubmitStorage(context)
    /**
     * Every page request, in call order, so the checks can see which pages were asked for.
     */
    private val pages = mutableListOf<InspectTaskInput>()
    /**
     * Every addRecord call, written as item:status:inspector.
     */
    private val added = mutableListOf<String>()
    /**
     * getTaskPage suspends on this until it completes. It starts completed, and loadMoreGuards
     * swaps in open gates to hold replies.
     */
    private var gate = CompletableDeferred(Unit)

    /**
     * Builds an ApiResponse with only the code, message and result set.
     */
    private fun <T> reply(code: Int, result: T?, message: String? = null) = ApiResponse(code, null, message, result, null, null)

    private fun repository(task: InspectTaskDto = InspectTaskDto()) = InspectRepository(object : InspectApi {
        override suspend fun getTaskPage(input: InspectTaskInput): ApiResponse<PageResult<InspectTaskDto>> {
            pages += input
            gate.await()
            // Pages over thirteen tasks with ids 1 to 13: page 1 of size 10 gives ids 1 to 10 and
            // page 2 gives ids 11 to 13, with a total of 13.
            val from = (input.pageNo - 1) * input.pageSize
            return reply(200, PageResult((from until minOf(13, from + input.pageSize)).map { InspectTaskDto(id = it + 1L) }, 13))
        }
        // Every detail call returns the task given to repository.
        override suspend fun getTaskDetail(id: Long) = reply(200, task)
        // Id 9 fails with code 400. Any other id returns an item whose inspector is id − 1 when
        // positive: none for id 1, 1 for id 2 and 2 for id 3. Its name is 项 followed by the id,
        // except that id 1 gets a blank name.
        override suspend fun getInspectItem(id: Long) = if (id == 9L) reply<InspectItemDto>(400, null, "检查项不存在") else
            reply(200, InspectItemDto(id = id, inspector = (id - 1).toInt().takeIf { it > 0 }, inspectionItem = if (id == 1L) "" else "项$id"))
        override suspend fun selectRecords(input: InspectRecordInput) = error("unused")
        override suspend fun updateRecord(input: InspectRecordInput) = error("unused")
        // Records the call and fails only for item B, so one submit can mix a failure with
        // successes.
        override suspend fun addRecord(input: InspectRecordInput): ApiResponse<Any> {
            added += "${input.inspectionItem}:${input.status}:${input.inspector}"
            return if (input.inspectionItem == "B") reply(500, null, "坏了") else reply(200, null)
        }
    })

    /**
     * Builds a detail ViewModel for task 7 with the given inspectionItem and inspectIds and the
     * session's position set. The task id reaches it as a string through SavedStateHandle.
     */
    private fun detail(item: String, ids: String = "", position: String = "驾驶员"): InspectDetailViewModel {
        val session = UserSessionManager(context, DocumentUploadStorage(context), storage)
        session.setUserInfo(LoginUserInfo(posName = position))
        val task = InspectTaskDto(id = 7, inspectionItem = item, inspectIds = ids)
        return InspectDetailViewModel(repository(task), storage, session, SavedStateHandle(mapOf("taskId" to "7")))
    }

    /**
     * Each item written as name:status for compact comparisons.
     */
    private fun InspectDetailViewModel.items() = uiState.value.items.map { "${it.name}:${it.status}" }

    @Test
    fun parseItemsByKeyAndStatusFilteredByRole() {
        val json = """[{"name":"A","status":"1"},{"item":"B","status":1,"inspector":1},""" +
            """{"content":"C","status":"0","inspector":2},{},7]"""
        // A, B and C are read from the name, item and content keys, with string or numeric status.
        // The empty object and the bare 7 become 检查项4 and 检查项5, at status 0. For a driver, C
        // (inspector 2) is hidden, and the ids are ignored because JSON is present.
        check(detail(json, ids = "3").items() == listOf("A:1", "B:1", "检查项4:0", "检查项5:0"))
        // For 照管员, B (inspector 1) is hidden instead, while items without an inspector show for
        // both roles.
        check(detail(json, position = "照管员").items() == listOf("A:1", "C:0", "检查项4:0", "检查项5:0"))
        // A plain non-JSON text becomes a single item at status 0, again ignoring the ids.
        check(detail("车身外观", ids = "3").items() == listOf("车身外观:0"))
        // Blank: items fetched by id; bad tokens dropped, a failed lookup skipped, the caretaker's (2) hidden.
        check(detail(" ", ids = "1, ,x,9,2,3").items() == listOf("检查项#1:0", "项2:0"))
    }

    @Test
    fun submitSendsEveryItemAndNamesTheFailed() {
        // Items are B then A, so index 1 is A.
        val vm = detail("""[{"name":"B"},{"name":"A"}]""")
        vm.setItemAbnormal(1, true)
        vm.setItemNote(1, "松动")
        vm.setItemAbnormal(1, false)
        check(vm.uiState.value.items[1].note == "")
        vm.setItemAbnormal(1, true)
        vm.submit(1)
        // Idling the main looper runs the submit coroutine to the end.
        shadowOf(Looper.getMainLooper()).idle()
        // Both records are sent in item order even though B fails: B normal (0) and A abnormal
        // (1), each with inspector 1 for a driver.
        check(added == listOf("B:0:1", "A:1:1")) { added }
        // The failed item is named together with its message, and the task is marked submitted
        // neither in the state nor in storage.
        check(vm.uiState.value.submitErrorMsg == "提交失败：B:坏了" && !vm.uiState.value.isSubmitted && !storage.isSubmitted(7))
    }

    @Test
    fun loadMoreGuards() {
        // hold installs an open gate that new page requests wait on. release completes it and
        // idles the looper so the waiting load finishes.
        fun hold() = CompletableDeferred<Unit>().also { gate = it }
        fun release() = gate.complete(Unit).also { shadowOf(Looper.getMainLooper()).idle() }
        hold()
        // Construction starts loading page 1, which waits on the held gate.
        val vm = InspectListViewModel(repository(), storage)
        vm.loadMore() // first page still loading
        release()
        hold()
        vm.refresh()
        vm.loadMore() // refresh in flight
        release()
        // Ten of thirteen tasks are in, so more remain.
        check(vm.uiState.value.tasks.size == 10 && vm.uiState.value.hasMore)
        hold()
        vm.loadMore()
        vm.loadMore() // a page already loading
        release()
        // Page 2 appended tasks 11 to 13, and the short last page turned hasMore off.
        check(vm.uiState.value.tasks.map { it.id } == (1L..13L).toList() && !vm.uiState.value.hasMore)
        vm.loadMore() // nothing more
        // Three requests in all: the first page, the refresh and one page 2. None of the guarded
        // loadMore calls sent anything.
        check(pages.map { it.pageNo to it.pageSize } == listOf(1 to 10, 1 to 10, 2 to 10)) { pages }
    }
}

/*
 * Tests station reordering in two ways: through MainActivity against BackendRule, and directly on
 * StationManagementViewModel with a FakeStationApi. The view model keeps the saved order
 * (serverOrder) and the order being edited (localOrder). isDirty is expected to follow a
 * comparison of the two rather than the history of moves. Saving sends localOrder, and the fake
 * stores it once its gate is open. Later loads then return the new order.
 */
package com.bellebex.schoolbus.driver

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.bellebex.schoolbus.driver.presentation.station.StationManagementScreen
import com.bellebex.schoolbus.driver.presentation.station.StationManagementViewModel
import com.bellebex.shared.core.data.model.GoApiResponse
import com.bellebex.shared.core.data.model.ReorderStationsRequest
import com.bellebex.shared.core.data.model.ReorderStationsResponse
import com.bellebex.shared.core.data.model.StationData
import com.bellebex.shared.core.data.model.StationItem
import com.bellebex.shared.core.data.model.StationLine
import com.bellebex.shared.core.data.repository.StationRepository
import com.bellebex.shared.core.network.StationApi
import kotlinx.coroutines.CompletableDeferred
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class StationTest {
    private val backend = BackendRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    /** Lines 11 (1101..1103) and 12 (no stations); the reorder is stored once [gate] opens. */
    private class FakeStationApi : StationApi {
        var lines = listOf(line(11, 1101, 1102, 1103), line(12))
        val requests = mutableListOf<ReorderStationsRequest>()
        // The gate starts completed, so a reorder returns at once; a test swaps in an open
        // deferred to hold a save in flight.
        var gate = CompletableDeferred(Unit)

        override suspend fun getMyStationLines() = GoApiResponse(code = "OK", data = StationData(lines = lines))

        override suspend fun reorderStations(request: ReorderStationsRequest): GoApiResponse<ReorderStationsResponse> {
            requests += request
            gate.await()
            // Once the gate opens, the requested order replaces that line's stations, so the next
            // load returns the saved order.
            lines = lines.map { if (it.lineId == request.lineId) line(it.lineId, *request.stationIds.toLongArray()) else it }
            // The reply always reports 2 updated stations, which is the number shown in the saved
            // message.
            return GoApiResponse(code = "OK", data = ReorderStationsResponse(request.lineId, 2))
        }
    }

    private fun viewModel(api: StationApi) =
        StationManagementViewModel(StationRepository(api)).also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun reordersALinesStationsAndTheStandInKeepsTheOrder() {
        compose.loginWithAccount()
        compose.clickText("站点管理")
        // The backend seeds 2 lines and 9 stations in total.
        compose.waitForText("线路 2 条 · 站点 9 个")
        check(compose.hasText("张建国") && compose.hasText("5 个站点"))
        compose.clickText("1号线")
        compose.waitForText("1. 阳光小区站")
        val save = compose.onNodeWithText("保存")
        // Save stays disabled while the edited order equals the saved one.
        save.assertIsNotEnabled()
        // The first move-down button swaps the first two stations.
        compose.onAllNodesWithContentDescription("下移")[0].performClick()
        compose.waitForText("1. 幸福路口站")
        save.assertIsEnabled()
        compose.clickText("重置")
        compose.waitForText("1. 阳光小区站")
        save.assertIsNotEnabled()
        compose.onAllNodesWithContentDescription("下移")[0].performClick()
        save.performClick()
        compose.waitForText("已保存：2 个站点顺序已更新")
        check(compose.hasText("1. 幸福路口站") && compose.hasText("2. 阳光小区站"))
        save.assertIsNotEnabled()
        compose.onNodeWithContentDescription("返回").performClick()
        // The line's ends come from the stand-in's stored order.
        compose.waitForText("幸福路口站 → 实验小学站")
    }

    @Test
    fun movesStayInBoundsAndDirtyFollowsTheSavedOrder() {
        val vm = viewModel(FakeStationApi())
        val s = { vm.uiState.value }
        val saved = listOf(1101L, 1102L, 1103L)
        vm.openLine(s().lines[0])
        // Moving the first item up, or the last of three down, changes nothing, so the order stays
        // clean.
        vm.moveUp(0)
        vm.moveDown(2)
        check(s().localOrder == saved && !s().isDirty)
        vm.moveDown(0)
        check(s().localOrder == listOf(1102L, 1101L, 1103L) && s().serverOrder == saved && s().isDirty)
        // Moving the station back restores the saved order and clears dirty, even though two moves
        // were made.
        vm.moveUp(1)
        check(s().localOrder == saved && !s().isDirty)
        vm.moveUp(2)
        vm.resetOrder()
        check(s().localOrder == saved && !s().isDirty)
        vm.moveDown(0)
        // Leaving the line drops the unsaved edit.
        vm.backToLines()
        check(!s().isDirty)
    }

    @Test
    fun saveOrderGuardsAndKeepsTheSelectedLinesOrderAcrossARefresh() {
        val api = FakeStationApi()
        val vm = viewModel(api)
        val s = { vm.uiState.value }
        vm.saveOrder()
        vm.openLine(s().lines[1])
        vm.saveOrder()
        check(api.requests.isEmpty())
        vm.openLine(s().lines[0])
        vm.moveDown(0)
        // An open gate keeps the next save in flight.
        api.gate = CompletableDeferred()
        vm.saveOrder()
        // A second save while the first is in flight is ignored, so only one request is recorded.
        vm.saveOrder()
        check(api.requests.size == 1 && s().isSaving)
        api.gate.complete(Unit)
        shadowOf(Looper.getMainLooper()).idle()
        val stored = listOf(1102L, 1101L, 1103L)
        check(api.requests[0].stationIds == stored && s().selectedLineId == 11L && !s().isSaving)
        // After the save, both orders equal the stored one, and the message uses the reply's count
        // of 2.
        check(s().localOrder == stored && s().serverOrder == stored && s().saveMessage == "已保存：2 个站点顺序已更新")
        // A refresh whose reply lacks the open line keeps the order on screen.
        vm.moveDown(0)
        api.lines = emptyList()
        vm.refresh()
        shadowOf(Looper.getMainLooper()).idle()
        check(s().localOrder == listOf(1101L, 1102L, 1103L) && s().isDirty)
        vm.backToLines()
        // Rendering the screen with this view model shows the empty-lines text, because the
        // refresh left no lines.
        compose.runOnUiThread { compose.activity.setContent { StationManagementScreen({}, vm) } }
        compose.waitForText("暂无线路")
    }
}

/**
 * Builds a line named "L" plus its id, with stations in the given order.
 */
private fun line(id: Long, vararg stationIds: Long) =
    StationLine(lineId = id, lineName = "L$id", stations = stationIds.map { StationItem(stationId = it) })

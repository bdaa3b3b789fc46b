/*
 * Robolectric tests of where the app starts and of its navigation graph. Each class wraps its
 * compose rule inside BackendRule, so the local backend runs and the app's URLs point at it before
 * any activity starts. The first class launches MainActivity with and without a saved token. The
 * second sets its own NavHost on the activity and opens every route in turn.
 */
package com.bellebex.schoolbus.driver

import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.bellebex.shared.core.auth.TokenManager
import com.bellebex.stubs.FakeAndroidKeyStore
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val backend = BackendRule()
    private val compose = createEmptyComposeRule()

    /**
     * In the outer rule, BackendRule.before runs before the compose rule and its after runs after
     * it, so the backend outlives the activity.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    @Test
    fun startsAtLoginWithoutToken() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("账号登录")
        }
    }

    @Test
    fun startsAtMainWithStoredToken() {
        FakeAndroidKeyStore.register()
        TokenManager(ApplicationProvider.getApplicationContext()).saveToken("stored-token")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("工作台")
            check(!compose.hasText("账号登录"))
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class NavGraphRoutesTest {
    private val backend = BackendRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    @Test
    fun everyRouteOpensItsScreen() {
        val activity = compose.activity
        lateinit var nav: NavHostController
        compose.runOnUiThread {
            // Replaces the activity's content with a NavHost whose controller this test keeps. It
            // starts at "login" and uses the activity's own session and token managers.
            activity.setContent {
                nav = rememberNavController()
                NavHost(nav, "login", builder = DriverNavGraph(nav, activity.sessionManager, activity.tokenManager))
            }
        }
        // The graph's login screen leads to "main".
        compose.loginWithAccount()
        // Each route is paired with a text its screen shows. The placeholder title goes through
        // Uri.encode so that its "/" and spaces stay within one route segment.
        val routes = listOf(
            "profileDetail" to "个人档案",
            "notifications" to "暂无新消息",
            "settings" to "设置",
            "about" to "关于",
            "stationManagement" to "站点管理",
            "studentArchive" to "学生档案",
            "studentAudit" to "档案审核",
            "studentMine" to "我的审核",
            "inspectTasks" to "车辆检查",
            "inspectTask/501" to "检查详情",
            "rollCallTasks" to "学生点名",
            "rollCall/1002" to "学生签到",
            "checkIn/1002" to "学生签到",
            "placeholder/${Uri.encode("请假 / 审批")}" to "请假 / 审批",
        )
        for ((route, text) in routes) {
            // Navigation runs on the UI thread, and each step then waits up to 15 s for the
            // screen's text.
            compose.runOnUiThread { nav.navigate(route) }
            compose.waitForText(text)
        }
        // The last screen opened is the placeholder, so this also checks its body text as well as
        // its title.
        compose.waitForText("功能开发中")
    }
}

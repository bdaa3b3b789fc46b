package com.bellebex.schoolbus.driver

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.bellebex.schoolbus.driver.data.ImgBedService
import com.bellebex.shared.core.di.NetworkModule
import com.bellebex.stubs.BackendStub
import com.bellebex.stubs.FakeAndroidKeyStore
import java.net.URL
import org.junit.rules.ExternalResource

/** Starts the backend stand-in for one test and points the app (base URL, image host) at it. */
class BackendRule : ExternalResource() {
    lateinit var backend: BackendStub

    override fun before() {
        backend = BackendStub.start()
        System.setProperty(NetworkModule.BASE_URL_PROPERTY, backend.baseUrl())
        System.setProperty(ImgBedService.IMG_BED_URL_PROPERTY, backend.imgBedUrl())
        FakeAndroidKeyStore.register()
    }

    override fun after() = backend.stop()

    /** The callback URL that the stand-in's WeChat authorize page hands back for [code]. */
    fun wechatCallbackUrl(code: String): String {
        val html = URL(backend.wechatAuthorizeUrl(code)).readText()
        return Regex("id=\"callback\" href=\"([^\"]+)\"").find(html)!!.groupValues[1]
            .replace("&quot;", "\"").replace("&amp;", "&")
    }
}

fun ComposeTestRule.hasText(text: String, substring: Boolean = false): Boolean =
    onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()

/** Waits, running the main looper, until some node shows the text. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 15_000) {
    waitUntil(timeoutMs) { hasText(text, substring) }
}

fun ComposeTestRule.clickText(text: String) = onAllNodesWithText(text)[0].performClick()

/** Logs in through the account tab of the login screen and waits for the workbench. */
fun AndroidComposeTestRule<*, *>.loginWithAccount(account: String = "driver01", password: String = "Driver@123") {
    waitForText("账号登录")
    onNodeWithText("账号").performTextInput(account)
    onNodeWithText("密码").performTextInput(password)
    onAllNodesWithText("登录")[0].performClick()
    waitForText("你好，", substring = true)
}

/*
 * Covers sign-in and session handling. Account and SMS logins go through the UI, and WeChat login
 * works by feeding a callback URL to the login dialog's WebViewClient. Other tests cover session
 * restore on relaunch and the clearing done by logout. Direct checks cover callback parsing, role
 * mapping, the SMS countdown and token expiry. UI tests launch MainActivity per test with
 * ActivityScenario under an empty compose rule, chained inside BackendRule. The unit checks build
 * LoginViewModel, UserSessionManager and TokenManager on the application context and drive time
 * with Robolectric's main looper.
 */
package com.bellebex.schoolbus.driver

import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.core.view.children
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.bellebex.schoolbus.driver.data.DocumentUploadStorage
import com.bellebex.schoolbus.driver.data.InspectSubmitStorage
import com.bellebex.schoolbus.driver.presentation.login.LoginViewModel
import com.bellebex.schoolbus.driver.presentation.login.handleWechatCallbackUrl
import com.bellebex.schoolbus.driver.presentation.profile.DocumentType
import com.bellebex.schoolbus.driver.session.UserSessionManager
import com.bellebex.shared.core.auth.TokenManager
import com.bellebex.shared.core.data.model.*
import com.bellebex.shared.core.data.repository.AuthRepository
import com.bellebex.shared.core.network.AuthApi
import java.net.URL
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val backend = BackendRule()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Launches MainActivity, runs block and closes the scenario afterwards through use, so one
     * test can launch the app twice.
     */
    private fun start(block: (ActivityScenario<MainActivity>) -> Unit) =
        ActivityScenario.launch(MainActivity::class.java).use(block)

    /**
     * Clears the field first, so typing replaces the text instead of appending to it.
     */
    private fun type(label: String, text: String) {
        compose.onNodeWithText(label).performTextClearance()
        compose.onNodeWithText(label).performTextInput(text)
    }

    /**
     * A new instance on each call, so a check can see what a fresh UserSessionManager reads back.
     */
    private fun session() = UserSessionManager(context, DocumentUploadStorage(context), InspectSubmitStorage(context))

    @Test
    fun accountLoginRefusesWrongPasswordThenLogsIn() = start { scenario ->
        compose.waitForText("账号登录")
        type("账号", "driver01")
        type("密码", "Driver@1234")
        compose.clickText("登录")
        // A wrong password keeps the login screen and shows the error, and the correct one then
        // logs in.
        compose.waitForText("账号或密码错误")
        type("密码", "Driver@123")
        compose.clickText("登录")
        compose.waitForText("你好，张建国")
        check(compose.hasText("驾驶员"))
        scenario.onActivity {
            // The account is kept, and the 驾驶员 position gives the DRIVER role.
            check(it.sessionManager.account == "driver01" && it.sessionManager.role == DriverRole.DRIVER)
            // The business token (no refresh token) replaced the login tokens.
            check(!it.tokenManager.getToken().isNullOrBlank() && it.tokenManager.getRefreshToken() == "")
        }
    }

    @Test
    fun phoneLoginSendsCodeCountsDownAndLogsIn() = start {
        compose.waitForText("账号登录")
        compose.clickText("手机登录")
        type("手机号", "13800000001")
        compose.clickText("获取验证码")
        // The button shows the countdown once the code has been sent.
        compose.waitForText("60s")
        // The code sent to this phone is read back from the backend rule.
        val code = backend.backend.smsCode("13800000001")!!
        // The wrong code is built to differ from the real one: 000001 when the code is 000000,
        // otherwise 000000.
        type("验证码", if (code == "000000") "000001" else "000000")
        compose.clickText("登录")
        compose.waitForText("验证码错误或已过期")
        type("验证码", code)
        compose.clickText("登录")
        compose.waitForText("你好，张建国")
    }

    /** Opens the WeChat dialog and hands the stand-in's callback URL for [code] to its WebViewClient. */
    private fun wechatAuthorize(code: String) {
        compose.waitForText("账号登录")
        compose.clickText("微信登录")
        compose.onNodeWithText("使用微信登录").performScrollTo().performClick()
        // Idling first makes sure the dialog and its WebView exist before the search.
        compose.waitForIdle()
        val url = backend.wechatCallbackUrl(code)
        // Depth-first search returning the first WebView found under a view.
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull(::find)
        // The latest dialog is the WeChat dialog just opened, and its window's decor view holds
        // the WebView.
        val webView = find(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // A minimal main-frame GET request carrying the callback URL.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The client must claim the URL by returning true. It is called on the idle UI thread, and
        // the login follows from it.
        compose.runOnIdle { check(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request)) }
    }

    @Test
    fun wechatBoundIdentityLogsIn() = start {
        // This code leads straight to the workbench with the driver position.
        wechatAuthorize("wx-driver")
        compose.waitForText("你好，张建国")
        check(compose.hasText("驾驶员"))
    }

    @Test
    fun wechatNeedBindBindsPhoneAndLogsIn() = start {
        // This code needs binding, so a phone field appears. Binding the second phone then logs in
        // with the caretaker position.
        wechatAuthorize("wx-new")
        compose.waitForText("员工手机号")
        type("员工手机号", "13800000002")
        compose.onNodeWithText("绑定并登录").performScrollTo().performClick()
        compose.waitForText("你好，李秀英")
        check(compose.hasText("照管员"))
    }

    @Test
    fun nextStartOpensMainAndLogoutForgetsTheSession() {
        // The first launch logs in. Closing the scenario ends the activity, so the next launch
        // must restore the session from storage.
        start {
            compose.waitForText("账号登录")
            type("账号", "driver01")
            type("密码", "Driver@123")
            compose.clickText("登录")
            compose.waitForText("你好，张建国")
        }
        // A stored document and a submission mark, written outside the UI, which logout must wipe.
        val documents = DocumentUploadStorage(context).apply { save(DocumentType.ID_CARD_FRONT, "http://img/1.jpg") }
        val marks = InspectSubmitStorage(context).apply { markSubmitted(501) }
        start { scenario ->
            compose.waitForText("你好，张建国")
            check(!compose.hasText("账号登录"))
            compose.clickText("我的")
            compose.onNodeWithText("退出登录").performScrollTo().performClick()
            compose.waitForText("账号登录")
            scenario.onActivity {
                // Logout sets both tokens to null, unlike the empty refresh token left after
                // login.
                check(it.tokenManager.getToken() == null && it.tokenManager.getRefreshToken() == null)
                // With no user, the display name falls back to 未命名用户.
                check(it.sessionManager.account == "" && it.sessionManager.displayName == "未命名用户")
                it.onBackPressedDispatcher.onBackPressed()
                check(it.isFinishing) // nothing below the login screen
            }
            // Logout also empties document and inspection storage and the saved account, all read
            // through new instances.
            check(documents.loadAll().isEmpty() && marks.submittedIds().isEmpty() && session().account == "")
        }
    }

    @Test
    fun wechatCallbackUrlGivesPayloadOrError() {
        // Both callbacks append to got in call order: payloads as WechatLoginPayload and errors as
        // strings.
        val got = mutableListOf<Any>()
        fun handle(query: String) = handleWechatCallbackUrl("oaapp://wechat-login?$query", { got += it }, { got += it })
        val json = """{"token":"t1","expires_in":7200,"openid":"o1","unionid":"u1","need_bind":true,"name":"秀英",""" +
            """"identities":[{"identity_name":"照管员","tenant_id":5,"consumer_name":"李秀英"}]}"""
        // payload wins when an error parameter is also present.
        handle("payload=${Uri.encode(json)}&error=x")
        // The error parameter is passed on decoded.
        handle("error=${Uri.encode("授权 已取消")}")
        // With neither parameter, a generic failure message is sent.
        handle("state=1")
        // Truncated JSON gives a message starting with the parse-failure prefix.
        handle("payload=${Uri.encode("{\"token\":")}")
        // Four calls, four results, one per call.
        check(got.size == 4)
        val payload = got[0] as WechatLoginPayload
        // Snake_case keys such as expires_in and need_bind map onto the payload's fields.
        check(payload.token == "t1" && payload.expiresIn == 7200L && payload.needBind && payload.openid == "o1")
        check(payload.unionid == "u1" && payload.name == "秀英")
        check(payload.identities.single().let { it.identityName == "照管员" && it.tenantId == 5L && it.consumerName == "李秀英" })
        check(got[1] == "授权 已取消" && got[2] == "微信登录失败，请重试")
        check((got[3] as String).startsWith("微信登录回调解析失败"))
    }

    @Test
    fun roleFollowsThePosition() {
        val session = session()
        // Both 校车照管员 and 照管员 give CARETAKER, while 驾驶员 and a null position give DRIVER. The role
        // is also checked through a fresh instance.
        for ((pos, role) in listOf("校车照管员" to DriverRole.CARETAKER, "驾驶员" to DriverRole.DRIVER,
            "照管员" to DriverRole.CARETAKER, null to DriverRole.DRIVER)) {
            session.setUserInfo(LoginUserInfo(account = "a", posName = pos))
            check(session.role == role && session().role == role)
        }
    }

    @Test
    fun smsCodeCountsDownSixtySecondsWithNoSecondSend() {
        // Counts how many requests actually reached the api.
        var sends = 0
        // Only sendSmsCode is used. It accepts one number and rejects the others with code 400 and
        // a message.
        val api = object : AuthApi {
            override suspend fun sendSmsCode(request: SendSmsRequest): ApiResponse<Unit> {
                sends++
                val ok = request.phone == "13800000001"
                return ApiResponse(if (ok) 200 else 400, null, if (ok) null else "手机号未注册", null, null, null)
            }
            override suspend fun login(request: LoginRequest) = TODO()
            override suspend fun refreshToken(request: RefreshTokenRequest) = TODO()
            override suspend fun loginPhone(request: PhoneLoginRequest) = TODO()
            override suspend fun getUserInfo() = TODO()
            override suspend fun getSystemInfo() = TODO()
            override suspend fun getMobileToken(orgId: Long, orgName: String, openId: String, unionId: String) = TODO()
            override suspend fun wechatBind(request: WechatBindRequest) = TODO()
            override suspend fun getAccountMobileToken() = TODO()
        }
        val vm = LoginViewModel(AuthRepository(api, TokenManager(context)), session())
        val looper = shadowOf(Looper.getMainLooper())
        val state = { vm.uiState.value }
        vm.sendSmsCode("13900000000")
        looper.idle()
        // A rejected number shows its message and starts no countdown.
        check(state().error == "手机号未注册" && state().smsCountdown == 0)
        vm.sendSmsCode("13800000001")
        looper.idle()
        // Success sets the countdown to 60 at once, and both sends reached the api.
        check(state().smsCountdown == 60 && state().error == null && sends == 2)
        // Each second of looper time lowers the countdown by one.
        looper.idleFor(Duration.ofSeconds(1))
        check(state().smsCountdown == 59)
        // A send during the countdown makes no request: after 58 more seconds the countdown is 1
        // and sends is still 2.
        vm.sendSmsCode("13800000001")
        looper.idleFor(Duration.ofSeconds(58))
        check(state().smsCountdown == 1 && sends == 2)
        looper.idleFor(Duration.ofSeconds(1))
        check(state().smsCountdown == 0)
        // Once the countdown reaches 0, the next send goes through and starts again at 60.
        vm.sendSmsCode("13800000001")
        looper.idle()
        check(state().smsCountdown == 60 && sends == 3)
    }

    @Test
    fun tokensCountAsExpiredFiveMinutesEarlyOrWithoutExpiry() {
        val tokens = TokenManager(context)
        // The third argument is the lifetime in seconds. 400 lies beyond the five-minute margin,
        // so the token is not expired.
        tokens.saveTokens("a", "r", 400)
        check(!tokens.isTokenExpired() && tokens.getToken() == "a" && tokens.getRefreshToken() == "r")
        // 300 seconds falls exactly on the margin and already counts as expired, while tokenState
        // holds the new token.
        tokens.saveTokens("b", "r", 300)
        check(tokens.isTokenExpired() && tokens.tokenState.value == "b")
        tokens.clearTokens()
        // saveToken stores no expiry, so the token counts as expired yet hasValidToken is true,
        // and a new TokenManager reads it back.
        tokens.saveToken("c")
        check(tokens.isTokenExpired() && tokens.hasValidToken() && TokenManager(context).getToken() == "c")
    }
}

/*
 * Drives the profile tab and the profile detail screen through MainActivity, and also tests
 * ProfileDetailViewModel and jwtProfileSourceId directly. BackendRule supplies the server the
 * activity logs into. The direct tests build the view model from a FakeProfileApi, a
 * UserSessionManager seeded with an ID card and account, and a TokenManager holding a chosen
 * token, then read which API calls were made. Document slots come from DocumentUploadStorage,
 * where saved values persist across instances, and from the server's document list. The test
 * expects server documents to replace local values.
 */
package com.bellebex.schoolbus.driver

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.bellebex.schoolbus.driver.data.DocumentUploadStorage
import com.bellebex.schoolbus.driver.data.ImgBedService
import com.bellebex.schoolbus.driver.data.InspectSubmitStorage
import com.bellebex.schoolbus.driver.presentation.profile.DocumentType
import com.bellebex.schoolbus.driver.presentation.profile.ProfileDetailViewModel
import com.bellebex.schoolbus.driver.session.UserSessionManager
import com.bellebex.schoolbus.driver.session.jwtProfileSourceId
import com.bellebex.shared.core.auth.TokenManager
import com.bellebex.shared.core.data.model.ApiResponse
import com.bellebex.shared.core.data.model.LoginUserInfo
import com.bellebex.shared.core.data.model.PageResult
import com.bellebex.shared.core.data.model.PubUserDetailDto
import com.bellebex.shared.core.data.model.SearchProfileRequest
import com.bellebex.shared.core.data.repository.ProfileRepository
import com.bellebex.shared.core.di.NetworkModule
import com.bellebex.shared.core.network.ProfileApi
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayInputStream
import java.net.InetSocketAddress
import java.util.Base64
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class ProfileTest {
    private val backend = BackendRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The backend is the outer rule, so it is up before the compose rule launches MainActivity and
     * is torn down only after the activity is gone.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    /** Answers a search with one profile whose ID card is "card-<key>", and a detail by its id. */
    private class FakeProfileApi : ProfileApi {
        // Each call is logged in order as "search <key>" or "detail <id>", so a test can check
        // which lookup path the view model took and that it took no other.
        val calls = mutableListOf<String>()

        override suspend fun searchProfile(request: SearchProfileRequest): ApiResponse<PageResult<PubUserDetailDto>> {
            calls += "search ${request.searchKey}"
            // The returned ID card is "card-" plus the search key, so "search acc" yields
            // "card-acc" and the source of a profile can be seen in the session.
            return ApiResponse(200, null, null, PageResult(listOf(PubUserDetailDto(idCardNum = "card-${request.searchKey}"))), null, null)
        }

        override suspend fun getProfileDetail(id: Long): ApiResponse<PubUserDetailDto> {
            calls += "detail $id"
            return ApiResponse(200, null, null, PubUserDetailDto(id = id, idCardNum = "card-$id"), null, null)
        }
    }

    /**
     * A new DocumentUploadStorage is built on each read, all on the application context; the tests
     * expect a value saved through one instance to be seen through another, and by the view model.
     */
    private val storage get() = DocumentUploadStorage(compose.activity.applicationContext)

    /**
     * The session is seeded with only an account and an ID card; an empty string stands for an
     * absent ID card in the lookup tests.
     */
    private fun session(idCard: String, account: String) =
        UserSessionManager(compose.activity.applicationContext, storage, InspectSubmitStorage(compose.activity))
            .apply { setUserInfo(LoginUserInfo(account = account, idCardNum = idCard)) }

    private fun viewModel(api: ProfileApi, session: UserSessionManager, token: String?): ProfileDetailViewModel {
        // A null token clears what an earlier login stored, so the lookup cannot find a profile id
        // in a leftover token.
        val tokens = TokenManager(compose.activity).apply { if (token == null) clearTokens() else saveToken(token) }
        // The tests read the fake's calls right after this returns, so the lookup is expected to
        // have run by the time the view model is constructed.
        return ProfileDetailViewModel(ProfileRepository(api), session, ImgBedService(NetworkModule.provideMoshi()), storage, tokens)
    }

    /**
     * Builds a three-part token whose middle part is the base64url payload without padding;
     * jwtProfileSourceId is expected to read only that middle part.
     */
    private fun jwt(payload: String) = "h." + Base64.getUrlEncoder().withoutPadding().encodeToString(payload.toByteArray()) + ".s"

    private fun openProfileDetail(account: String = "driver01", password: String = "Driver@123") {
        compose.loginWithAccount(account, password)
        compose.clickText("我的")
        compose.clickText("个人档案")
    }

    /** Answers the screen's GetContent request with a content Uri that serves [bytes]. */
    private fun pickImage(bytes: ByteArray) {
        val activity = compose.activity
        // The nanoTime suffix gives each pick its own content Uri, so a second pick cannot be
        // answered by the stream already registered and read for the first.
        val uri = Uri.parse("content://test.images/${System.nanoTime()}")
        shadowOf(activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
        // Takes the activity-for-result start the upload button recorded; the check fails the test
        // if the screen launched anything other than a GET_CONTENT picker.
        val request = shadowOf(activity).nextStartedActivityForResult
        check(request.intent.action == Intent.ACTION_GET_CONTENT)
        // The result is delivered on the UI thread, where the screen's result callback expects to
        // run.
        compose.runOnUiThread { shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri)) }
    }

    private fun back(toText: String) {
        compose.onNodeWithContentDescription("返回").performClick()
        compose.waitForText(toText)
    }

    @Test
    fun profileTabShowsTheUserAndEachRowOpensItsScreen() {
        compose.loginWithAccount()
        compose.clickText("我的")
        compose.waitForText("退出登录")
        // driver01's name, position, account and company must all appear on the tab.
        check(listOf("张建国", "驾驶员", "driver01", "阳光校车公司").all { compose.hasText(it) })
        // Each row label is paired with a text only its own screen shows; the about row expects
        // the build's version name.
        val rows = listOf("个人档案" to "证件资料", "消息通知" to "暂无新消息", "设置" to "账号", "关于" to "版本 ${BuildConfig.VERSION_NAME}")
        for ((row, text) in rows) {
            compose.clickText(row)
            compose.waitForText(text)
            if (row == "设置") check(compose.hasText("driver01") && compose.hasText("驾驶员") && compose.hasText("阳光校车公司"))
            // Returns to the tab and waits for its logout label before the next row is opened.
            back("退出登录")
        }
    }

    @Test
    fun profileDetailShowsProfileAndDocumentsAndUploadsOne() {
        // Saved before login, so the health certificate slot starts from this local value.
        storage.save(DocumentType.HEALTH_CERTIFICATE, "local-health")
        openProfileDetail()
        compose.waitForText("110101198001010011")
        check(compose.hasText("10 年") && compose.hasText("local-health"))
        // A file name that is expected only from the server's seeded documents.
        compose.waitForText("seed-id-card-front.png", substring = true)
        // The third upload button, index 2, belongs to the driver licence front slot; the URL
        // prefix checked below confirms it.
        compose.onAllNodesWithText("上传")[2].performClick()
        pickImage("photo".toByteArray())
        val prefix = backend.backend.imgBedUrl() + "files/personal-profile/driver01/driver-license-front/"
        compose.waitForText(prefix, substring = true)
        // getValue throws if the slot is missing, so the uploaded URL must also be saved locally,
        // not only shown.
        val url = storage.loadAll().getValue(DocumentType.DRIVER_LICENSE_FRONT)
        check(url.startsWith(prefix) && compose.hasText(url))
        // An empty file is refused by the image host: the slot shows it and keeps the last good URL.
        compose.onAllNodesWithText("上传")[2].performClick()
        pickImage(ByteArray(0))
        compose.waitForText("文件为空")
        check(compose.hasText(url))
        // Log out and in again with nothing stored locally: the server's copy comes back.
        back("退出登录")
        compose.clickText("退出登录")
        // Local storage is cleared after logout, so the URL awaited next can only come from the
        // server's copy.
        storage.clearAll()
        openProfileDetail()
        compose.waitForText(url)
    }

    @Test
    fun caretakerProfileIsFoundThroughTheTokensProfileId() {
        openProfileDetail("care01", "Care@123")
        compose.waitForText("110101199002020022")
    }

    @Test
    fun profileLookupTriesIdCardThenTokenProfileIdThenAccount() {
        fun lookup(idCard: String, account: String, token: String?): Pair<FakeProfileApi, ProfileDetailViewModel> {
            val api = FakeProfileApi()
            return api to viewModel(api, session(idCard, account), token)
        }
        // A token whose payload carries profile_source_id 7.
        val withId = jwt("""{"profile_source_id":7}""")
        // With an ID card present, only a search by that card is made, even though the token
        // carries a profile id.
        check(lookup("110", "acc", withId).first.calls == listOf("search 110"))
        val fromToken = session("", "acc")
        val api = FakeProfileApi()
        viewModel(api, fromToken, withId)
        // With no ID card, the profile is fetched by the token's id 7, and the reply's card number
        // "card-7" is written back into the session.
        check(api.calls == listOf("detail 7") && fromToken.idCardNum == "card-7")
        // An unreadable token gives no profile id, so the lookup falls back to a search by
        // account.
        check(lookup("", "acc", "not-a-jwt").first.calls == listOf("search acc"))
        val (none, vm) = lookup("", "", null)
        // With no ID card, token or account, nothing is requested and the state carries the
        // missing-ID-card error.
        check(none.calls.isEmpty() && vm.uiState.value.error == "缺少身份证号，无法获取完整档案")
    }

    @Test
    fun jwtProfileSourceIdReadsItsKeysInOrderAndZeroOtherwise() {
        // profile_source_id wins over source_id, which wins over SourceId: removing the first key
        // gives 6, and removing both gives 7.
        check(jwtProfileSourceId(jwt("""{"profile_source_id":5,"source_id":6,"SourceId":7}""")) == 5L)
        check(jwtProfileSourceId(jwt("""{"source_id":6,"SourceId":7}""")) == 6L)
        check(jwtProfileSourceId(jwt("""{"SourceId":7}""")) == 7L)
        // A string "5" is not taken as a number, and other keys such as identity_id are not read,
        // so the result is 0.
        check(jwtProfileSourceId(jwt("""{"profile_source_id":"5","identity_id":3}""")) == 0L)
        // Null, empty, two-part, undecodable, non-object and four-part tokens must all give 0; the
        // message names the failing input.
        for (bad in listOf(null, "", "a.b", "a.%%%.c", jwt("[1]"), jwt("{\"profile_source_id\":5}") + ".x")) {
            check(jwtProfileSourceId(bad) == 0L) { "$bad" }
        }
    }

    @Test
    fun serverDocumentsReplaceLocalOnesSkippingUnknownTypesAndBlankPaths() {
        storage.save(DocumentType.ID_CARD_BACK, "local-back")
        storage.save(DocumentType.HEALTH_CERTIFICATE, "local-health")
        // The four entries are a known type with a path, an unknown type, a known type with a
        // blank path, and an entry with no type.
        val reply = """{"code":"OK","data":[{"file_type":"id-card-back","access_path":"srv-back"},""" +
            """{"file_type":"passport","access_path":"srv-pass"},{"file_type":"health-certificate","access_path":" "},""" +
            """{"access_path":"srv-none"}]}"""
        // Port 0 lets the system pick a free port, which address.port reports afterwards.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val bytes = reply.toByteArray()
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        try {
            // NetworkModule's base URL property is pointed at this server before the view model is
            // built, so the document list request reaches it.
            System.setProperty(NetworkModule.BASE_URL_PROPERTY, "http://127.0.0.1:${server.address.port}/")
            val vm = viewModel(FakeProfileApi(), session("110", "acc"), "token")
            val url = { type: DocumentType -> vm.uiState.value.documents[type]?.uploadedUrl }
            // Right after construction the slot still holds the local value; the server reply has
            // not been applied yet.
            check(url(DocumentType.ID_CARD_BACK) == "local-back")
            // The main looper is drained on every poll so results posted from the request are
            // applied; the wait fails after 15 seconds.
            compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); url(DocumentType.ID_CARD_BACK) == "srv-back" }
            // The blank path is skipped, so the health certificate keeps its local value, and no
            // slot is filled for an entry with no type.
            check(url(DocumentType.HEALTH_CERTIFICATE) == "local-health" && url(DocumentType.ID_CARD_FRONT) == null)
            // Only the accepted server entry replaces the local value in storage; the unknown and
            // untyped entries add nothing.
            check(storage.loadAll() == mapOf(DocumentType.ID_CARD_BACK to "srv-back", DocumentType.HEALTH_CERTIFICATE to "local-health"))
        } finally {
            server.stop(0)
            // Restores the property to BackendRule's URL, even when a check above fails.
            System.setProperty(NetworkModule.BASE_URL_PROPERTY, backend.backend.baseUrl())
        }
    }
}

/*
 * Drives WeChat sign-in on the driver login screen. A button opens a full-screen dialog whose
 * WebView loads the server authorization page, and a redirect to the custom callback scheme is
 * intercepted and parsed into a WechatLoginPayload. Payloads without needBind go straight to the
 * view model. Payloads with needBind are kept in local state and show a phone field, whose
 * 11-digit value is sent to bindWechat with the payload's unionid and openid. Page or parsing
 * failures close the dialog and reach the view model as an error message, and the view model's
 * loading flag both shows a spinner and disables binding.
 */
package com.bellebex.schoolbus.driver.presentation.login

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Message
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import com.bellebex.shared.core.data.model.WechatIdentity
import com.bellebex.shared.core.data.model.WechatLoginPayload
import org.json.JSONObject

private const val WECHAT_AUTHORIZE_URL = "https://admin.example/api/v1/auth/wechat/authorize"

@Composable
fun WechatLoginTab(viewModel: LoginViewModel) {
    val uiState by viewModel.uiState.collectAsState()
    // While true, WechatAuthDialog and its WebView are in composition; each dialog callback sets
    // this back to false, which removes them.
    var showAuthDialog by remember { mutableStateOf(false) }
    // Holds the last payload flagged needBind; while it is non-null, the binding section below is
    // rendered.
    var pendingBind by remember { mutableStateOf<WechatLoginPayload?>(null) }
    var bindPhone by remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.Message,
            contentDescription = "微信图标",
            modifier = Modifier.size(64.dp),
            tint = Color(0xFF07C160)
        )
        Text(
            text = "微信登录",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 18.sp
        )

        Button(
            onClick = { showAuthDialog = true },
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF07C160)
            )
        ) {
            Text("使用微信登录", fontSize = 15.sp)
        }

        pendingBind?.let { payload ->
            HorizontalDivider()
            Text(
                text = "首次使用，请绑定员工手机号",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 14.sp,
            )
            OutlinedTextField(
                value = bindPhone,
                onValueChange = { raw -> bindPhone = raw.filter { it.isDigit() }.take(11) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("员工手机号") },
                singleLine = true,
            )
            // Binding is enabled only at exactly 11 digits and while no request is loading, so a
            // second tap cannot resend during an in-flight bind.
            val canBind = bindPhone.length == 11 && !uiState.isLoading
            Button(
                onClick = {
                    viewModel.bindWechat(payload.unionid, payload.openid, bindPhone)
                },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                enabled = canBind,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF07C160),
                ),
            ) { Text("绑定并登录", fontSize = 15.sp) }
        }

        if (uiState.isLoading) {
            CircularProgressIndicator()
        }
    }

    // The dialog is drawn outside the Column, so it is not laid out among the login controls.
    if (showAuthDialog) {
        WechatAuthDialog(
            onPayload = { payload ->
                showAuthDialog = false
                if (payload.needBind) {
                    pendingBind = payload
                } else {
                    viewModel.onWechatPayload(payload)
                }
            },
            onError = { message ->
                showAuthDialog = false
                viewModel.clearError()
                viewModel.reportError(message)
            },
            onDismiss = { showAuthDialog = false },
        )
    }
}

/**
 * Full-screen Compose [WebView] hosting the server-rendered WeChat authorization
 * page. The platform redirects to `oaapp://wechat-login?payload=...` (URL-encoded
 * JSON) on success or `oaapp://wechat-login?error=...` on failure; both are
 * intercepted in [WebViewClient.shouldOverrideUrlLoading] and handed off via
 * [onPayload] / [onError].
 */
@Composable
private fun WechatAuthDialog(
    onPayload: (WechatLoginPayload) -> Unit,
    onError: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    Dialog(onDismissRequest = onDismiss) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White),
        ) {
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = { ctx ->
                    WebView(ctx).apply {
                        // The authorization page is loaded with JavaScript and DOM storage turned
                        // on.
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true
                        webViewClient = object : WebViewClient() {
                            override fun shouldOverrideUrlLoading(
                                view: WebView?,
                                request: WebResourceRequest?,
                            ): Boolean {
                                // A null request or URL returns false, letting the WebView
                                // continue its normal navigation.
                                val url = request?.url?.toString() ?: return false
                                // This is a prefix match, so any query string after the host is
                                // accepted. Returning true keeps the WebView from navigating to
                                // the custom scheme itself.
                                if (url.startsWith("oaapp://wechat-login")) {
                                    handleWechatCallbackUrl(url, onPayload, onError)
                                    return true
                                }
                                return false
                            }
                        }
                        // factory runs only when the view is created, so recomposition does not
                        // reload the page.
                        loadUrl(WECHAT_AUTHORIZE_URL)
                    }
                },
            )
            // Declared after the AndroidView, so it is drawn on top of the WebView in the top-end
            // corner.
            IconButton(
                onClick = onDismiss,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp),
            ) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "关闭",
                    tint = Color.Black,
                )
            }
        }
    }
}

/**
 * Parses an `oaapp://wechat-login?payload=<url-encoded-json>` callback URL into a
 * [WechatLoginPayload] and delivers it via [onPayload], or hands the
 * OAuth-`error` query parameter decoded to [onError].
 */
internal fun handleWechatCallbackUrl(
    url: String,
    onPayload: (WechatLoginPayload) -> Unit,
    onError: (String) -> Unit,
) {
    // getQueryParameter returns null when a key is absent, which is what selects among the three
    // outcomes below.
    val uri = Uri.parse(url)
    // getQueryParameter has already URL-decoded the JSON, as it does the error parameter below.
    val payloadJson = uri.getQueryParameter("payload")
    // payload takes precedence: if both payload and error are present, only payload is used. A
    // present but malformed payload reports a parse error, and the return below prevents falling
    // through to the error branch.
    if (payloadJson != null) {
        try {
            val json = JSONObject(payloadJson)
            val identities = mutableListOf<WechatIdentity>()
            // A missing identities key yields an empty list. getJSONObject throws if an element is
            // not an object, and the catch below turns that into an error.
            val arr = json.optJSONArray("identities")
            if (arr != null) {
                for (i in 0 until arr.length()) {
                    val item = arr.getJSONObject(i)
                    // Missing fields fall back to optLong's 0 and optString's empty string, so
                    // incomplete identities are still added rather than rejected.
                    identities.add(
                        WechatIdentity(
                            sourceId = item.optLong("source_id"),
                            consumerName = item.optString("consumer_name"),
                            phone = item.optString("phone"),
                            identityName = item.optString("identity_name"),
                            createOrgName = item.optString("create_org_name"),
                            lineName = item.optString("line_name"),
                            tenantId = item.optLong("tenant_id"),
                        ),
                    )
                }
            }
            // When keys are absent, tokenType defaults to "Bearer", expiresIn to 3600 and needBind
            // to false; the other string fields default to empty strings.
            val payload = WechatLoginPayload(
                token = json.optString("token"),
                tokenType = json.optString("token_type", "Bearer"),
                expiresIn = json.optLong("expires_in", 3600L),
                openid = json.optString("openid"),
                unionid = json.optString("unionid"),
                needBind = json.optBoolean("need_bind", false),
                name = json.optString("name"),
                phone = json.optString("phone"),
                identities = identities,
            )
            // onPayload runs inside the try, so an exception thrown by the callback itself is also
            // reported through onError as a parse failure.
            onPayload(payload)
        } catch (e: Exception) {
            // Any exception, including JSONException from malformed JSON, becomes one message with
            // e.message or a fallback text.
            onError("微信登录回调解析失败: ${e.message ?: "未知错误"}")
        }
        return
    }

    val error = uri.getQueryParameter("error")
    if (error != null) {
        // The error value is passed on as decoded by getQueryParameter, with no prefix added.
        onError(error)
        return
    }

    // Reached when neither payload nor error is present, for example a bare callback URL; a
    // generic retry message is reported.
    onError("微信登录失败，请重试")
}

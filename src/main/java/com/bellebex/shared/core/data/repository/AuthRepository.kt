/*
 * Wraps the authentication endpoints of AuthApi so that most calls return a Result, which turns
 * network errors and non-success codes into failures instead of exceptions. Password, SMS and
 * WeChat sign-ins store their tokens in the shared TokenManager. fetchMobileToken or
 * fetchAccountMobileToken later overwrite those tokens with a business token, so the last
 * successful call decides what TokenManager holds. Endpoints reply in two shapes: some use an
 * integer code of 200 with result, and others use a string code "OK" with data.
 */
package com.bellebex.shared.core.data.repository

import android.util.Log
import com.bellebex.shared.core.auth.TokenManager
import com.bellebex.shared.core.data.model.LoginRequest
import com.bellebex.shared.core.data.model.LoginResponse
import com.bellebex.shared.core.data.model.LoginUserInfo
import com.bellebex.shared.core.data.model.PhoneLoginRequest
import com.bellebex.shared.core.data.model.SendSmsRequest
import com.bellebex.shared.core.data.model.WechatBindRequest
import com.bellebex.shared.core.data.model.WechatLoginPayload
import com.bellebex.shared.core.network.AuthApi
import com.bellebex.shared.core.security.SM2Util
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AuthRepository @Inject constructor(
    private val authApi: AuthApi,
    private val tokenManager: TokenManager
) {
    /**
     * Fetches the system info first because the SM2 public key it carries is needed to encrypt the
     * password. Any failed step ends in a failed Result rather than a thrown exception.
     */
    suspend fun login(account: String, password: String): Result<LoginResponse> {
        return try {
            Log.d("AuthRepository", "开始登录: account=$account")
            
            // 1. 获取系统信息（包含SM2公钥）
            val sysInfoResponse = authApi.getSystemInfo()
            Log.d("AuthRepository", "GetSysInfo返回: code=${sysInfoResponse.code}")
            
            // A non-200 code or a null result stops here, before any encryption or login request.
            if (sysInfoResponse.code != 200 || sysInfoResponse.result == null) {
                return Result.failure(Exception("获取系统信息失败"))
            }
            
            // 2. SM2加密密码
            val publicKey = sysInfoResponse.result.publicKey
            Log.d("AuthRepository", "公钥: $publicKey")
            Log.d("AuthRepository", "开始SM2加密...")
            
            // An encryption error is rethrown with a clearer message. The outer catch then returns
            // it as a failure, with the original exception as its cause.
            val encryptedPassword = try {
                SM2Util.encrypt(password, publicKey)
            } catch (e: Exception) {
                Log.e("AuthRepository", "SM2加密失败", e)
                throw Exception("密码加密失败: ${e.message}", e)
            }
            Log.d("AuthRepository", "加密后密码长度: ${encryptedPassword.length}")
            
            // 3. 登录
            Log.d("AuthRepository", "发起登录请求...")
            val request = LoginRequest(
                account = account,
                password = encryptedPassword,
                proType = 2
            )
            
            val response = authApi.login(request)
            Log.d("AuthRepository", "登录返回: code=${response.code}, message=${response.message}")
            
            // Tokens are saved only when the code is 200 and a result exists. When the server
            // omits expires, 3600 is stored as the lifetime.
            if (response.code == 200 && response.result != null) {
                // 保存token
                tokenManager.saveTokens(
                    accessToken = response.result.accessToken,
                    refreshToken = response.result.refreshToken,
                    expiresIn = response.result.expires ?: 3600
                )
                Result.success(response.result)
            } else {
                Result.failure(Exception(response.message ?: "登录失败"))
            }
        } catch (e: Exception) {
            Log.e("AuthRepository", "登录异常", e)
            Result.failure(e)
        }
    }
    
    /**
     * Follows the same save-then-return path as login, but sends the phone number and SMS code
     * directly with no public-key step.
     */
    suspend fun loginPhone(phone: String, code: String): Result<LoginResponse> {
        return try {
            val request = PhoneLoginRequest(
                phone = phone,
                code = code,
                loginMode = 2
            )
            
            val response = authApi.loginPhone(request)
            if (response.code == 200 && response.result != null) {
                tokenManager.saveTokens(
                    accessToken = response.result.accessToken,
                    refreshToken = response.result.refreshToken,
                    expiresIn = response.result.expires ?: 3600
                )
                Result.success(response.result)
            } else {
                Result.failure(Exception(response.message ?: "登录失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * Returns the server's user record unchanged and saves nothing to TokenManager.
     */
    suspend fun fetchUserInfo(): Result<LoginUserInfo> {
        return try {
            val response = authApi.getUserInfo()
            if (response.code == 200 && response.result != null) {
                Result.success(response.result)
            } else {
                Result.failure(Exception(response.message ?: "获取用户信息失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Takes a LoginUserInfo such as fetchUserInfo returns. An orgId of zero or less, or a blank
     * posName, fails before any request is sent.
     */
    suspend fun fetchMobileToken(userInfo: LoginUserInfo): Result<String> {
        return try {
            if (userInfo.orgId <= 0L || userInfo.posName.isNullOrBlank()) {
                return Result.failure(Exception("用户缺少机构或职位信息，无法获取业务Token"))
            }
            val tokenResponse = authApi.getMobileToken(
                userInfo.orgId,
                userInfo.orgName.orEmpty()
            )
            // A null result and a blank token both count as failure, even when the code is 200.
            val accessToken = tokenResponse.result?.effectiveAccessToken
            if (tokenResponse.code != 200 || accessToken.isNullOrBlank()) {
                return Result.failure(Exception(tokenResponse.message ?: "获取业务Token失败"))
            }
            // Reaching here means result was non-null, because a null result leaves accessToken
            // null and returns above. A missing refresh token is stored as an empty string, and
            // this call replaces the tokens that login saved.
            tokenManager.saveTokens(
                accessToken = accessToken,
                refreshToken = tokenResponse.result.effectiveRefreshToken.orEmpty(),
                expiresIn = 10080
            )
            Result.success(accessToken)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun fetchAccountMobileToken(adminUserInfo: LoginUserInfo): Result<LoginUserInfo> {
        return try {
            val response = authApi.getAccountMobileToken()
            // This endpoint signals success with the string "OK" and puts its payload in data.
            if (response.code == "OK" && response.data != null) {
                tokenManager.saveTokens(
                    accessToken = response.data.token,
                    refreshToken = "",
                    expiresIn = response.data.expiresIn.toInt().coerceAtLeast(3600)
                )
                // Only the first identity is used. If the list is empty, posName keeps the admin
                // user's value.
                val identity = response.data.identities.firstOrNull()
                val mergedUserInfo = adminUserInfo.copy(
                    posName = identity?.identityName ?: adminUserInfo.posName
                )
                Result.success(mergedUserInfo)
            } else {
                Result.failure(Exception("获取业务Token失败: code=${response.code}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    suspend fun sendSmsCode(phone: String): Result<Unit> {
        return try {
            val response = authApi.sendSmsCode(SendSmsRequest(phone = phone))
            if (response.code == 200) {
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message ?: "发送失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Makes no network call. It stores the payload's token directly and builds a LoginUserInfo
     * from the payload and its first identity.
     */
    suspend fun applyWechatLogin(payload: WechatLoginPayload): Result<LoginUserInfo> {
        return try {
            tokenManager.saveTokens(
                accessToken = payload.token,
                refreshToken = "",
                expiresIn = payload.expiresIn.toInt().coerceAtLeast(3600)
            )
            val identity = payload.identities.firstOrNull()
            val userInfo = LoginUserInfo(
                account = payload.phone ?: payload.openid,
                realName = payload.name ?: identity?.consumerName,
                phone = payload.phone,
                orgId = identity?.tenantId ?: 0L,
                orgName = identity?.createOrgName,
                posName = identity?.identityName
            )
            Result.success(userInfo)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns the payload without storing any token. applyWechatLogin is the method here that
     * saves a WechatLoginPayload's token.
     */
    suspend fun bindWechat(unionid: String, openid: String, phone: String): Result<WechatLoginPayload> {
        return try {
            val response = authApi.wechatBind(WechatBindRequest(unionid, openid, phone))
            if (response.code == "OK" && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception("微信绑定失败: code=${response.code}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * Clears only the locally stored tokens and sends no request to the server.
     */
    suspend fun logout() {
        tokenManager.clearTokens()
    }
    
    /**
     * Requires a stored token that has not expired, so a saved but expired token counts as logged
     * out.
     */
    fun isLoggedIn(): Boolean {
        return tokenManager.getToken() != null && !tokenManager.isTokenExpired()
    }
}

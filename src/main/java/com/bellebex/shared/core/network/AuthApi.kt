/*
 * Declares the Retrofit calls for signing in, refreshing tokens, sending SMS codes and reading
 * user, system and token data, each as a suspend function whose path is resolved against the
 * client's base URL. Calls under SysAuth, Sms and login answer in the ApiResponse envelope. The
 * two v1/auth calls answer in GoApiResponse, and both carry a WechatLoginPayload, so callers must
 * unwrap the two families differently.
 */
package com.bellebex.shared.core.network

import com.bellebex.shared.core.data.model.ApiResponse
import com.bellebex.shared.core.data.model.GoApiResponse
import com.bellebex.shared.core.data.model.LoginRequest
import com.bellebex.shared.core.data.model.LoginResponse
import com.bellebex.shared.core.data.model.LoginUserInfo
import com.bellebex.shared.core.data.model.MobileTokenResult
import com.bellebex.shared.core.data.model.PhoneLoginRequest
import com.bellebex.shared.core.data.model.RefreshTokenRequest
import com.bellebex.shared.core.data.model.SendSmsRequest
import com.bellebex.shared.core.data.model.SystemInfo
import com.bellebex.shared.core.data.model.WechatBindRequest
import com.bellebex.shared.core.data.model.WechatLoginPayload
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthApi {

    @POST("SysAuth/Login")
    suspend fun login(@Body request: LoginRequest): ApiResponse<LoginResponse>

    /**
     * Returns the same LoginResponse type as login, so a refreshed result can be handled exactly
     * like a fresh sign-in.
     */
    @POST("SysAuth/RefreshToken")
    suspend fun refreshToken(@Body request: RefreshTokenRequest): ApiResponse<LoginResponse>

    @POST("SysAuth/LoginPhone")
    suspend fun loginPhone(@Body request: PhoneLoginRequest): ApiResponse<LoginResponse>

    @POST("Sms/SendVerifyCode")
    suspend fun sendSmsCode(@Body request: SendSmsRequest): ApiResponse<Unit>

    @GET("sysAuth/userInfo")
    suspend fun getUserInfo(): ApiResponse<LoginUserInfo>

    @GET("login/GetSysInfo")
    suspend fun getSystemInfo(): ApiResponse<SystemInfo>

    /**
     * orgId and orgName are always sent. OpenID and UnionID fall back to fixed strings when the
     * caller omits them, so a call that passes only the organisation still sends all four query
     * parameters.
     */
    @GET("login/UserOrgToken")
    suspend fun getMobileToken(
        @Query("orgId") orgId: Long,
        @Query("orgName") orgName: String,
        @Query("OpenID") openId: String = "android",
        @Query("UnionID") unionId: String = "DataNeway"
    ): ApiResponse<MobileTokenResult>

    /**
     * 微信绑定，换取 Go 后端 token
     * POST v1/auth/wechat/bind
     */
    @POST("v1/auth/wechat/bind")
    suspend fun wechatBind(@Body request: WechatBindRequest): GoApiResponse<WechatLoginPayload>

    /**
     * 账号换取 Go 后端 token（与微信绑定返回结构一致）
     * POST v1/auth/account/token
     */
    @POST("v1/auth/account/token")
    suspend fun getAccountMobileToken(): GoApiResponse<WechatLoginPayload>
}

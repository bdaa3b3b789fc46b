package com.bellebex.shared.core.network

import com.bellebex.shared.core.data.model.ApiResponse
import com.bellebex.shared.core.data.model.PageResult
import com.bellebex.shared.core.data.model.PubUserDetailDto
import com.bellebex.shared.core.data.model.SearchProfileRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 个人中心 API 接口
 */
interface ProfileApi {

    /**
     * 按条件搜索个人中心信息
     * POST pubUserDetails/basePage
     */
    @POST("pubUserDetails/basePage")
    suspend fun searchProfile(
        @Body request: SearchProfileRequest
    ): ApiResponse<PageResult<PubUserDetailDto>>

    /**
     * 根据ID获取个人中心详情
     * GET pubUserDetails/detail?id=
     */
    @GET("pubUserDetails/detail")
    suspend fun getProfileDetail(
        @Query("id") id: Long
    ): ApiResponse<PubUserDetailDto>
}

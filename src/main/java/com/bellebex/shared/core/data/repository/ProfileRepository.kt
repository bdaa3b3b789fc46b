/*
 * Fetches one user profile, either by searching with an ID card number or by its profile id, and
 * returns it as a Result. Both paths need code 200 and a non-null result. They fall back to a
 * fixed message when the server sends none and turn thrown exceptions into failures.
 */
package com.bellebex.shared.core.data.repository

import com.bellebex.shared.core.data.model.PubUserDetailDto
import com.bellebex.shared.core.data.model.SearchProfileRequest
import com.bellebex.shared.core.network.ProfileApi
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProfileRepository @Inject constructor(
    private val profileApi: ProfileApi
) {

    /**
     * A null idCardNum is searched as an empty key.
     */
    suspend fun getProfileByIdCard(idCardNum: String?): Result<PubUserDetailDto> {
        return try {
            val response = profileApi.searchProfile(
                SearchProfileRequest(searchKey = idCardNum.orEmpty())
            )
            val pageResult = response.result
            if (response.code == 200 && pageResult != null) {
                val items = pageResult.items
                // Only the first match is returned. A null or empty item list fails with a
                // not-found error even though the code was 200.
                if (!items.isNullOrEmpty()) {
                    Result.success(items.first())
                } else {
                    Result.failure(Exception("未找到用户身份档案"))
                }
            } else {
                Result.failure(Exception(response.message ?: "获取用户档案失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getProfileDetail(profileId: Long): Result<PubUserDetailDto> {
        return try {
            val response = profileApi.getProfileDetail(profileId)
            val detail = response.result
            if (response.code == 200 && detail != null) {
                Result.success(detail)
            } else {
                Result.failure(Exception(response.message ?: "获取用户档案失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}

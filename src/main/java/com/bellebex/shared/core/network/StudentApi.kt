/*
 * Retrofit declaration of the student-record calls. It has three reads (lines, one student's
 * detail and the list of change applications) and two writes (submitting a change and approving
 * one). Each is a suspend call whose body arrives wrapped in GoApiResponse.
 */
package com.bellebex.shared.core.network

import com.bellebex.shared.core.data.model.GoApiResponse
import com.bellebex.shared.core.data.model.StudentApplication
import com.bellebex.shared.core.data.model.StudentApplyInput
import com.bellebex.shared.core.data.model.StudentApplyResult
import com.bellebex.shared.core.data.model.StudentApproveInput
import com.bellebex.shared.core.data.model.StudentApproveResult
import com.bellebex.shared.core.data.model.StudentData
import com.bellebex.shared.core.data.model.StudentDetail
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 学生档案接口：v1 路径，GoApiResponse 包装
 */
interface StudentApi {

    /**
     * The paths have no leading slash, so Retrofit resolves them under the base URL's path rather
     * than at the host root.
     */
    @GET("v1/app/student/lines")
    suspend fun getStudentLines(): GoApiResponse<StudentData>

    @GET("v1/app/student/detail")
    suspend fun getStudentDetail(@Query("id") id: Long): GoApiResponse<StudentDetail>

    @POST("v1/app/student/apply")
    suspend fun applyChange(@Body input: StudentApplyInput): GoApiResponse<StudentApplyResult>

    /**
     * A null mine or status is left out of the query.
     */
    @GET("v1/app/student/applications")
    suspend fun getApplications(
        @Query("mine") mine: String?,
        @Query("status") status: String?
    ): GoApiResponse<List<StudentApplication>>

    @POST("v1/app/student/approve")
    suspend fun approve(@Body input: StudentApproveInput): GoApiResponse<StudentApproveResult>
}

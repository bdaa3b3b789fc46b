/*
 * Wraps each student endpoint of StudentApi so callers receive a Kotlin Result holding either the
 * payload or an exception, instead of a thrown error. Every public method sends its call through
 * runApi, which counts a response as a success only when its code is "OK" and its data is present.
 * getApplications and approve also turn their Kotlin arguments into the optional string query
 * values or the input object the API takes.
 */
package com.bellebex.shared.core.data.repository

import com.bellebex.shared.core.data.model.GoApiResponse
import com.bellebex.shared.core.data.model.StudentApplication
import com.bellebex.shared.core.data.model.StudentApplyInput
import com.bellebex.shared.core.data.model.StudentApplyResult
import com.bellebex.shared.core.data.model.StudentApproveInput
import com.bellebex.shared.core.data.model.StudentApproveResult
import com.bellebex.shared.core.data.model.StudentData
import com.bellebex.shared.core.data.model.StudentDetail
import com.bellebex.shared.core.network.StudentApi
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class StudentRepository @Inject constructor(
    private val studentApi: StudentApi
) {
    private suspend fun <T> runApi(call: suspend () -> GoApiResponse<T>): Result<T> {
        return try {
            val response = call()
            // A response with code "OK" but null data still becomes a failure, because there is no
            // value of type T to return.
            if (response.code == "OK" && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.error ?: "请求失败: code=${response.code}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getStudentLines(): Result<StudentData> =
        runApi { studentApi.getStudentLines() }

    suspend fun getStudentDetail(id: Long): Result<StudentDetail> =
        runApi { studentApi.getStudentDetail(id) }

    suspend fun applyChange(input: StudentApplyInput): Result<StudentApplyResult> =
        runApi { studentApi.applyChange(input) }

    suspend fun getApplications(
        mine: Boolean = false,
        status: Int = -1  // -1: 不过滤
    ): Result<List<StudentApplication>> = runApi {
        // Arguments left at their defaults become null, so mine=false with status=-1 sends neither
        // filter, while status=2 sends "2".
        studentApi.getApplications(
            mine = if (mine) "1" else null,
            status = if (status >= 0) status.toString() else null
        )
    }

    suspend fun approve(applicationId: Long, approve: Boolean, opinion: String?): Result<StudentApproveResult> =
        runApi {
            studentApi.approve(
                StudentApproveInput(
                    applicationId = applicationId,
                    approve = approve,
                    opinion = opinion.orEmpty()
                )
            )
        }
}

/*
 * Sealed exception types that each carry a message; ServerError also holds a numeric code.
 */
package com.bellebex.shared.core.data.model

sealed class ApiError : Exception() {
    data class NetworkError(override val message: String) : ApiError()
    data class ServerError(val code: Int, override val message: String) : ApiError()
    data class UnknownError(override val message: String) : ApiError()
}

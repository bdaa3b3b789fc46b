/*
 * User model with no Moshi key annotations. roles defaults to an empty list.
 */
package com.bellebex.shared.core.data.model

data class User(
    val userId: Long,
    val account: String,
    val realName: String?,
    val roles: List<String> = emptyList()
)

/*
 * Immutable snapshot of login screen state, including an integer SMS countdown.
 */
package com.bellebex.schoolbus.driver.presentation.login

data class LoginUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val isSuccess: Boolean = false,
    val smsCountdown: Int = 0,
)

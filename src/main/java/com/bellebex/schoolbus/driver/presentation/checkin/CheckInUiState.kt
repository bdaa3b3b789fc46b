package com.bellebex.schoolbus.driver.presentation.checkin

import com.bellebex.shared.core.data.model.Student

/**
 * A null errorMessage or successMessage means there is no message to show; nothing stops both being set.
 */
data class CheckInUiState(
    val isLoading: Boolean = false,
    val students: List<Student> = emptyList(),
    val errorMessage: String? = null,
    val successMessage: String? = null
)

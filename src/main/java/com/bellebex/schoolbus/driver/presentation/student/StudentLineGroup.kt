/*
 * Pairs one line name with the student rides listed under it; both default to empty.
 */
package com.bellebex.schoolbus.driver.presentation.student

import com.bellebex.shared.core.data.model.StudentRide

data class StudentLineGroup(
    val lineName: String = "",
    val students: List<StudentRide> = emptyList(),
)

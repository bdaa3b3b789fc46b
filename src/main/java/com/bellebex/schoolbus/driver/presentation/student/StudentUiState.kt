/*
 * Holds one value of student state: load and error flags, students grouped by line, collapsed and
 * selected lines, a student's detail and applications, and submit or approve progress.
 */
package com.bellebex.schoolbus.driver.presentation.student

import com.bellebex.shared.core.data.model.StudentApplication
import com.bellebex.shared.core.data.model.StudentDetail

data class StudentUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val consumerName: String = "",
    val lines: List<StudentLineGroup> = emptyList(),
    val studentCount: Int = 0,
    val collapsedLines: Set<String> = emptySet(),
    val selectedLine: String? = null,
    val detail: StudentDetail? = null,
    val isLoadingDetail: Boolean = false,
    val applications: List<StudentApplication> = emptyList(),
    val isLoadingApplications: Boolean = false,
    val mode: String = "audit",
    val message: String? = null,
    val isSubmitting: Boolean = false,
    val isApproving: Boolean = false,
) {
    /**
     * Depends on error alone, so any non-null error, even an empty string, counts as an error.
     */
    val hasError: Boolean get() = error != null
}

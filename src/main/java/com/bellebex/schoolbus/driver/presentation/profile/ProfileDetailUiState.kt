/*
 * Profile detail screen state that starts in loading, with no profile yet.
 */
package com.bellebex.schoolbus.driver.presentation.profile

import com.bellebex.shared.core.data.model.PubUserDetailDto

/**
 * By default, every DocumentType maps to an upload state with no URL, no error and no upload
 * running.
 */
data class ProfileDetailUiState(
    val isLoading: Boolean = true,
    val profile: PubUserDetailDto? = null,
    val error: String? = null,
    val documents: Map<DocumentType, DocumentUploadState> = DocumentType.entries.associateWith { DocumentUploadState(it) },
)

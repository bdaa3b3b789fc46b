package com.bellebex.schoolbus.driver.presentation.profile

/** 单个证件的上传状态 */
data class DocumentUploadState(
    val documentType: DocumentType,
    val uploadedUrl: String? = null,
    val isUploading: Boolean = false,
    val error: String? = null,
)

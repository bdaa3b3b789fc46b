package com.bellebex.schoolbus.driver.presentation.profile

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bellebex.schoolbus.driver.data.DocumentUploadStorage
import com.bellebex.schoolbus.driver.data.ImgBedService
import com.bellebex.schoolbus.driver.session.jwtProfileSourceId
import com.bellebex.schoolbus.driver.session.UserSessionManager
import com.bellebex.shared.core.auth.TokenManager
import com.bellebex.shared.core.data.repository.ProfileRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Keeps one StateFlow of ProfileDetailUiState. Every update reads _uiState.value, copies it with
 * the changed fields and writes it back, so fields not named in a copy keep their earlier values.
 */
@HiltViewModel
class ProfileDetailViewModel @Inject constructor(
    private val profileRepository: ProfileRepository,
    private val sessionManager: UserSessionManager,
    private val imgBedService: ImgBedService,
    private val documentStorage: DocumentUploadStorage,
    private val tokenManager: TokenManager
) : ViewModel() {

    companion object {
        /**
         * Used as the first segment of bizPath. For account "A" and a document whose key is "k",
         * the upload goes to "personal-profile/A/k".
         */
        private const val BIZ_PATH_PREFIX = "personal-profile"
    }

    private val _uiState = MutableStateFlow(ProfileDetailUiState())
    val uiState: StateFlow<ProfileDetailUiState> = _uiState.asStateFlow()

    /**
     * The local restore runs synchronously, so stored URLs show at once. The server restore and
     * the profile load each launch a coroutine that finishes later, and a server URL replaces the
     * local entry for the same type.
     */
    init {
        restoreDocuments()
        restoreDocumentsFromServer()
        loadProfile()
    }

    /**
     * 从本地存储恢复已上传的证件URL。
     */
    private fun restoreDocuments() {
        // When nothing is stored, the state is left untouched.
        val saved = documentStorage.loadAll()
        if (saved.isNotEmpty()) {
            val docs = _uiState.value.documents.toMutableMap()
            for ((type, url) in saved) {
                // Builds a new entry from only the type and URL, replacing any earlier entry for
                // that type.
                docs[type] = DocumentUploadState(documentType = type, uploadedUrl = url)
            }
            _uiState.value = _uiState.value.copy(documents = docs)
        }
    }

    /**
     * 从服务端拉取证件URL，写入界面状态并保存到本地存储。
     */
    private fun restoreDocumentsFromServer() {
        // Without a token, no coroutine is launched and the server restore is skipped.
        val jwt = tokenManager.getToken() ?: return
        viewModelScope.launch {
            // Only success is handled. A failed fetch leaves the locally restored documents as
            // they are.
            imgBedService.loadDocumentUrls(jwt).onSuccess { serverDocs ->
                if (serverDocs.isNotEmpty()) {
                    val docs = _uiState.value.documents.toMutableMap()
                    // Maps each enum entry's key to its entry, so the server's fileType strings
                    // resolve to a DocumentType. A null or unknown fileType is skipped by the
                    // continue.
                    val byType = DocumentType.entries.associateBy { it.key }
                    for (doc in serverDocs) {
                        val type = doc.fileType?.let { byType[it] } ?: continue
                        val path = doc.accessPath
                        // A null or blank path is skipped, so it never overwrites a locally
                        // restored URL.
                        if (path.isNullOrBlank()) continue
                        docs[type] = DocumentUploadState(documentType = type, uploadedUrl = path)
                        // Each accepted server URL is also saved locally, so the next
                        // restoreDocuments starts with it.
                        documentStorage.save(type, path)
                    }
                    _uiState.value = _uiState.value.copy(documents = docs)
                }
            }
        }
    }

    private fun loadProfile() {
        viewModelScope.launch {
            // Sets the loading flag and clears any earlier error before the lookup starts.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            val idCard = sessionManager.idCardNum
            val jwt = tokenManager.getToken()
            val profileId = jwtProfileSourceId(jwt)
            Log.d("ProfileDetailVM", "loadProfile idCardNum='$idCard' jwtProfileSourceId=$profileId token=${jwt?.take(20)}...")
            // Lookup order: a non-blank idCardNum first, then a positive profile source id from
            // the JWT, then the account passed as an ID card number, and otherwise a failure. For
            // example, with an empty idCardNum and a JWT id of 42, this calls
            // getProfileDetail(42).
            val result = when {
                idCard.isNotBlank() -> {
                    profileRepository.getProfileByIdCard(idCard)
                }
                // idCardNum 为空时回退到 JWT 中的 profile_source_id
                profileId > 0L -> {
                    profileRepository.getProfileDetail(profileId)
                }
                else -> {
                    val account = sessionManager.account
                    if (account.isNotBlank()) {
                        profileRepository.getProfileByIdCard(account)
                    } else {
                        Result.failure(Exception("缺少身份证号，无法获取完整档案"))
                    }
                }
            }
            result.fold(
                onSuccess = { profile ->
                    // 成功加载时，如果 idCardNum 本地为空，用 profile 中的身份证号回填
                    val idCardFromProfile = profile.idCardNum
                    Log.d("ProfileDetailVM", "loadProfile success id=${profile.id} idCard=$idCardFromProfile")
                    if (idCard.isBlank() && !idCardFromProfile.isNullOrBlank()) {
                        // Backfills only when the session had no ID card and the profile has one,
                        // so later loads take the first branch.
                        sessionManager.updateIdCardNum(idCardFromProfile)
                    }
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        profile = profile
                    )
                },
                onFailure = { e ->
                    Log.e("ProfileDetailVM", "loadProfile failed: ${e.message}", e)
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = e.message ?: "加载失败"
                    )
                }
            )
        }
    }

    /**
     * A blank account is rejected synchronously, and the error is recorded on that document before
     * any coroutine starts.
     */
    fun uploadDocument(documentType: DocumentType, imageBytes: ByteArray, fileName: String) {
        val userId = sessionManager.account
        if (userId.isBlank()) {
            updateDocumentError(documentType, "缺少用户账号，无法上传")
            return
        }

        viewModelScope.launch {
            // Marks the document as uploading and clears its previous error.
            updateDocumentUploading(documentType, true)

            // 档案证件上传 → 存入 personal-profile/ 模块目录
            val bizPath = "$BIZ_PATH_PREFIX/$userId/${documentType.key}"
            val uploadResult = imgBedService.uploadImage(
                imageBytes = imageBytes,
                fileName = fileName,
                bizPath = bizPath,
                sysId = userId
            )

            // The URL prefers accessPathDisplay, then accessPath, and falls back to "". In the ""
            // case the local state is still updated, but the server save below is skipped.
            uploadResult.fold(
                onSuccess = { response ->
                    val url = response.accessPathDisplay ?: response.accessPath ?: ""
                    updateDocumentUrl(documentType, url)
                    val jwt = tokenManager.getToken()
                    val sourceId = _uiState.value.profile?.id ?: jwtProfileSourceId(jwt)
                    Log.d("ProfileDetailVM", "upload success type=${documentType.key} url=$url sourceId=$sourceId")
                    // 保存到服务端
                    if (jwt != null && url.isNotBlank()) {
                        // Runs as a separate coroutine, and its result is not checked. The UI
                        // already shows the URL whether or not this save succeeds.
                        viewModelScope.launch {
                            imgBedService.saveDocumentUrl(jwt, sourceId, documentType.key, url)
                        }
                    }
                },
                onFailure = { e ->
                    updateDocumentError(documentType, e.message ?: "上传失败")
                }
            )
        }
    }

    private fun updateDocumentUploading(type: DocumentType, uploading: Boolean) {
        val docs = _uiState.value.documents.toMutableMap()
        val current = docs[type] ?: DocumentUploadState(type)
        // Starting an upload clears the error. Ending one keeps the existing error.
        docs[type] = current.copy(isUploading = uploading, error = if (uploading) null else current.error)
        _uiState.value = _uiState.value.copy(documents = docs)
    }

    private fun updateDocumentUrl(type: DocumentType, url: String) {
        val docs = _uiState.value.documents.toMutableMap()
        // A fresh entry is built instead of a copy, so no earlier flags or error carry over.
        docs[type] = DocumentUploadState(documentType = type, uploadedUrl = url)
        _uiState.value = _uiState.value.copy(documents = docs)
        // Saved locally so that restoreDocuments can bring it back on the next creation.
        documentStorage.save(type, url)
    }

    private fun updateDocumentError(type: DocumentType, error: String) {
        val docs = _uiState.value.documents.toMutableMap()
        val current = docs[type] ?: DocumentUploadState(type)
        // Also clears the uploading flag that uploadDocument set at its start.
        docs[type] = current.copy(isUploading = false, error = error)
        _uiState.value = _uiState.value.copy(documents = docs)
    }
}

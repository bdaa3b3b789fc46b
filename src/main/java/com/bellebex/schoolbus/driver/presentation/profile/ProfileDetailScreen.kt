package com.bellebex.schoolbus.driver.presentation.profile

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.bellebex.schoolbus.driver.presentation.common.BackTopBar
import com.bellebex.schoolbus.driver.presentation.common.FieldRow
import com.bellebex.shared.core.data.model.PubUserDetailDto

/** 个人档案：档案信息与六类证件上传 */
@Composable
fun ProfileDetailScreen(
    displayName: String,
    username: String,
    posName: String,
    orgName: String,
    onBack: () -> Unit,
    viewModel: ProfileDetailViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // The document type the picker was opened for; saved so it survives the picker round trip.
    var pendingType by rememberSaveable { mutableStateOf<DocumentType?>(null) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        val type = pendingType
        pendingType = null
        if (uri != null && type != null) {
            val bytes = runCatching {
                context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            }.getOrNull()
            if (bytes != null) {
                viewModel.uploadDocument(type, bytes, "${type.key}.jpg")
            }
        }
    }

    Scaffold(
        topBar = {
            BackTopBar("个人档案", onBack)
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(displayName, style = MaterialTheme.typography.titleLarge)
                        FieldRow("账号", username)
                        FieldRow("职位", posName)
                        FieldRow("机构", orgName)
                    }
                }
            }
            item {
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text("档案信息", style = MaterialTheme.typography.titleMedium)
                        val profile = uiState.profile
                        when {
                            uiState.isLoading -> Box(
                                modifier = Modifier.fillMaxWidth().padding(16.dp),
                                contentAlignment = Alignment.Center,
                            ) { CircularProgressIndicator() }
                            profile != null -> ProfileFields(profile)
                            uiState.error != null -> Text(uiState.error.orEmpty(), color = MaterialTheme.colorScheme.error)
                            else -> Text("暂无档案信息")
                        }
                    }
                }
            }
            item {
                Text("证件资料", style = MaterialTheme.typography.titleMedium)
            }
            items(DocumentType.entries) { type ->
                DocumentCard(
                    type = type,
                    state = uiState.documents[type] ?: DocumentUploadState(type),
                    onUpload = {
                        pendingType = type
                        launcher.launch("image/*")
                    },
                )
            }
        }
    }
}

@Composable
private fun ProfileFields(profile: PubUserDetailDto) {
    FieldRow("姓名", profile.consumerName)
    FieldRow("身份证号", profile.idCardNum)
    FieldRow("手机号", profile.phone)
    FieldRow("所属机构", profile.orgName)
    FieldRow("身份", profile.identityName)
    FieldRow("线路", profile.lineName)
    FieldRow("入职日期", profile.dateOfEmployment)
    FieldRow("驾龄", "${profile.drivingExperience} 年")
}

@Composable
private fun DocumentCard(type: DocumentType, state: DocumentUploadState, onUpload: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(type.label, style = MaterialTheme.typography.titleSmall)
                val url = state.uploadedUrl
                Text(
                    if (url.isNullOrBlank()) "未上传" else url,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                if (state.isUploading) {
                    Text("上传中…", style = MaterialTheme.typography.bodySmall)
                }
                state.error?.let { error ->
                    Text(error, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
                }
            }
            Button(onClick = onUpload, enabled = !state.isUploading) { Text("上传") }
        }
    }
}

package com.bellebex.schoolbus.driver.presentation.checkin

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.bellebex.schoolbus.driver.presentation.common.BackTopBar
import com.bellebex.schoolbus.driver.service.LocationService
import com.bellebex.shared.core.data.model.Student

private val LOCATION_PERMISSIONS = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION,
)

private fun hasLocationPermission(context: Context): Boolean =
    LOCATION_PERMISSIONS.any {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

/** 学生签到；页面显示期间为该任务运行定位上报服务 */
@Composable
fun CheckInScreen(
    taskId: String,
    onBack: () -> Unit,
    viewModel: CheckInViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current

    var locationGranted by remember { mutableStateOf(hasLocationPermission(context)) }
    // Whether this screen started the service, so it is only stopped when it was started.
    val serviceStarted = remember { mutableStateOf(false) }
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { result ->
        locationGranted = result.values.any { it } || hasLocationPermission(context)
    }

    LaunchedEffect(Unit) {
        if (!locationGranted) permissionLauncher.launch(LOCATION_PERMISSIONS)
    }

    LaunchedEffect(locationGranted, taskId) {
        if (locationGranted) {
            runCatching {
                ContextCompat.startForegroundService(
                    context,
                    Intent(context, LocationService::class.java)
                        .setAction(LocationService.ACTION_START)
                        .putExtra(LocationService.EXTRA_TASK_ID, taskId),
                )
            }.onSuccess { serviceStarted.value = true }
        }
    }

    DisposableEffect(Unit) {
        onDispose {
            if (serviceStarted.value) {
                runCatching {
                    context.startService(
                        Intent(context, LocationService::class.java).setAction(LocationService.ACTION_STOP),
                    )
                }
            }
        }
    }

    Scaffold(
        topBar = {
            BackTopBar("学生签到", onBack)
        },
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            if (uiState.isLoading && uiState.students.isNotEmpty()) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            uiState.successMessage?.let { message ->
                Text(
                    message,
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                )
            }
            uiState.errorMessage?.let { message ->
                Text(
                    message,
                    color = MaterialTheme.colorScheme.error,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                )
            }
            when {
                uiState.isLoading && uiState.students.isEmpty() -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                }
                uiState.students.isEmpty() -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("暂无学生") }
                }
                else -> {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        items(uiState.students) { student ->
                            StudentCheckInRow(
                                student = student,
                                enabled = !uiState.isLoading,
                                onCheckIn = { viewModel.checkIn(student.studentId) },
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun StudentCheckInRow(student: Student, enabled: Boolean, onCheckIn: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(student.name, style = MaterialTheme.typography.bodyLarge)
                if (student.className.isNotBlank()) {
                    Text(
                        student.className,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            if (student.checkedIn) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        Icons.Filled.CheckCircle,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.primary,
                    )
                    Text("已签到", color = MaterialTheme.colorScheme.primary, modifier = Modifier.padding(start = 4.dp))
                }
            } else {
                Button(onClick = onCheckIn, enabled = enabled) { Text("签到") }
            }
        }
    }
}

package com.bellebex.schoolbus.driver.presentation.common

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** One "label：value" line; a missing or blank value shows as "-". */
@Composable
fun FieldRow(label: String, value: String?) {
    Row {
        Text("$label：", style = MaterialTheme.typography.bodyMedium)
        Text(value?.takeIf { it.isNotBlank() } ?: "-", style = MaterialTheme.typography.bodyMedium)
    }
}

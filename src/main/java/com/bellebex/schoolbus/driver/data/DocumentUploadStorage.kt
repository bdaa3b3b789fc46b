/*
 * Keeps one document URL per DocumentType in a private SharedPreferences file. Saving a type
 * overwrites its earlier URL. loadAll walks every enum entry and skips types never saved, so the
 * returned map may be empty. clearAll wipes the whole file.
 */
package com.bellebex.schoolbus.driver.data

import android.content.Context
import android.content.SharedPreferences
import com.bellebex.schoolbus.driver.presentation.profile.DocumentType
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 证件上传 URL 持久化存储
 *
 * 按证件类型将 URL 写入 SharedPreferences。
 */
@Singleton
class DocumentUploadStorage @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun loadAll(): Map<DocumentType, String> {
        val result = mutableMapOf<DocumentType, String>()
        DocumentType.entries.forEach { type ->
            prefs.getString(keyFor(type), null)?.let { url ->
                result[type] = url
            }
        }
        return result
    }

    fun save(type: DocumentType, url: String) {
        // apply() updates memory at once, writes to disk asynchronously, and reports no failure.
        prefs.edit().putString(keyFor(type), url).apply()
    }

    fun clearAll() {
        prefs.edit().clear().apply()
    }

    /**
     * A type whose key is x is stored under document_url_x.
     */
    private fun keyFor(type: DocumentType) = "${PREFIX}${type.key}"

    companion object {
        private const val PREFS_NAME = "document_uploads"
        private const val PREFIX = "document_url_"
    }
}

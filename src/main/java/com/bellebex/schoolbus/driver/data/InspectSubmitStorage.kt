/*
 * Tracks which inspection task IDs have been submitted, storing each as a decimal string in one
 * string set of a private preferences file held by an app-wide singleton; reads query or parse
 * that set, marking rewrites it, and clearing removes it.
 */
package com.bellebex.schoolbus.driver.data

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** 出车检查提交状态记录 (基于 SharedPreferences 存储已提交的 taskId) */
@Singleton
class InspectSubmitStorage @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** 判定该 taskId 是否已提交 */
    fun isSubmitted(taskId: Long): Boolean {
        val submittedIds = prefs.getStringSet(KEY_SUBMITTED_IDS, emptySet()) ?: emptySet()
        return submittedIds.contains(taskId.toString())
    }

    /** 获取所有已提交的 taskId 集合 */
    fun submittedIds(): Set<Long> {
        val submittedIds = prefs.getStringSet(KEY_SUBMITTED_IDS, emptySet()) ?: emptySet()
        // Strings that don't parse as Long are dropped, so "42" yields 42.
        return submittedIds.mapNotNull { it.toLongOrNull() }.toSet()
    }

    /** 标记该 taskId 为已提交 */
    fun markSubmitted(taskId: Long) {
        // Copies the stored set because Android forbids mutating the instance getStringSet
        // returns, and the changed copy is what gets saved.
        val submittedIds = prefs.getStringSet(KEY_SUBMITTED_IDS, emptySet())?.toMutableSet() ?: mutableSetOf()
        submittedIds.add(taskId.toString())
        prefs.edit().putStringSet(KEY_SUBMITTED_IDS, submittedIds).apply()
    }

    /** 清除本地提交状态记录 */
    fun clearAll() {
        // Removes the whole key, so later reads fall back to the empty default.
        prefs.edit().remove(KEY_SUBMITTED_IDS).apply()
    }

    companion object {
        private const val PREFS_NAME = "inspect_submit"
        private const val KEY_SUBMITTED_IDS = "submitted_task_ids"
    }
}

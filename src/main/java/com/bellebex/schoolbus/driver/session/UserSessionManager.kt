/*
 * Holds the logged-in user's profile as Compose state, so UI that reads these properties
 * recomposes when they change. Each value is mirrored in private shared preferences so it survives
 * a restart. The properties are filled from those preferences when this singleton is created.
 * setUserInfo and updateIdCardNum write both the state and the preferences, while clear resets
 * both and also empties the document and inspection storages. Only this class can assign the
 * properties.
 */
package com.bellebex.schoolbus.driver.session

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.bellebex.schoolbus.driver.DriverRole
import com.bellebex.schoolbus.driver.data.DocumentUploadStorage
import com.bellebex.schoolbus.driver.data.InspectSubmitStorage
import com.bellebex.shared.core.data.model.LoginUserInfo
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserSessionManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val documentStorage: DocumentUploadStorage,
    private val inspectSubmitStorage: InspectSubmitStorage,
) {

    companion object {
        private const val KEY_ROLE = "role"
        private const val KEY_DISPLAY_NAME = "display_name"
        private const val KEY_ACCOUNT = "account"
        private const val KEY_POS_NAME = "pos_name"
        private const val KEY_ORG_NAME = "org_name"
        private const val KEY_ID_CARD_NUM = "id_card_num"
        private const val KEY_PHONE = "phone"
    }

    private val prefs: SharedPreferences = context.getSharedPreferences("driver_session", Context.MODE_PRIVATE)

    /**
     * A stored name that is missing or no longer matches a DriverRole constant falls back to
     * DRIVER instead of throwing.
     */
    var role by mutableStateOf(
        prefs.getString(KEY_ROLE, null)?.let { runCatching { DriverRole.valueOf(it) }.getOrNull() }
            ?: DriverRole.DRIVER,
    )
        private set

    var displayName by mutableStateOf(prefs.getString(KEY_DISPLAY_NAME, null) ?: "未命名用户")
        private set

    var account by mutableStateOf(prefs.getString(KEY_ACCOUNT, null) ?: "")
        private set

    var posName by mutableStateOf(prefs.getString(KEY_POS_NAME, null) ?: "")
        private set

    var orgName by mutableStateOf(prefs.getString(KEY_ORG_NAME, null) ?: "")
        private set

    var idCardNum by mutableStateOf(prefs.getString(KEY_ID_CARD_NUM, null) ?: "")
        private set

    var phone by mutableStateOf(prefs.getString(KEY_PHONE, null) ?: "")
        private set

    fun setUserInfo(userInfo: LoginUserInfo) {
        // A blank or null real name falls back to the account, then to the placeholder name.
        val name = userInfo.realName?.takeIf { it.isNotBlank() } ?: userInfo.account ?: "未命名用户"
        val accountVal = userInfo.account ?: ""
        val pos = userInfo.posName ?: ""
        val org = userInfo.orgName ?: ""
        val idCard = userInfo.idCardNum ?: ""
        val phoneVal = userInfo.phone ?: ""
        // The role comes from the position name alone: any position containing the caretaker
        // keyword maps to CARETAKER, and everything else, including an empty position, maps to
        // DRIVER.
        val resolvedRole = positionToRole(pos)

        // State is set before the preference write, and apply saves in the background, so readers
        // see the new values at once.
        role = resolvedRole
        displayName = name
        account = accountVal
        posName = pos
        orgName = org
        idCardNum = idCard
        phone = phoneVal

        prefs.edit()
            .putString(KEY_ROLE, resolvedRole.name)
            .putString(KEY_DISPLAY_NAME, name)
            .putString(KEY_ACCOUNT, accountVal)
            .putString(KEY_POS_NAME, pos)
            .putString(KEY_ORG_NAME, org)
            .putString(KEY_ID_CARD_NUM, idCard)
            .putString(KEY_PHONE, phoneVal)
            .apply()
    }

    fun updateIdCardNum(idCard: String) {
        // A blank value keeps the current number in both the state and the preferences.
        if (idCard.isBlank()) return
        idCardNum = idCard
        prefs.edit().putString(KEY_ID_CARD_NUM, idCard).apply()
    }

    private fun positionToRole(posName: String): DriverRole =
        if (posName.contains("照管员")) DriverRole.CARETAKER else DriverRole.DRIVER

    fun clear() {
        role = DriverRole.DRIVER
        displayName = "未命名用户"
        account = ""
        posName = ""
        orgName = ""
        idCardNum = ""
        phone = ""
        // Removes every key in this preferences file; the defaults used when the properties are
        // first read match the values set just above.
        prefs.edit().clear().apply()
        documentStorage.clearAll()
        inspectSubmitStorage.clearAll()
    }
}

/*
 * Stores the access token, refresh token and expiry time in encrypted shared preferences, and
 * mirrors the current access token in a StateFlow. The flow is seeded from storage when the class
 * is built. Each of the four save and clear methods writes the preferences first and then sets the
 * flow, so observers see the same value that getToken returns.
 */
package com.bellebex.shared.core.auth

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class TokenManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    companion object {
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_REFRESH_TOKEN = "refresh_token"
        private const val KEY_EXPIRES_AT = "expires_at"
    }

    private val masterKey = MasterKey.Builder(context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()

    private val sharedPreferences: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        "next120_secure_prefs",
        masterKey,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    /**
     * Holds null when no access token is stored; only this class writes it, and callers observe
     * tokenState.
     */
    private val _tokenState = MutableStateFlow<String?>(null)
    val tokenState: StateFlow<String?> = _tokenState.asStateFlow()

    /**
     * This must come after sharedPreferences, because Kotlin runs property initialisers and init
     * blocks in declaration order; placed earlier, it would read an uninitialised field.
     */
    init {
        _tokenState.value = getToken()
    }

    /**
     * Writes only the access token, so the refresh token and expiry keep their earlier values and
     * isTokenExpired still uses the old expiry.
     */
    fun saveToken(token: String) {
        sharedPreferences.edit().putString(KEY_ACCESS_TOKEN, token).apply()
        _tokenState.value = token
    }

    /** 保存令牌和过期时间（秒），过期时间提前5分钟判断 */
    fun saveTokens(accessToken: String, refreshToken: String, expiresIn: Int) {
        // For example, expiresIn 3600 gives now + 3,600,000 − 300,000 ms, which is 55 minutes
        // ahead; an expiresIn of 300 or less already counts as expired.
        val expiresAt = System.currentTimeMillis() + expiresIn * 1000L - 5 * 60 * 1000L
        sharedPreferences.edit()
            .putString(KEY_ACCESS_TOKEN, accessToken)
            .putString(KEY_REFRESH_TOKEN, refreshToken)
            .putLong(KEY_EXPIRES_AT, expiresAt)
            .apply()
        _tokenState.value = accessToken
    }

    fun getToken(): String? = sharedPreferences.getString(KEY_ACCESS_TOKEN, null)

    fun getRefreshToken(): String? = sharedPreferences.getString(KEY_REFRESH_TOKEN, null)

    fun isTokenExpired(): Boolean {
        // With no stored expiry the default of 0 makes this return true, for example after
        // clearTokens, or after saveToken alone when no expiry was saved before.
        val expiresAt = sharedPreferences.getLong(KEY_EXPIRES_AT, 0L)
        return System.currentTimeMillis() >= expiresAt
    }

    fun clearToken() {
        // Removes only the access token; the refresh token and expiry stay stored.
        sharedPreferences.edit().remove(KEY_ACCESS_TOKEN).apply()
        _tokenState.value = null
    }

    fun clearTokens() {
        sharedPreferences.edit()
            .remove(KEY_ACCESS_TOKEN)
            .remove(KEY_REFRESH_TOKEN)
            .remove(KEY_EXPIRES_AT)
            .apply()
        _tokenState.value = null
    }

    /**
     * Checks only that a token is present and not blank, not its expiry; use isTokenExpired where
     * freshness matters.
     */
    fun hasValidToken(): Boolean = !getToken().isNullOrBlank()
}

/*
 * Reads the claims in a JWT's middle segment into a map and picks numeric ids from them, trying
 * several claim spellings in turn.
 */
package com.bellebex.schoolbus.driver.session

import android.util.Base64
import org.json.JSONObject

/** 解析 JWT 中部 payload（不验签，仅用于读取业务字段）。 */
fun parseJwtPayload(token: String?): Map<String, Any?> {
    if (token.isNullOrBlank()) return emptyMap()
    val parts = token.split(".")
    // Any token that does not split into exactly three dot-separated parts yields an empty map.
    if (parts.size != 3) return emptyMap()
    return try {
        val bytes = Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING)
        val json = JSONObject(String(bytes, Charsets.UTF_8))
        buildMap {
            val keys = json.keys()
            while (keys.hasNext()) {
                val k = keys.next()
                put(k, json.opt(k))
            }
        }
    } catch (e: Exception) {
        emptyMap()
    }
}

fun jwtProfileSourceId(token: String?): Long {
    val m = parseJwtPayload(token)
    // Claims are tried in order and the first numeric one wins, so a string-valued claim is
    // skipped; 0 comes back when none match or the token can't be read.
    return (m["profile_source_id"] as? Number)?.toLong()
        ?: (m["source_id"] as? Number)?.toLong()
        ?: (m["SourceId"] as? Number)?.toLong()
        ?: 0L
}

fun jwtIdentityId(token: String?): Long {
    val m = parseJwtPayload(token)
    return (m["identity_id"] as? Number)?.toLong()
        ?: (m["IdentityId"] as? Number)?.toLong()
        ?: 0L
}

/*
 * Wraps a server list reply in a code, an ok flag and the document files, each of which may be
 * null.
 */
package com.bellebex.schoolbus.driver.data

import com.squareup.moshi.Json

data class ServerDocumentListEnvelope(
    @Json(name = "code") val code: String? = null,
    @Json(name = "ok") val ok: Boolean? = null,
    @Json(name = "data") val data: List<ServerDocumentFile>? = null,
)

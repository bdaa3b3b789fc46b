/*
 * Moshi model of one WeChat-linked identity whose fields all carry defaults: 0 for the two Long
 * ids and null for every text field.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

data class WechatIdentity(
    @Json(name = "source_id") val sourceId: Long = 0,
    @Json(name = "consumer_name") val consumerName: String? = null,
    @Json(name = "phone") val phone: String? = null,
    @Json(name = "identity_name") val identityName: String? = null,
    @Json(name = "create_org_name") val createOrgName: String? = null,
    @Json(name = "line_name") val lineName: String? = null,
    @Json(name = "tenant_id") val tenantId: Long = 0,
)

/*
 * Moshi request body sending one phone number under key "phone".
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

data class SendSmsRequest(@Json(name = "phone") val phone: String)

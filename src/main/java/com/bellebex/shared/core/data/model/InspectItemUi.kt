package com.bellebex.shared.core.data.model

/** UI 用的檢查項目資料 */
data class InspectItemUi(
    val name: String,
    val status: Int = 0,
    val note: String = "",
    val typeKey: String? = null,
    val typeValue: String? = null,
    val uploadType: Int? = null,
    val isDefault: Int? = null,
    val inspector: Int? = null,
)

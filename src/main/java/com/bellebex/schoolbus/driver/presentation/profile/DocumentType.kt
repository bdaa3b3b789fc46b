/*
 * Enumerates six uploadable document kinds, each pairing a key string with a Chinese display
 * label.
 */
package com.bellebex.schoolbus.driver.presentation.profile

/** 可上传的证件类型 */
enum class DocumentType(val key: String, val label: String) {
    /**
     * Each key is the constant's name in lowercase with hyphens.
     */
    ID_CARD_FRONT("id-card-front", "身份证正面"),
    ID_CARD_BACK("id-card-back", "身份证反面"),
    DRIVER_LICENSE_FRONT("driver-license-front", "驾驶证正面"),
    DRIVER_LICENSE_BACK("driver-license-back", "驾驶证反面"),
    NO_CRIMINAL_RECORD("no-criminal-record", "无犯罪记录"),
    HEALTH_CERTIFICATE("health-certificate", "体检证明"),
}

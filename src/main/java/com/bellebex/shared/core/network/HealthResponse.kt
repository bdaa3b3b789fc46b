package com.bellebex.shared.core.network

/**
 * 健康检查响应
 */
data class HealthResponse(
    val status: String,
    val timestamp: Long
)

package com.bellebex.shared.core.data.model

/**
 * Matched by constant name, so renaming a constant changes the expected JSON string.
 */
enum class TaskStatus {
    PENDING,       // 待出发
    IN_PROGRESS,   // 进行中
    COMPLETED      // 已完成
}

/*
 * Lists the two roles a person on board can hold, each with a display label.
 */
package com.bellebex.schoolbus.driver

/**
 * 车上人员角色
 */
enum class DriverRole(val displayName: String) {
    DRIVER("驾驶员"),
    CARETAKER("照管员")
}

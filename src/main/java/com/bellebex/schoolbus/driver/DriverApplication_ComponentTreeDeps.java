/*
 * Holds no members; it acts only as a type marker for Hilt.
 */
package com.bellebex.schoolbus.driver;

public final class DriverApplication_ComponentTreeDeps {
}

/*
 * Declares one method that takes an existing LocationService so an implementing class can inject
 * its dependencies.
 */
package com.bellebex.schoolbus.driver.service;

public interface LocationService_GeneratedInjector {
    void injectLocationService(LocationService service);
}

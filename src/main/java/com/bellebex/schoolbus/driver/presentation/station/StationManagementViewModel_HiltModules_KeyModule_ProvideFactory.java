/*
 * Lets Dagger obtain the StationManagementViewModel key string through a Factory: get delegates to
 * provide, which calls KeyModule.provide and checks that the result is not null.
 */
package com.bellebex.schoolbus.driver.presentation.station;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StationManagementViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static StationManagementViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The factory is stateless, so one instance, built on first access to InstanceHolder, is
    // shared by every caller.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(StationManagementViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final StationManagementViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StationManagementViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

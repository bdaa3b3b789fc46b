/*
 * Wires StationManagementViewModel into Hilt's ViewModel map, keyed by its fully qualified class
 * name through BindsModule, while KeyModule contributes the identical name to the key set.
 */
package com.bellebex.schoolbus.driver.presentation.station;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Never instantiated; it only groups the two nested modules, and each of those also has a private
 * constructor.
 */
public final class StationManagementViewModel_HiltModules {
  private StationManagementViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.bellebex.schoolbus.driver.presentation.station.StationManagementViewModel")
    public abstract ViewModel binds(StationManagementViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.bellebex.schoolbus.driver.presentation.station.StationManagementViewModel";
    }
  }
}

package com.bellebex.schoolbus.driver.presentation.station;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class StationManagementViewModel_HiltModules {
  private StationManagementViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    /**
     * The key must be the exact fully qualified name of StationManagementViewModel and match
     * KeyModule's string. A mismatch leaves the ViewModel unresolvable by name.
     */
    @Binds
    @IntoMap
    @StringKey("com.bellebex.schoolbus.driver.presentation.station.StationManagementViewModel")
    public abstract ViewModel binds(StationManagementViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.bellebex.schoolbus.driver.presentation.station.StationManagementViewModel";
    }
  }
}

/*
 * Registers CheckInViewModel with Hilt's view-model lookup. BindsModule puts the instance into a
 * map keyed by the fully qualified class name, and KeyModule adds the same name to a key set.
 */
package com.bellebex.schoolbus.driver.presentation.checkin;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CheckInViewModel_HiltModules {
  private CheckInViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.bellebex.schoolbus.driver.presentation.checkin.CheckInViewModel")
    public abstract ViewModel binds(CheckInViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // This literal must equal the @StringKey above; if they differ, the key set and map no
      // longer line up.
      return "com.bellebex.schoolbus.driver.presentation.checkin.CheckInViewModel";
    }
  }
}

/*
 * Registers LoginViewModel with Hilt's view-model multibindings: BindsModule puts the injected
 * instance into a map of ViewModel keyed by the class's fully qualified name, and KeyModule adds
 * that same name to the key set.
 */
package com.bellebex.schoolbus.driver.presentation.login;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class LoginViewModel_HiltModules {
  private LoginViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.bellebex.schoolbus.driver.presentation.login.LoginViewModel")
    public abstract ViewModel binds(LoginViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must match the StringKey on binds character for character, or the key set and the map
      // disagree.
      return "com.bellebex.schoolbus.driver.presentation.login.LoginViewModel";
    }
  }
}

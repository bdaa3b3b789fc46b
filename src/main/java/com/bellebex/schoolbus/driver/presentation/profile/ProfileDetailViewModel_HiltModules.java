/*
 * Exposes ProfileDetailViewModel to Hilt in two parts: the abstract BindsModule maps the
 * class-name string to the view model as a ViewModel, and KeyModule adds the same string to the
 * set of keys Hilt uses to recognise its view models.
 */
package com.bellebex.schoolbus.driver.presentation.profile;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ProfileDetailViewModel_HiltModules {
  private ProfileDetailViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.bellebex.schoolbus.driver.presentation.profile.ProfileDetailViewModel")
    public abstract ViewModel binds(ProfileDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.bellebex.schoolbus.driver.presentation.profile.ProfileDetailViewModel";
    }
  }
}

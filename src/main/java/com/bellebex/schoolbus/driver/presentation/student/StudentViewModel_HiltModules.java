/*
 * Contributes StudentViewModel to Hilt: BindsModule binds it into the ViewModel map under its
 * qualified class name, and KeyModule supplies that name to the key set, so the two literals must
 * stay equal.
 */
package com.bellebex.schoolbus.driver.presentation.student;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class StudentViewModel_HiltModules {
  private StudentViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.bellebex.schoolbus.driver.presentation.student.StudentViewModel")
    public abstract ViewModel binds(StudentViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.bellebex.schoolbus.driver.presentation.student.StudentViewModel";
    }
  }
}

/*
 * Registers TaskListViewModel with Hilt by binding it into the ViewModel map under its fully
 * qualified name and adding the same name to the key set, one contribution per nested module.
 */
package com.bellebex.schoolbus.driver.presentation.task;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class TaskListViewModel_HiltModules {
  private TaskListViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    /**
     * Abstract so that Dagger implements the binding itself; the argument comes from whatever
     * binding Dagger has for TaskListViewModel.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.bellebex.schoolbus.driver.presentation.task.TaskListViewModel")
    public abstract ViewModel binds(TaskListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.bellebex.schoolbus.driver.presentation.task.TaskListViewModel";
    }
  }
}

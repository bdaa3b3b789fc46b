/*
 * Wraps KeyModule.provide() from InspectDetailViewModel_HiltModules as a Dagger Factory<String>.
 * One shared instance is used, since the factory holds no state.
 */
package com.bellebex.schoolbus.driver.presentation.inspect;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InspectDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static InspectDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws a NullPointerException if provide() returns null. Here
    // provide() returns a fixed literal.
    return Preconditions.checkNotNullFromProvides(InspectDetailViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final InspectDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InspectDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

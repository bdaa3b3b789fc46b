/*
 * Wraps KeyModule.provide as a Dagger Factory of String, so the ProfileDetailViewModel key-set
 * contribution can be requested through the Factory interface. The factory holds no state, so
 * create always returns one shared instance, built lazily through the InstanceHolder idiom.
 */
package com.bellebex.schoolbus.driver.presentation.profile;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ProfileDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ProfileDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the @Provides method returns null; here the result is a
    // string literal, so the check always passes.
    return Preconditions.checkNotNullFromProvides(ProfileDetailViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ProfileDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProfileDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

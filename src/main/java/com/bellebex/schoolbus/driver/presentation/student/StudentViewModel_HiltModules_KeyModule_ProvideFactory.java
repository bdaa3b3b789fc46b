/*
 * Adapts StudentViewModel_HiltModules.KeyModule.provide to Dagger's Factory of String; get and the
 * static provide both return the same null-checked class-name string.
 */
package com.bellebex.schoolbus.driver.presentation.student;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StudentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static StudentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(StudentViewModel_HiltModules.KeyModule.provide());
  }

  // The holder class defers building the singleton until create first runs, relying on JVM class
  // initialisation for one-time, thread-safe setup.
  private static final class InstanceHolder {
    private static final StudentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StudentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

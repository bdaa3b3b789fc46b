/*
 * Exposes the debug flag from AppModule as a Dagger binding, through one shared stateless factory
 * instance.
 */
package com.bellebex.schoolbus.driver.di;

import dagger.internal.Factory;

public final class AppModule_ProvideIsDebugFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The primitive from provideIsDebug is autoboxed to Boolean to satisfy Factory<Boolean>.
    return provideIsDebug();
  }

  public static AppModule_ProvideIsDebugFactory create() {
    // The holder class is initialized on first access, so every create() call returns that same
    // instance.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provideIsDebug() {
    return AppModule.INSTANCE.provideIsDebug();
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvideIsDebugFactory INSTANCE = new AppModule_ProvideIsDebugFactory();
  }
}

/*
 * Supplies the useMock flag that the CheckIn, Location and Task API factories read. It has no
 * inputs, so a single shared factory object is enough. get() boxes the boolean returned by
 * NetworkModule.INSTANCE.provideUseMock.
 */
package com.bellebex.shared.core.di;

import dagger.internal.Factory;

public final class NetworkModule_ProvideUseMockFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provideUseMock();
  }

  public static NetworkModule_ProvideUseMockFactory create() {
    // Returns the same object on every call, since the factory holds no state.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provideUseMock() {
    return NetworkModule.INSTANCE.provideUseMock();
  }

  /**
   * Holder class: INSTANCE is created only when create() first touches this class. The JVM's class
   * initialization makes that first creation happen exactly once, even across threads.
   */
  private static final class InstanceHolder {
    private static final NetworkModule_ProvideUseMockFactory INSTANCE = new NetworkModule_ProvideUseMockFactory();
  }
}

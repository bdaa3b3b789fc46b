/*
 * Builds InspectSubmitStorage for Dagger from a lazily resolved Context. The provider is stored on
 * construction and only queried in get(), which then delegates to newInstance so the constructor
 * call lives in one place.
 */
package com.bellebex.schoolbus.driver.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InspectSubmitStorage_Factory implements Factory<InspectSubmitStorage> {
  private final Provider<Context> contextProvider;

  public InspectSubmitStorage_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public InspectSubmitStorage get() {
    // Each call resolves the Context again and returns a new storage object.
    return newInstance(contextProvider.get());
  }

  public static InspectSubmitStorage_Factory create(Provider<Context> contextProvider) {
    return new InspectSubmitStorage_Factory(contextProvider);
  }

  public static InspectSubmitStorage newInstance(Context context) {
    return new InspectSubmitStorage(context);
  }
}

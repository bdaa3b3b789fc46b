/*
 * Supplies CheckInRepository objects to Dagger, each wrapping a CheckInApi taken from the stored
 * provider. get() builds a new repository on every call, create wraps a provider in a factory, and
 * newInstance builds a repository from an API the caller already has.
 */
package com.bellebex.shared.core.data.repository;

import com.bellebex.shared.core.network.CheckInApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckInRepository_Factory implements Factory<CheckInRepository> {
  private final Provider<CheckInApi> checkInApiProvider;

  public CheckInRepository_Factory(Provider<CheckInApi> checkInApiProvider) {
    this.checkInApiProvider = checkInApiProvider;
  }

  @Override
  public CheckInRepository get() {
    // The API comes from the provider on each call, so whether repositories share one API depends
    // on that provider's binding.
    return newInstance(checkInApiProvider.get());
  }

  public static CheckInRepository_Factory create(Provider<CheckInApi> checkInApiProvider) {
    return new CheckInRepository_Factory(checkInApiProvider);
  }

  public static CheckInRepository newInstance(CheckInApi checkInApi) {
    return new CheckInRepository(checkInApi);
  }
}

/*
 * Supplies StationRepository objects to Dagger, each built around a StationApi taken from the
 * stored provider when get() runs. create wraps a provider in a factory, and newInstance builds a
 * repository from an API the caller already holds.
 */
package com.bellebex.shared.core.data.repository;

import com.bellebex.shared.core.network.StationApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StationRepository_Factory implements Factory<StationRepository> {
  private final Provider<StationApi> stationApiProvider;

  public StationRepository_Factory(Provider<StationApi> stationApiProvider) {
    this.stationApiProvider = stationApiProvider;
  }

  @Override
  public StationRepository get() {
    // Resolves the provider afresh on every call and returns a new repository each time.
    return newInstance(stationApiProvider.get());
  }

  public static StationRepository_Factory create(Provider<StationApi> stationApiProvider) {
    return new StationRepository_Factory(stationApiProvider);
  }

  public static StationRepository newInstance(StationApi stationApi) {
    return new StationRepository(stationApi);
  }
}

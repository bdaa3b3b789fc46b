/*
 * Supplies LocationRepository objects to Dagger, each wrapping a LocationApi read from the stored
 * provider. get() builds a new repository on every call, create wraps a provider in a factory, and
 * newInstance builds a repository from an API the caller already has.
 */
package com.bellebex.shared.core.data.repository;

import com.bellebex.shared.core.network.LocationApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationRepository_Factory implements Factory<LocationRepository> {
  private final Provider<LocationApi> locationApiProvider;

  public LocationRepository_Factory(Provider<LocationApi> locationApiProvider) {
    this.locationApiProvider = locationApiProvider;
  }

  @Override
  public LocationRepository get() {
    // Because each call builds a new repository, sharing one across consumers depends on how this
    // factory itself is bound.
    return newInstance(locationApiProvider.get());
  }

  public static LocationRepository_Factory create(Provider<LocationApi> locationApiProvider) {
    return new LocationRepository_Factory(locationApiProvider);
  }

  public static LocationRepository newInstance(LocationApi locationApi) {
    return new LocationRepository(locationApi);
  }
}

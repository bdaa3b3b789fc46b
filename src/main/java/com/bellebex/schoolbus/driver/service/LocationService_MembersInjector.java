/*
 * Fills the locationRepository field of a LocationService that is already built. injectMembers
 * takes a LocationRepository from the stored provider and passes it to the static setter. The
 * static create and injectLocationRepository methods let callers build the injector, or set the
 * field directly, without holding a provider.
 */
package com.bellebex.schoolbus.driver.service;

import com.bellebex.shared.core.data.repository.LocationRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationService_MembersInjector implements MembersInjector<LocationService> {

    private final Provider<LocationRepository> locationRepositoryProvider;

    public LocationService_MembersInjector(Provider<LocationRepository> locationRepositoryProvider) {
        this.locationRepositoryProvider = locationRepositoryProvider;
    }

    public static MembersInjector<LocationService> create(Provider<LocationRepository> locationRepositoryProvider) {
        return new LocationService_MembersInjector(locationRepositoryProvider);
    }

    @Override
    public void injectMembers(LocationService instance) {
        // The provider's get() runs on every injection, so whether two services share one
        // repository depends on how that provider is bound.
        injectLocationRepository(instance, locationRepositoryProvider.get());
    }

    public static void injectLocationRepository(LocationService instance, LocationRepository locationRepository) {
        // A plain field write from another class, so locationRepository must stay visible from
        // this package; making it private would break this line.
        instance.locationRepository = locationRepository;
    }
}

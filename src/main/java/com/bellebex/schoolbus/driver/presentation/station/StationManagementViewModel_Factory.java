/*
 * Creates StationManagementViewModel for Dagger from a single StationRepository provider. Each get
 * resolves the repository at that moment and constructs a new view model; the factory caches
 * nothing.
 */
package com.bellebex.schoolbus.driver.presentation.station;

import com.bellebex.shared.core.data.repository.StationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StationManagementViewModel_Factory implements Factory<StationManagementViewModel> {
  private final Provider<StationRepository> stationRepositoryProvider;

  public StationManagementViewModel_Factory(
      Provider<StationRepository> stationRepositoryProvider) {
    this.stationRepositoryProvider = stationRepositoryProvider;
  }

  @Override
  public StationManagementViewModel get() {
    return newInstance(stationRepositoryProvider.get());
  }

  public static StationManagementViewModel_Factory create(
      Provider<StationRepository> stationRepositoryProvider) {
    return new StationManagementViewModel_Factory(stationRepositoryProvider);
  }

  // Static path to the constructor when the repository is already resolved. get routes through it,
  // so both paths build the view model the same way.
  public static StationManagementViewModel newInstance(StationRepository stationRepository) {
    return new StationManagementViewModel(stationRepository);
  }
}

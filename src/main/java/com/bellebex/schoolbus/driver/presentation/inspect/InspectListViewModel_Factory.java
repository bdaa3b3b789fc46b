/*
 * Builds InspectListViewModel for Dagger from an InspectRepository and an InspectSubmitStorage.
 * The constructor just stores both providers. get() resolves them in order on each call and passes
 * them to newInstance, which calls the view model constructor. Both static methods are alternate
 * entry points, for wiring with providers or building from ready values.
 */
package com.bellebex.schoolbus.driver.presentation.inspect;

import com.bellebex.schoolbus.driver.data.InspectSubmitStorage;
import com.bellebex.shared.core.data.repository.InspectRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InspectListViewModel_Factory implements Factory<InspectListViewModel> {
  private final Provider<InspectRepository> inspectRepositoryProvider;

  private final Provider<InspectSubmitStorage> submitStorageProvider;

  public InspectListViewModel_Factory(Provider<InspectRepository> inspectRepositoryProvider,
      Provider<InspectSubmitStorage> submitStorageProvider) {
    this.inspectRepositoryProvider = inspectRepositoryProvider;
    this.submitStorageProvider = submitStorageProvider;
  }

  @Override
  public InspectListViewModel get() {
    // Each call resolves both providers again and returns a new InspectListViewModel. The
    // repository is fetched before the storage.
    return newInstance(inspectRepositoryProvider.get(), submitStorageProvider.get());
  }

  public static InspectListViewModel_Factory create(
      Provider<InspectRepository> inspectRepositoryProvider,
      Provider<InspectSubmitStorage> submitStorageProvider) {
    return new InspectListViewModel_Factory(inspectRepositoryProvider, submitStorageProvider);
  }

  public static InspectListViewModel newInstance(InspectRepository inspectRepository,
      InspectSubmitStorage submitStorage) {
    // The argument order must follow the InspectListViewModel constructor: repository, then submit
    // storage.
    return new InspectListViewModel(inspectRepository, submitStorage);
  }
}

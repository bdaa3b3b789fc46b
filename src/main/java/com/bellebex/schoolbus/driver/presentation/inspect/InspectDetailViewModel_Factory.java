/*
 * Builds InspectDetailViewModel for Dagger from four dependencies: the inspection repository, the
 * submit storage, the user session manager and the SavedStateHandle. The constructor only keeps
 * the providers. get() resolves each one in a fixed order and hands the results to newInstance,
 * the single place the view model constructor is called. create() wraps providers into a factory,
 * while newInstance builds directly from concrete values.
 */
package com.bellebex.schoolbus.driver.presentation.inspect;

import androidx.lifecycle.SavedStateHandle;

import com.bellebex.schoolbus.driver.data.InspectSubmitStorage;
import com.bellebex.schoolbus.driver.session.UserSessionManager;
import com.bellebex.shared.core.data.repository.InspectRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InspectDetailViewModel_Factory implements Factory<InspectDetailViewModel> {
  private final Provider<InspectRepository> inspectRepositoryProvider;

  private final Provider<InspectSubmitStorage> submitStorageProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * No provider is invoked here. Dependencies are only resolved later, inside get().
   */
  public InspectDetailViewModel_Factory(Provider<InspectRepository> inspectRepositoryProvider,
      Provider<InspectSubmitStorage> submitStorageProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.inspectRepositoryProvider = inspectRepositoryProvider;
    this.submitStorageProvider = submitStorageProvider;
    this.userSessionManagerProvider = userSessionManagerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public InspectDetailViewModel get() {
    // Providers are queried left to right, and again on every call, so each call produces a
    // separate InspectDetailViewModel. The argument order must match newInstance's parameters.
    return newInstance(inspectRepositoryProvider.get(), submitStorageProvider.get(), userSessionManagerProvider.get(), savedStateHandleProvider.get());
  }

  public static InspectDetailViewModel_Factory create(
      Provider<InspectRepository> inspectRepositoryProvider,
      Provider<InspectSubmitStorage> submitStorageProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new InspectDetailViewModel_Factory(inspectRepositoryProvider, submitStorageProvider, userSessionManagerProvider, savedStateHandleProvider);
  }

  public static InspectDetailViewModel newInstance(InspectRepository inspectRepository,
      InspectSubmitStorage submitStorage, UserSessionManager userSessionManager,
      SavedStateHandle savedStateHandle) {
    // The order is repository, storage, session manager, saved state. Adding a constructor
    // parameter means updating this call, the fields, both constructors' signatures and get().
    return new InspectDetailViewModel(inspectRepository, submitStorage, userSessionManager, savedStateHandle);
  }
}

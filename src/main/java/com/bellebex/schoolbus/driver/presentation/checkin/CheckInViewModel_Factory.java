/*
 * Builds CheckInViewModel for Dagger from a CheckInRepository and a SavedStateHandle. The
 * constructor only stores the two providers. Each get() resolves both and passes them to
 * newInstance, which calls the view model constructor. create() and newInstance are static entry
 * points, used either to wire providers or to build directly with concrete values.
 */
package com.bellebex.schoolbus.driver.presentation.checkin;

import androidx.lifecycle.SavedStateHandle;

import com.bellebex.shared.core.data.repository.CheckInRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckInViewModel_Factory implements Factory<CheckInViewModel> {
  private final Provider<CheckInRepository> checkInRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public CheckInViewModel_Factory(Provider<CheckInRepository> checkInRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.checkInRepositoryProvider = checkInRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public CheckInViewModel get() {
    // The repository provider is queried before the SavedStateHandle provider, and both are
    // queried on every call. Each call therefore yields a new CheckInViewModel.
    return newInstance(checkInRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static CheckInViewModel_Factory create(
      Provider<CheckInRepository> checkInRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new CheckInViewModel_Factory(checkInRepositoryProvider, savedStateHandleProvider);
  }

  /**
   * The argument order here must match the CheckInViewModel constructor: repository first, then
   * saved state.
   */
  public static CheckInViewModel newInstance(CheckInRepository checkInRepository,
      SavedStateHandle savedStateHandle) {
    return new CheckInViewModel(checkInRepository, savedStateHandle);
  }
}

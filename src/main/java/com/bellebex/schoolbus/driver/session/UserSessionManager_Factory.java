/*
 * Builds UserSessionManager objects for Dagger from three dependencies: a Context, a
 * DocumentUploadStorage and an InspectSubmitStorage. The constructor only stores the three
 * providers. Each get() call resolves all three and passes the values to newInstance, so every
 * call yields a new manager. The static create method wraps providers in a factory, and
 * newInstance builds a manager from values that are already at hand.
 */
package com.bellebex.schoolbus.driver.session;

import android.content.Context;

import com.bellebex.schoolbus.driver.data.DocumentUploadStorage;
import com.bellebex.schoolbus.driver.data.InspectSubmitStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserSessionManager_Factory implements Factory<UserSessionManager> {
  private final Provider<Context> contextProvider;

  private final Provider<DocumentUploadStorage> documentStorageProvider;

  private final Provider<InspectSubmitStorage> inspectSubmitStorageProvider;

  /**
   * Nothing is resolved here; the providers are first used inside get().
   */
  public UserSessionManager_Factory(Provider<Context> contextProvider,
      Provider<DocumentUploadStorage> documentStorageProvider,
      Provider<InspectSubmitStorage> inspectSubmitStorageProvider) {
    this.contextProvider = contextProvider;
    this.documentStorageProvider = documentStorageProvider;
    this.inspectSubmitStorageProvider = inspectSubmitStorageProvider;
  }

  @Override
  public UserSessionManager get() {
    // The providers are read in constructor-parameter order. If any one of them throws, no manager
    // is built.
    return newInstance(contextProvider.get(), documentStorageProvider.get(), inspectSubmitStorageProvider.get());
  }

  public static UserSessionManager_Factory create(Provider<Context> contextProvider,
      Provider<DocumentUploadStorage> documentStorageProvider,
      Provider<InspectSubmitStorage> inspectSubmitStorageProvider) {
    return new UserSessionManager_Factory(contextProvider, documentStorageProvider, inspectSubmitStorageProvider);
  }

  /**
   * Skips the providers entirely, so callers must already hold all three dependencies.
   */
  public static UserSessionManager newInstance(Context context, DocumentUploadStorage documentStorage,
      InspectSubmitStorage inspectSubmitStorage) {
    return new UserSessionManager(context, documentStorage, inspectSubmitStorage);
  }
}

/*
 * Builds ProfileDetailViewModel instances for Dagger from five providers: a profile repository, a
 * session manager, an ImgBedService, document upload storage and a token manager. The constructor
 * and create only store the providers. Each call to get asks every provider for a value at that
 * moment and passes the five to newInstance, which calls the view-model constructor in the same
 * order. Nothing is cached here, so each get returns a new view model.
 */
package com.bellebex.schoolbus.driver.presentation.profile;

import com.bellebex.schoolbus.driver.data.DocumentUploadStorage;
import com.bellebex.schoolbus.driver.data.ImgBedService;
import com.bellebex.schoolbus.driver.session.UserSessionManager;
import com.bellebex.shared.core.auth.TokenManager;
import com.bellebex.shared.core.data.repository.ProfileRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ProfileDetailViewModel_Factory implements Factory<ProfileDetailViewModel> {
  // Providers are held rather than resolved values, so dependencies are fetched at each get and
  // not when the factory is built.
  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<UserSessionManager> sessionManagerProvider;

  private final Provider<ImgBedService> imgBedServiceProvider;

  private final Provider<DocumentUploadStorage> documentStorageProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public ProfileDetailViewModel_Factory(Provider<ProfileRepository> profileRepositoryProvider,
      Provider<UserSessionManager> sessionManagerProvider,
      Provider<ImgBedService> imgBedServiceProvider,
      Provider<DocumentUploadStorage> documentStorageProvider,
      Provider<TokenManager> tokenManagerProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.imgBedServiceProvider = imgBedServiceProvider;
    this.documentStorageProvider = documentStorageProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public ProfileDetailViewModel get() {
    // Arguments follow the view-model constructor's parameter order; any change to that
    // constructor must be mirrored here and in newInstance.
    return newInstance(profileRepositoryProvider.get(), sessionManagerProvider.get(), imgBedServiceProvider.get(), documentStorageProvider.get(), tokenManagerProvider.get());
  }

  // Static entry point equal to calling the constructor. It allocates a new factory on each call,
  // unlike the key-string factories, which share one instance.
  public static ProfileDetailViewModel_Factory create(
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<UserSessionManager> sessionManagerProvider,
      Provider<ImgBedService> imgBedServiceProvider,
      Provider<DocumentUploadStorage> documentStorageProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new ProfileDetailViewModel_Factory(profileRepositoryProvider, sessionManagerProvider, imgBedServiceProvider, documentStorageProvider, tokenManagerProvider);
  }

  // Lets callers that already hold the five dependencies build the view model without going
  // through providers.
  public static ProfileDetailViewModel newInstance(ProfileRepository profileRepository,
      UserSessionManager sessionManager, ImgBedService imgBedService,
      DocumentUploadStorage documentStorage, TokenManager tokenManager) {
    return new ProfileDetailViewModel(profileRepository, sessionManager, imgBedService, documentStorage, tokenManager);
  }
}

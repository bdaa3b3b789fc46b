/*
 * Fills MainActivity's tokenManager and sessionManager fields from Dagger providers. injectMembers
 * asks each provider once per call, token manager first, and assigns the results directly to the
 * fields. Those fields are therefore not private, and they hold values only once injection has
 * run.
 */
package com.bellebex.schoolbus.driver;

import com.bellebex.schoolbus.driver.session.UserSessionManager;
import com.bellebex.shared.core.auth.TokenManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<UserSessionManager> sessionManagerProvider;

  public MainActivity_MembersInjector(Provider<TokenManager> tokenManagerProvider,
      Provider<UserSessionManager> sessionManagerProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<TokenManager> tokenManagerProvider,
      Provider<UserSessionManager> sessionManagerProvider) {
    return new MainActivity_MembersInjector(tokenManagerProvider, sessionManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectTokenManager(instance, tokenManagerProvider.get());
    injectSessionManager(instance, sessionManagerProvider.get());
  }

  /**
   * Static, so a component can assign an instance it already resolved without building this
   * injector.
   */
  public static void injectTokenManager(MainActivity instance, TokenManager tokenManager) {
    instance.tokenManager = tokenManager;
  }

  public static void injectSessionManager(MainActivity instance,
      UserSessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }
}

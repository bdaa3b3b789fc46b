/*
 * Produces the OkHttpClient binding from an auth Interceptor and an isDebug flag. Both values go
 * to NetworkModule.INSTANCE.provideOkHttpClient, and the result passes Dagger's null check. The
 * Retrofit factory consumes this client as one of its inputs. create wraps the two providers in a
 * factory, and provideOkHttpClient works on plain values.
 */
package com.bellebex.shared.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<Interceptor> authInterceptorProvider;

  /**
   * A boxed Boolean that get() unboxes; a null here surfaces as a NullPointerException inside
   * get().
   */
  private final Provider<Boolean> isDebugProvider;

  public NetworkModule_ProvideOkHttpClientFactory(Provider<Interceptor> authInterceptorProvider,
      Provider<Boolean> isDebugProvider) {
    this.authInterceptorProvider = authInterceptorProvider;
    this.isDebugProvider = isDebugProvider;
  }

  @Override
  public OkHttpClient get() {
    // Every call asks the module for a client, so whether clients are shared depends on how this
    // factory is bound.
    return provideOkHttpClient(authInterceptorProvider.get(), isDebugProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      Provider<Interceptor> authInterceptorProvider, Provider<Boolean> isDebugProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(authInterceptorProvider, isDebugProvider);
  }

  public static OkHttpClient provideOkHttpClient(Interceptor authInterceptor, boolean isDebug) {
    // A null client from the module becomes a NullPointerException here instead of reaching
    // callers.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient(authInterceptor, isDebug));
  }
}

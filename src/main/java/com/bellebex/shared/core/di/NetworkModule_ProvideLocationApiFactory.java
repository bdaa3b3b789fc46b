/*
 * Produces the LocationApi binding by passing a Retrofit, a MockLocationApi and a useMock flag to
 * NetworkModule.INSTANCE. The module method decides which API to return, and the result passes
 * through Dagger's null check. create wraps three providers in a factory, and provideLocationApi
 * works on values the caller already holds.
 */
package com.bellebex.shared.core.di;

import com.bellebex.shared.core.network.LocationApi;
import com.bellebex.shared.core.network.MockLocationApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideLocationApiFactory implements Factory<LocationApi> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<MockLocationApi> mockLocationApiProvider;

  /**
   * A boxed Boolean; get() unboxes it, so a null from this provider throws a NullPointerException.
   */
  private final Provider<Boolean> useMockProvider;

  public NetworkModule_ProvideLocationApiFactory(Provider<Retrofit> retrofitProvider,
      Provider<MockLocationApi> mockLocationApiProvider, Provider<Boolean> useMockProvider) {
    this.retrofitProvider = retrofitProvider;
    this.mockLocationApiProvider = mockLocationApiProvider;
    this.useMockProvider = useMockProvider;
  }

  @Override
  public LocationApi get() {
    // Both candidate dependencies are resolved before the flag is consulted. So the Retrofit and
    // the mock are both built whatever useMock turns out to be.
    return provideLocationApi(retrofitProvider.get(), mockLocationApiProvider.get(), useMockProvider.get());
  }

  public static NetworkModule_ProvideLocationApiFactory create(
      Provider<Retrofit> retrofitProvider, Provider<MockLocationApi> mockLocationApiProvider,
      Provider<Boolean> useMockProvider) {
    return new NetworkModule_ProvideLocationApiFactory(retrofitProvider, mockLocationApiProvider, useMockProvider);
  }

  public static LocationApi provideLocationApi(Retrofit retrofit, MockLocationApi mockApi,
      boolean useMock) {
    // checkNotNullFromProvides throws if the module returns null, so a LocationApi is never handed
    // out as null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideLocationApi(retrofit, mockApi, useMock));
  }
}

/*
 * Produces the CheckInApi binding by passing a Retrofit, a MockCheckInApi and a useMock flag to
 * the shared NetworkModule.INSTANCE. The choice between the real API and the mock is left to that
 * module method. Before anything is returned, the result passes through Dagger's null check.
 */
package com.bellebex.shared.core.di;

import com.bellebex.shared.core.network.CheckInApi;
import com.bellebex.shared.core.network.MockCheckInApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideCheckInApiFactory implements Factory<CheckInApi> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<MockCheckInApi> mockCheckInApiProvider;

  /**
   * Holds a boxed Boolean that get() unboxes, so a provider returning null would throw a
   * NullPointerException there.
   */
  private final Provider<Boolean> useMockProvider;

  public NetworkModule_ProvideCheckInApiFactory(Provider<Retrofit> retrofitProvider,
      Provider<MockCheckInApi> mockCheckInApiProvider, Provider<Boolean> useMockProvider) {
    this.retrofitProvider = retrofitProvider;
    this.mockCheckInApiProvider = mockCheckInApiProvider;
    this.useMockProvider = useMockProvider;
  }

  @Override
  public CheckInApi get() {
    // All three providers are resolved before the module picks one API. So a Retrofit is built
    // even in mock mode, and a MockCheckInApi is built even when the real API is used.
    return provideCheckInApi(retrofitProvider.get(), mockCheckInApiProvider.get(), useMockProvider.get());
  }

  public static NetworkModule_ProvideCheckInApiFactory create(
      Provider<Retrofit> retrofitProvider, Provider<MockCheckInApi> mockCheckInApiProvider,
      Provider<Boolean> useMockProvider) {
    return new NetworkModule_ProvideCheckInApiFactory(retrofitProvider, mockCheckInApiProvider, useMockProvider);
  }

  public static CheckInApi provideCheckInApi(Retrofit retrofit, MockCheckInApi mockApi,
      boolean useMock) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers never receive a null CheckInApi.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideCheckInApi(retrofit, mockApi, useMock));
  }
}

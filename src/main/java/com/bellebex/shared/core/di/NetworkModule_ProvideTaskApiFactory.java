/*
 * Produces the TaskApi binding by passing a Retrofit, a MockTaskApi and a useMock flag to
 * NetworkModule.INSTANCE.provideTaskApi. The module method selects the API, and the result passes
 * Dagger's null check. create wraps the three providers in a factory, and provideTaskApi works on
 * values the caller already holds.
 */
package com.bellebex.shared.core.di;

import com.bellebex.shared.core.network.MockTaskApi;
import com.bellebex.shared.core.network.TaskApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideTaskApiFactory implements Factory<TaskApi> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<MockTaskApi> mockTaskApiProvider;

  /**
   * A boxed Boolean; get() unboxes it, so a null from this provider throws a NullPointerException.
   */
  private final Provider<Boolean> useMockProvider;

  public NetworkModule_ProvideTaskApiFactory(Provider<Retrofit> retrofitProvider,
      Provider<MockTaskApi> mockTaskApiProvider, Provider<Boolean> useMockProvider) {
    this.retrofitProvider = retrofitProvider;
    this.mockTaskApiProvider = mockTaskApiProvider;
    this.useMockProvider = useMockProvider;
  }

  @Override
  public TaskApi get() {
    // All three providers are resolved before the module decides. So both the Retrofit and the
    // mock are built on every call, whichever one is returned.
    return provideTaskApi(retrofitProvider.get(), mockTaskApiProvider.get(), useMockProvider.get());
  }

  public static NetworkModule_ProvideTaskApiFactory create(Provider<Retrofit> retrofitProvider,
      Provider<MockTaskApi> mockTaskApiProvider, Provider<Boolean> useMockProvider) {
    return new NetworkModule_ProvideTaskApiFactory(retrofitProvider, mockTaskApiProvider, useMockProvider);
  }

  public static TaskApi provideTaskApi(Retrofit retrofit, MockTaskApi mockTaskApi, boolean useMock) {
    // A null TaskApi from the module is rejected here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideTaskApi(retrofit, mockTaskApi, useMock));
  }
}

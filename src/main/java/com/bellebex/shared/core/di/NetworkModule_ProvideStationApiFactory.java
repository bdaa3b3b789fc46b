/*
 * Produces the StationApi binding by passing a Retrofit from the stored provider to
 * NetworkModule.INSTANCE.provideStationApi. The result passes through Dagger's null check. There
 * is no mock or flag input here.
 */
package com.bellebex.shared.core.di;

import com.bellebex.shared.core.network.StationApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideStationApiFactory implements Factory<StationApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideStationApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public StationApi get() {
    // The Retrofit is fetched from its provider on every call.
    return provideStationApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideStationApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideStationApiFactory(retrofitProvider);
  }

  public static StationApi provideStationApi(Retrofit retrofit) {
    // checkNotNullFromProvides turns a null module result into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideStationApi(retrofit));
  }
}

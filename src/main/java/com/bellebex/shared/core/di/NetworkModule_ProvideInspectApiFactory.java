/*
 * Produces the InspectApi binding by passing a Retrofit from the stored provider to
 * NetworkModule.INSTANCE.provideInspectApi. The result passes through Dagger's null check. Unlike
 * the CheckIn, Location and Task API factories, this one takes no mock or flag.
 */
package com.bellebex.shared.core.di;

import com.bellebex.shared.core.network.InspectApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideInspectApiFactory implements Factory<InspectApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideInspectApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public InspectApi get() {
    // A Retrofit is resolved on every call, so how often it is built depends on that provider's
    // binding.
    return provideInspectApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideInspectApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideInspectApiFactory(retrofitProvider);
  }

  public static InspectApi provideInspectApi(Retrofit retrofit) {
    // checkNotNullFromProvides turns a null return from the module into a NullPointerException, so
    // callers never receive null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideInspectApi(retrofit));
  }
}

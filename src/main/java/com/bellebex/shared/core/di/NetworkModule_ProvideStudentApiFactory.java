/*
 * Adapts NetworkModule.provideStudentApi to Dagger's Factory, pulling a Retrofit from its provider
 * on each get().
 */
package com.bellebex.shared.core.di;

import com.bellebex.shared.core.network.StudentApi;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideStudentApiFactory implements Factory<StudentApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideStudentApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public StudentApi get() {
    // This class stores only the provider, so whether each get() sees the same Retrofit depends on
    // the provider passed in.
    return provideStudentApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideStudentApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideStudentApiFactory(retrofitProvider);
  }

  /**
   * A null from the module method throws a NullPointerException here instead of reaching callers.
   */
  public static StudentApi provideStudentApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideStudentApi(retrofit));
  }
}

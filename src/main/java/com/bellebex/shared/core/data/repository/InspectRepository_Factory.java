/*
 * Supplies InspectRepository objects to Dagger. Each one is built around an InspectApi read from
 * the stored provider at get() time. create wraps a provider in a factory, and newInstance builds
 * a repository straight from an API the caller already holds.
 */
package com.bellebex.shared.core.data.repository;

import com.bellebex.shared.core.network.InspectApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InspectRepository_Factory implements Factory<InspectRepository> {
  private final Provider<InspectApi> inspectApiProvider;

  public InspectRepository_Factory(Provider<InspectApi> inspectApiProvider) {
    this.inspectApiProvider = inspectApiProvider;
  }

  @Override
  public InspectRepository get() {
    // A new repository is built on every call, even when the provider returns the same API.
    return newInstance(inspectApiProvider.get());
  }

  public static InspectRepository_Factory create(Provider<InspectApi> inspectApiProvider) {
    return new InspectRepository_Factory(inspectApiProvider);
  }

  public static InspectRepository newInstance(InspectApi inspectApi) {
    return new InspectRepository(inspectApi);
  }
}

/*
 * Supplies ImgBedService objects to Dagger. get() resolves a Moshi instance through the stored
 * provider and passes it to newInstance, which holds the only constructor call.
 */
package com.bellebex.schoolbus.driver.data;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImgBedService_Factory implements Factory<ImgBedService> {
  private final Provider<Moshi> moshiProvider;

  public ImgBedService_Factory(Provider<Moshi> moshiProvider) {
    this.moshiProvider = moshiProvider;
  }

  @Override
  public ImgBedService get() {
    return newInstance(moshiProvider.get());
  }

  public static ImgBedService_Factory create(Provider<Moshi> moshiProvider) {
    return new ImgBedService_Factory(moshiProvider);
  }

  /**
   * This can be called directly with a ready Moshi to skip the provider lookup.
   */
  public static ImgBedService newInstance(Moshi moshi) {
    return new ImgBedService(moshi);
  }
}

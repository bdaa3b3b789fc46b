/*
 * Creates DocumentUploadStorage instances for Dagger. It holds a Context provider and does not
 * call it until get() runs, so each get() resolves a Context and passes it through newInstance to
 * the constructor.
 */
package com.bellebex.schoolbus.driver.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DocumentUploadStorage_Factory implements Factory<DocumentUploadStorage> {
  private final Provider<Context> contextProvider;

  public DocumentUploadStorage_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DocumentUploadStorage get() {
    // The Context is fetched here on every call, not at construction, so any scoping of the
    // Context binding is decided by whatever provider was handed in.
    return newInstance(contextProvider.get());
  }

  public static DocumentUploadStorage_Factory create(Provider<Context> contextProvider) {
    return new DocumentUploadStorage_Factory(contextProvider);
  }

  public static DocumentUploadStorage newInstance(Context context) {
    return new DocumentUploadStorage(context);
  }
}

/*
 * Supplies StudentRepository objects to Dagger, each wrapping a StudentApi read from the stored
 * provider. get() builds a new repository on every call, create wraps a provider in a factory, and
 * newInstance builds one from an API the caller already has.
 */
package com.bellebex.shared.core.data.repository;

import com.bellebex.shared.core.network.StudentApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StudentRepository_Factory implements Factory<StudentRepository> {
  private final Provider<StudentApi> studentApiProvider;

  public StudentRepository_Factory(Provider<StudentApi> studentApiProvider) {
    this.studentApiProvider = studentApiProvider;
  }

  @Override
  public StudentRepository get() {
    // No caching happens here, so each call yields a distinct repository.
    return newInstance(studentApiProvider.get());
  }

  public static StudentRepository_Factory create(Provider<StudentApi> studentApiProvider) {
    return new StudentRepository_Factory(studentApiProvider);
  }

  public static StudentRepository newInstance(StudentApi studentApi) {
    return new StudentRepository(studentApi);
  }
}

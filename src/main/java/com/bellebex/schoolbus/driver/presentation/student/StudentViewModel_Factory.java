/*
 * Dagger factory for StudentViewModel that holds a StudentRepository provider. get pulls a
 * repository at call time and hands it to newInstance, so every call returns a fresh view model.
 */
package com.bellebex.schoolbus.driver.presentation.student;

import com.bellebex.shared.core.data.repository.StudentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StudentViewModel_Factory implements Factory<StudentViewModel> {
  private final Provider<StudentRepository> studentRepositoryProvider;

  public StudentViewModel_Factory(Provider<StudentRepository> studentRepositoryProvider) {
    this.studentRepositoryProvider = studentRepositoryProvider;
  }

  @Override
  public StudentViewModel get() {
    return newInstance(studentRepositoryProvider.get());
  }

  // Allocates a new factory on each call, unlike the key-string factories, which share a single
  // instance.
  public static StudentViewModel_Factory create(
      Provider<StudentRepository> studentRepositoryProvider) {
    return new StudentViewModel_Factory(studentRepositoryProvider);
  }

  public static StudentViewModel newInstance(StudentRepository studentRepository) {
    return new StudentViewModel(studentRepository);
  }
}

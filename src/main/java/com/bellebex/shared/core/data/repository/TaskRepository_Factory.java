/*
 * Supplies TaskRepository objects to Dagger, each wrapping a TaskApi read from the stored provider
 * at get() time. create wraps a provider in a factory, and newInstance builds a repository from an
 * API the caller already holds.
 */
package com.bellebex.shared.core.data.repository;

import com.bellebex.shared.core.network.TaskApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskRepository_Factory implements Factory<TaskRepository> {
  private final Provider<TaskApi> taskApiProvider;

  public TaskRepository_Factory(Provider<TaskApi> taskApiProvider) {
    this.taskApiProvider = taskApiProvider;
  }

  @Override
  public TaskRepository get() {
    // Each call builds a separate repository around whatever API the provider returns.
    return newInstance(taskApiProvider.get());
  }

  public static TaskRepository_Factory create(Provider<TaskApi> taskApiProvider) {
    return new TaskRepository_Factory(taskApiProvider);
  }

  public static TaskRepository newInstance(TaskApi taskApi) {
    return new TaskRepository(taskApi);
  }
}

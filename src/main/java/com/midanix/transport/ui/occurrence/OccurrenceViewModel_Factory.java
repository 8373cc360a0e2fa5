/*
 * Supplies OccurrenceViewModel to Dagger. get() resolves the occurrence repository from its
 * provider on every call and constructs the view model through newInstance.
 */
package com.midanix.transport.ui.occurrence;

import com.midanix.transport.data.repository.OccurrenceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OccurrenceViewModel_Factory implements Factory<OccurrenceViewModel> {
  private final Provider<OccurrenceRepository> repositoryProvider;

  public OccurrenceViewModel_Factory(Provider<OccurrenceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public OccurrenceViewModel get() {
    // A fresh view model is built per call. Whether the repository is shared depends on the
    // provider's scope.
    return newInstance(repositoryProvider.get());
  }

  public static OccurrenceViewModel_Factory create(
      Provider<OccurrenceRepository> repositoryProvider) {
    return new OccurrenceViewModel_Factory(repositoryProvider);
  }

  /**
   * Static path for callers that already hold a repository.
   */
  public static OccurrenceViewModel newInstance(OccurrenceRepository repository) {
    return new OccurrenceViewModel(repository);
  }
}

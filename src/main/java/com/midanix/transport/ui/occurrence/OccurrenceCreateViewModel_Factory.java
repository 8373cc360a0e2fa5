/*
 * Creates OccurrenceCreateViewModel for Dagger from an occurrence repository and a trip
 * repository, each held behind a Provider. Calling get() resolves the occurrence repository first
 * and the trip repository second, then passes them to newInstance, which calls the constructor.
 * create wraps a pair of providers in a new factory.
 */
package com.midanix.transport.ui.occurrence;

import com.midanix.transport.data.repository.OccurrenceRepository;
import com.midanix.transport.data.repository.TripRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OccurrenceCreateViewModel_Factory implements Factory<OccurrenceCreateViewModel> {
  private final Provider<OccurrenceRepository> occurrenceRepositoryProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  public OccurrenceCreateViewModel_Factory(
      Provider<OccurrenceRepository> occurrenceRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider) {
    this.occurrenceRepositoryProvider = occurrenceRepositoryProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
  }

  @Override
  public OccurrenceCreateViewModel get() {
    // Both providers are called on every get(), so each call yields a new view model.
    return newInstance(occurrenceRepositoryProvider.get(), tripRepositoryProvider.get());
  }

  public static OccurrenceCreateViewModel_Factory create(
      Provider<OccurrenceRepository> occurrenceRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider) {
    return new OccurrenceCreateViewModel_Factory(occurrenceRepositoryProvider, tripRepositoryProvider);
  }

  /**
   * The argument order must match the view model's constructor, with the occurrence repository
   * first and the trip repository second.
   */
  public static OccurrenceCreateViewModel newInstance(OccurrenceRepository occurrenceRepository,
      TripRepository tripRepository) {
    return new OccurrenceCreateViewModel(occurrenceRepository, tripRepository);
  }
}

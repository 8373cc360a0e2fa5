/*
 * Assembles OccurrenceRepository objects from providers for an occurrence DAO, an occurrence API
 * and the PendingSyncManager. The providers are stored untouched at construction and resolved only
 * inside get(), which hands the three resolved values to newInstance. Callers that already hold
 * the dependencies can call newInstance directly and bypass the providers.
 */
package com.midanix.transport.data.repository;

import com.midanix.transport.data.local.dao.OccurrenceDao;
import com.midanix.transport.data.remote.api.OccurrenceApi;
import com.midanix.transport.data.sync.PendingSyncManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OccurrenceRepository_Factory implements Factory<OccurrenceRepository> {
  private final Provider<OccurrenceDao> occurrenceDaoProvider;

  private final Provider<OccurrenceApi> occurrenceApiProvider;

  private final Provider<PendingSyncManager> pendingSyncManagerProvider;

  public OccurrenceRepository_Factory(Provider<OccurrenceDao> occurrenceDaoProvider,
      Provider<OccurrenceApi> occurrenceApiProvider,
      Provider<PendingSyncManager> pendingSyncManagerProvider) {
    this.occurrenceDaoProvider = occurrenceDaoProvider;
    this.occurrenceApiProvider = occurrenceApiProvider;
    this.pendingSyncManagerProvider = pendingSyncManagerProvider;
  }

  @Override
  public OccurrenceRepository get() {
    // Each call resolves all three providers and returns a new repository, and the factory holds
    // no instance between calls.
    return newInstance(occurrenceDaoProvider.get(), occurrenceApiProvider.get(), pendingSyncManagerProvider.get());
  }

  public static OccurrenceRepository_Factory create(
      Provider<OccurrenceDao> occurrenceDaoProvider,
      Provider<OccurrenceApi> occurrenceApiProvider,
      Provider<PendingSyncManager> pendingSyncManagerProvider) {
    return new OccurrenceRepository_Factory(occurrenceDaoProvider, occurrenceApiProvider, pendingSyncManagerProvider);
  }

  public static OccurrenceRepository newInstance(OccurrenceDao occurrenceDao,
      OccurrenceApi occurrenceApi, PendingSyncManager pendingSyncManager) {
    // This is the single place the repository constructor is invoked, both from get() and from
    // direct callers.
    return new OccurrenceRepository(occurrenceDao, occurrenceApi, pendingSyncManager);
  }
}

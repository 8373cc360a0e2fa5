/*
 * Assembles TripRepository objects from four providers: a trip DAO, a DAO for trip-student
 * records, a trip API and the PendingSyncManager. The constructor, create() and newInstance() keep
 * the same parameter order, and get() resolves every provider in that order before handing the
 * values to newInstance. No instance is cached between calls, so each get() returns a new
 * repository.
 */
package com.midanix.transport.data.repository;

import com.midanix.transport.data.local.dao.TripDao;
import com.midanix.transport.data.local.dao.TripStudentDao;
import com.midanix.transport.data.remote.api.TripApi;
import com.midanix.transport.data.sync.PendingSyncManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TripRepository_Factory implements Factory<TripRepository> {
  private final Provider<TripDao> tripDaoProvider;

  private final Provider<TripStudentDao> tripStudentDaoProvider;

  private final Provider<TripApi> tripApiProvider;

  private final Provider<PendingSyncManager> pendingSyncManagerProvider;

  public TripRepository_Factory(Provider<TripDao> tripDaoProvider,
      Provider<TripStudentDao> tripStudentDaoProvider, Provider<TripApi> tripApiProvider,
      Provider<PendingSyncManager> pendingSyncManagerProvider) {
    this.tripDaoProvider = tripDaoProvider;
    this.tripStudentDaoProvider = tripStudentDaoProvider;
    this.tripApiProvider = tripApiProvider;
    this.pendingSyncManagerProvider = pendingSyncManagerProvider;
  }

  @Override
  public TripRepository get() {
    // All four providers are called on every invocation, so an exception thrown while building any
    // one dependency propagates out of this call.
    return newInstance(tripDaoProvider.get(), tripStudentDaoProvider.get(), tripApiProvider.get(), pendingSyncManagerProvider.get());
  }

  public static TripRepository_Factory create(Provider<TripDao> tripDaoProvider,
      Provider<TripStudentDao> tripStudentDaoProvider, Provider<TripApi> tripApiProvider,
      Provider<PendingSyncManager> pendingSyncManagerProvider) {
    return new TripRepository_Factory(tripDaoProvider, tripStudentDaoProvider, tripApiProvider, pendingSyncManagerProvider);
  }

  public static TripRepository newInstance(TripDao tripDao, TripStudentDao tripStudentDao,
      TripApi tripApi, PendingSyncManager pendingSyncManager) {
    return new TripRepository(tripDao, tripStudentDao, tripApi, pendingSyncManager);
  }
}

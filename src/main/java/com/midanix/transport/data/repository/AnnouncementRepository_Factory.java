/*
 * Assembles AnnouncementRepository objects for dependency injection from three stored providers: a
 * local DAO, a remote API and a PendingSyncManager. The constructor only keeps the providers, so
 * nothing is resolved until get() runs. Each get() call fetches all three dependencies in
 * constructor order and passes them to newInstance, the one place the repository constructor is
 * called. create() is a static shorthand for the constructor.
 */
package com.midanix.transport.data.repository;

import com.midanix.transport.data.local.dao.AnnouncementDao;
import com.midanix.transport.data.remote.api.AnnouncementApi;
import com.midanix.transport.data.sync.PendingSyncManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnnouncementRepository_Factory implements Factory<AnnouncementRepository> {
  private final Provider<AnnouncementDao> announcementDaoProvider;

  private final Provider<AnnouncementApi> announcementApiProvider;

  private final Provider<PendingSyncManager> pendingSyncManagerProvider;

  public AnnouncementRepository_Factory(Provider<AnnouncementDao> announcementDaoProvider,
      Provider<AnnouncementApi> announcementApiProvider,
      Provider<PendingSyncManager> pendingSyncManagerProvider) {
    this.announcementDaoProvider = announcementDaoProvider;
    this.announcementApiProvider = announcementApiProvider;
    this.pendingSyncManagerProvider = pendingSyncManagerProvider;
  }

  @Override
  public AnnouncementRepository get() {
    // This factory caches nothing, so the providers are queried on every call and each call
    // returns a new repository.
    return newInstance(announcementDaoProvider.get(), announcementApiProvider.get(), pendingSyncManagerProvider.get());
  }

  public static AnnouncementRepository_Factory create(
      Provider<AnnouncementDao> announcementDaoProvider,
      Provider<AnnouncementApi> announcementApiProvider,
      Provider<PendingSyncManager> pendingSyncManagerProvider) {
    return new AnnouncementRepository_Factory(announcementDaoProvider, announcementApiProvider, pendingSyncManagerProvider);
  }

  public static AnnouncementRepository newInstance(AnnouncementDao announcementDao,
      AnnouncementApi announcementApi, PendingSyncManager pendingSyncManager) {
    return new AnnouncementRepository(announcementDao, announcementApi, pendingSyncManager);
  }
}

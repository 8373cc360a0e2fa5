/*
 * Creates SyncWorker objects, which need two values supplied by the caller at creation time, a
 * Context and WorkerParameters, plus eleven injected dependencies: seven DAOs and four APIs.
 * Because of those runtime arguments the class does not implement Factory, and its get() takes
 * them as parameters instead. The providers are stored once at construction and resolved afresh on
 * each get(), so every call returns a new SyncWorker. SyncWorker_HiltModule binds
 * SyncWorker_AssistedFactory into the worker map under SyncWorker's fully qualified class name.
 */
package com.midanix.transport.data.sync;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.midanix.transport.data.local.dao.AnnouncementDao;
import com.midanix.transport.data.local.dao.LocationBufferDao;
import com.midanix.transport.data.local.dao.OccurrenceDao;
import com.midanix.transport.data.local.dao.PendingSyncDao;
import com.midanix.transport.data.local.dao.SettingsDao;
import com.midanix.transport.data.local.dao.TripDao;
import com.midanix.transport.data.local.dao.TripStudentDao;
import com.midanix.transport.data.remote.api.AnnouncementApi;
import com.midanix.transport.data.remote.api.OccurrenceApi;
import com.midanix.transport.data.remote.api.SettingsApi;
import com.midanix.transport.data.remote.api.TripApi;

import javax.inject.Provider;

public final class SyncWorker_Factory {
  /**
   * Providers are held rather than instances, so no DAO or API is created until a worker is
   * actually built.
   */
  private final Provider<PendingSyncDao> pendingSyncDaoProvider;

  private final Provider<LocationBufferDao> locationBufferDaoProvider;

  private final Provider<TripDao> tripDaoProvider;

  private final Provider<TripStudentDao> tripStudentDaoProvider;

  private final Provider<OccurrenceDao> occurrenceDaoProvider;

  private final Provider<AnnouncementDao> announcementDaoProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<TripApi> tripApiProvider;

  private final Provider<OccurrenceApi> occurrenceApiProvider;

  private final Provider<AnnouncementApi> announcementApiProvider;

  private final Provider<SettingsApi> settingsApiProvider;

  public SyncWorker_Factory(Provider<PendingSyncDao> pendingSyncDaoProvider,
      Provider<LocationBufferDao> locationBufferDaoProvider, Provider<TripDao> tripDaoProvider,
      Provider<TripStudentDao> tripStudentDaoProvider,
      Provider<OccurrenceDao> occurrenceDaoProvider,
      Provider<AnnouncementDao> announcementDaoProvider, Provider<SettingsDao> settingsDaoProvider,
      Provider<TripApi> tripApiProvider, Provider<OccurrenceApi> occurrenceApiProvider,
      Provider<AnnouncementApi> announcementApiProvider,
      Provider<SettingsApi> settingsApiProvider) {
    this.pendingSyncDaoProvider = pendingSyncDaoProvider;
    this.locationBufferDaoProvider = locationBufferDaoProvider;
    this.tripDaoProvider = tripDaoProvider;
    this.tripStudentDaoProvider = tripStudentDaoProvider;
    this.occurrenceDaoProvider = occurrenceDaoProvider;
    this.announcementDaoProvider = announcementDaoProvider;
    this.settingsDaoProvider = settingsDaoProvider;
    this.tripApiProvider = tripApiProvider;
    this.occurrenceApiProvider = occurrenceApiProvider;
    this.announcementApiProvider = announcementApiProvider;
    this.settingsApiProvider = settingsApiProvider;
  }

  /**
   * context and params pass straight through as the first two constructor arguments, and the
   * remaining eleven values are fetched from the providers in field-declaration order. An
   * exception from any provider aborts worker creation.
   */
  public SyncWorker get(Context context, WorkerParameters params) {
    return newInstance(context, params, pendingSyncDaoProvider.get(), locationBufferDaoProvider.get(), tripDaoProvider.get(), tripStudentDaoProvider.get(), occurrenceDaoProvider.get(), announcementDaoProvider.get(), settingsDaoProvider.get(), tripApiProvider.get(), occurrenceApiProvider.get(), announcementApiProvider.get(), settingsApiProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same eleven providers in the same order.
   */
  public static SyncWorker_Factory create(Provider<PendingSyncDao> pendingSyncDaoProvider,
      Provider<LocationBufferDao> locationBufferDaoProvider, Provider<TripDao> tripDaoProvider,
      Provider<TripStudentDao> tripStudentDaoProvider,
      Provider<OccurrenceDao> occurrenceDaoProvider,
      Provider<AnnouncementDao> announcementDaoProvider, Provider<SettingsDao> settingsDaoProvider,
      Provider<TripApi> tripApiProvider, Provider<OccurrenceApi> occurrenceApiProvider,
      Provider<AnnouncementApi> announcementApiProvider,
      Provider<SettingsApi> settingsApiProvider) {
    return new SyncWorker_Factory(pendingSyncDaoProvider, locationBufferDaoProvider, tripDaoProvider, tripStudentDaoProvider, occurrenceDaoProvider, announcementDaoProvider, settingsDaoProvider, tripApiProvider, occurrenceApiProvider, announcementApiProvider, settingsApiProvider);
  }

  /**
   * The argument order mirrors the SyncWorker constructor: the two runtime values first, then the
   * seven DAOs, then the four APIs. Every parameter has a distinct type, so a misordered call
   * fails to compile rather than silently swapping dependencies.
   */
  public static SyncWorker newInstance(Context context, WorkerParameters params,
      PendingSyncDao pendingSyncDao, LocationBufferDao locationBufferDao, TripDao tripDao,
      TripStudentDao tripStudentDao, OccurrenceDao occurrenceDao,
      AnnouncementDao announcementDao, SettingsDao settingsDao, TripApi tripApi,
      OccurrenceApi occurrenceApi, AnnouncementApi announcementApi, SettingsApi settingsApi) {
    return new SyncWorker(context, params, pendingSyncDao, locationBufferDao, tripDao, tripStudentDao, occurrenceDao, announcementDao, settingsDao, tripApi, occurrenceApi, announcementApi, settingsApi);
  }
}

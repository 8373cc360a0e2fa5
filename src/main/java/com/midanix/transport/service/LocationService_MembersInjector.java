/*
 * Injects a LocationService by writing a LocationBufferDao, a TripStudentDao, a SettingsDao and a
 * PendingSyncManager straight into its fields. injectMembers takes one value from each provider
 * and hands it to a matching static setter. The setters can also be called on their own to set a
 * single field. The direct assignments need those fields to be visible from this package.
 */
package com.midanix.transport.service;

import com.midanix.transport.data.local.dao.LocationBufferDao;
import com.midanix.transport.data.local.dao.SettingsDao;
import com.midanix.transport.data.local.dao.TripStudentDao;
import com.midanix.transport.data.sync.PendingSyncManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationService_MembersInjector implements MembersInjector<LocationService> {
  /**
   * Only providers are kept, so no dependency is resolved until injectMembers runs.
   */
  private final Provider<LocationBufferDao> locationBufferDaoProvider;

  private final Provider<TripStudentDao> tripStudentDaoProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<PendingSyncManager> pendingSyncManagerProvider;

  public LocationService_MembersInjector(Provider<LocationBufferDao> locationBufferDaoProvider,
      Provider<TripStudentDao> tripStudentDaoProvider, Provider<SettingsDao> settingsDaoProvider,
      Provider<PendingSyncManager> pendingSyncManagerProvider) {
    this.locationBufferDaoProvider = locationBufferDaoProvider;
    this.tripStudentDaoProvider = tripStudentDaoProvider;
    this.settingsDaoProvider = settingsDaoProvider;
    this.pendingSyncManagerProvider = pendingSyncManagerProvider;
  }

  /**
   * Returns the MembersInjector interface type, so callers depend only on injectMembers.
   */
  public static MembersInjector<LocationService> create(
      Provider<LocationBufferDao> locationBufferDaoProvider,
      Provider<TripStudentDao> tripStudentDaoProvider, Provider<SettingsDao> settingsDaoProvider,
      Provider<PendingSyncManager> pendingSyncManagerProvider) {
    return new LocationService_MembersInjector(locationBufferDaoProvider, tripStudentDaoProvider, settingsDaoProvider, pendingSyncManagerProvider);
  }

  @Override
  public void injectMembers(LocationService instance) {
    // Fields are set in this order, and each provider is queried once per call. If a provider
    // throws partway through, the fields already written stay set and the later ones keep their
    // earlier values.
    injectLocationBufferDao(instance, locationBufferDaoProvider.get());
    injectTripStudentDao(instance, tripStudentDaoProvider.get());
    injectSettingsDao(instance, settingsDaoProvider.get());
    injectPendingSyncManager(instance, pendingSyncManagerProvider.get());
  }

  public static void injectLocationBufferDao(LocationService instance,
      LocationBufferDao locationBufferDao) {
    // This is a plain assignment with no null check, so a null argument leaves the field null.
    instance.locationBufferDao = locationBufferDao;
  }

  public static void injectTripStudentDao(LocationService instance, TripStudentDao tripStudentDao) {
    instance.tripStudentDao = tripStudentDao;
  }

  public static void injectSettingsDao(LocationService instance, SettingsDao settingsDao) {
    instance.settingsDao = settingsDao;
  }

  public static void injectPendingSyncManager(LocationService instance,
      PendingSyncManager pendingSyncManager) {
    // This overwrites any PendingSyncManager already held, so calling injectMembers twice replaces
    // all four fields.
    instance.pendingSyncManager = pendingSyncManager;
  }
}

/*
 * Supplies a TripStudentDao to Dagger by resolving the AppDatabase provider and delegating to
 * DatabaseModule's provideTripStudentDao with a non-null check.
 */
package com.midanix.transport.di;

import com.midanix.transport.data.local.AppDatabase;
import com.midanix.transport.data.local.dao.TripStudentDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideTripStudentDaoFactory implements Factory<TripStudentDao> {
  private final Provider<AppDatabase> dbProvider;

  public DatabaseModule_ProvideTripStudentDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public TripStudentDao get() {
    // No result is stored between calls, so any sharing of the DAO comes from the provider's scope
    // or the module.
    return provideTripStudentDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideTripStudentDaoFactory create(
      Provider<AppDatabase> dbProvider) {
    return new DatabaseModule_ProvideTripStudentDaoFactory(dbProvider);
  }

  public static TripStudentDao provideTripStudentDao(AppDatabase db) {
    // The static form lets callers pass a database directly, without a Provider, and still keeps
    // the null check.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideTripStudentDao(db));
  }
}

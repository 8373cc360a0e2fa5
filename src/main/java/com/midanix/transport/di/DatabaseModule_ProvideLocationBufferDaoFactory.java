/*
 * Supplies a LocationBufferDao to Dagger. It takes an AppDatabase from the injected provider,
 * passes it to DatabaseModule's provideLocationBufferDao and rejects a null result.
 */
package com.midanix.transport.di;

import com.midanix.transport.data.local.AppDatabase;
import com.midanix.transport.data.local.dao.LocationBufferDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideLocationBufferDaoFactory implements Factory<LocationBufferDao> {
  private final Provider<AppDatabase> dbProvider;

  public DatabaseModule_ProvideLocationBufferDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public LocationBufferDao get() {
    // The database is fetched from the provider on every call, so any reuse of one instance
    // depends on how that provider is scoped.
    return provideLocationBufferDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideLocationBufferDaoFactory create(
      Provider<AppDatabase> dbProvider) {
    return new DatabaseModule_ProvideLocationBufferDaoFactory(dbProvider);
  }

  public static LocationBufferDao provideLocationBufferDao(AppDatabase db) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // this method never hands back a null DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideLocationBufferDao(db));
  }
}

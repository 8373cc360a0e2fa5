/*
 * Supplies an OccurrenceDao to Dagger. It asks the provider for the AppDatabase and delegates to
 * DatabaseModule's provideOccurrenceDao.
 */
package com.midanix.transport.di;

import com.midanix.transport.data.local.AppDatabase;
import com.midanix.transport.data.local.dao.OccurrenceDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideOccurrenceDaoFactory implements Factory<OccurrenceDao> {
  private final Provider<AppDatabase> dbProvider;

  public DatabaseModule_ProvideOccurrenceDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public OccurrenceDao get() {
    // Each get() resolves the database again and calls the module method again; this factory keeps
    // no cached DAO.
    return provideOccurrenceDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideOccurrenceDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new DatabaseModule_ProvideOccurrenceDaoFactory(dbProvider);
  }

  public static OccurrenceDao provideOccurrenceDao(AppDatabase db) {
    // A null from the module method ends in a NullPointerException here rather than reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideOccurrenceDao(db));
  }
}

/*
 * Assembles PendingSyncManager objects from a pending-sync DAO provider and a Context provider.
 * get() resolves both on every call and forwards them to newInstance. The repository factories
 * receive the manager through their own providers, so whether they share one manager depends on
 * how its binding is scoped.
 */
package com.midanix.transport.data.sync;

import android.content.Context;

import com.midanix.transport.data.local.dao.PendingSyncDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PendingSyncManager_Factory implements Factory<PendingSyncManager> {
  private final Provider<PendingSyncDao> pendingSyncDaoProvider;

  private final Provider<Context> contextProvider;

  public PendingSyncManager_Factory(Provider<PendingSyncDao> pendingSyncDaoProvider,
      Provider<Context> contextProvider) {
    this.pendingSyncDaoProvider = pendingSyncDaoProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public PendingSyncManager get() {
    return newInstance(pendingSyncDaoProvider.get(), contextProvider.get());
  }

  public static PendingSyncManager_Factory create(Provider<PendingSyncDao> pendingSyncDaoProvider,
      Provider<Context> contextProvider) {
    return new PendingSyncManager_Factory(pendingSyncDaoProvider, contextProvider);
  }

  public static PendingSyncManager newInstance(PendingSyncDao pendingSyncDao, Context context) {
    return new PendingSyncManager(pendingSyncDao, context);
  }
}

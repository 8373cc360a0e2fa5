/*
 * Assembles SettingsRepository objects from providers for a settings DAO, a settings API and an
 * Android Context. get() resolves the three providers on each call and passes them to newInstance,
 * which calls the repository constructor. create() simply wraps the constructor for static use.
 */
package com.midanix.transport.data.repository;

import android.content.Context;

import com.midanix.transport.data.local.dao.SettingsDao;
import com.midanix.transport.data.remote.api.SettingsApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsRepository_Factory implements Factory<SettingsRepository> {
  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<SettingsApi> settingsApiProvider;

  /**
   * The Context is whatever the graph binds for Context, and this class does not choose between
   * kinds of context.
   */
  private final Provider<Context> contextProvider;

  public SettingsRepository_Factory(Provider<SettingsDao> settingsDaoProvider,
      Provider<SettingsApi> settingsApiProvider, Provider<Context> contextProvider) {
    this.settingsDaoProvider = settingsDaoProvider;
    this.settingsApiProvider = settingsApiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsRepository get() {
    return newInstance(settingsDaoProvider.get(), settingsApiProvider.get(), contextProvider.get());
  }

  public static SettingsRepository_Factory create(Provider<SettingsDao> settingsDaoProvider,
      Provider<SettingsApi> settingsApiProvider, Provider<Context> contextProvider) {
    return new SettingsRepository_Factory(settingsDaoProvider, settingsApiProvider, contextProvider);
  }

  public static SettingsRepository newInstance(SettingsDao settingsDao, SettingsApi settingsApi,
      Context context) {
    return new SettingsRepository(settingsDao, settingsApi, context);
  }
}

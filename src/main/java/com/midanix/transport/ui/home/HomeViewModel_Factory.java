/*
 * Builds HomeViewModel from six dependencies: the trip, auth and settings repositories, a
 * connectivity monitor, the pending-sync DAO and a token manager. Each dependency is held as a
 * Provider and resolved only inside get(), so nothing is created until a view model is requested.
 * get() resolves the six in declaration order and forwards them to newInstance, which invokes the
 * constructor. create is the static entry point used to wire the providers.
 */
package com.midanix.transport.ui.home;

import com.midanix.transport.data.local.dao.PendingSyncDao;
import com.midanix.transport.data.repository.AuthRepository;
import com.midanix.transport.data.repository.SettingsRepository;
import com.midanix.transport.data.repository.TripRepository;
import com.midanix.transport.util.ConnectivityMonitor;
import com.midanix.transport.util.TokenManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<ConnectivityMonitor> connectivityMonitorProvider;

  private final Provider<PendingSyncDao> pendingSyncDaoProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  /**
   * Stores the providers without calling them. The parameter order here, in create and in
   * newInstance must stay aligned with HomeViewModel's constructor, because all six are passed by
   * position.
   */
  public HomeViewModel_Factory(Provider<TripRepository> tripRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<PendingSyncDao> pendingSyncDaoProvider,
      Provider<TokenManager> tokenManagerProvider) {
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.connectivityMonitorProvider = connectivityMonitorProvider;
    this.pendingSyncDaoProvider = pendingSyncDaoProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public HomeViewModel get() {
    // Every get() queries all six providers again and builds a separate HomeViewModel. Java
    // evaluates arguments left to right, so if one provider throws, the providers after it are
    // never called.
    return newInstance(tripRepositoryProvider.get(), authRepositoryProvider.get(), settingsRepositoryProvider.get(), connectivityMonitorProvider.get(), pendingSyncDaoProvider.get(), tokenManagerProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<TripRepository> tripRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<PendingSyncDao> pendingSyncDaoProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new HomeViewModel_Factory(tripRepositoryProvider, authRepositoryProvider, settingsRepositoryProvider, connectivityMonitorProvider, pendingSyncDaoProvider, tokenManagerProvider);
  }

  /**
   * Lets callers that already hold all six objects build the view model without going through
   * providers.
   */
  public static HomeViewModel newInstance(TripRepository tripRepository,
      AuthRepository authRepository, SettingsRepository settingsRepository,
      ConnectivityMonitor connectivityMonitor, PendingSyncDao pendingSyncDao,
      TokenManager tokenManager) {
    return new HomeViewModel(tripRepository, authRepository, settingsRepository, connectivityMonitor, pendingSyncDao, tokenManager);
  }
}

/*
 * Creates TripViewModel objects from six injected dependencies. The constructor only stores one
 * Provider per dependency. get() asks each provider for a value on every call and passes the
 * values to newInstance, which calls the TripViewModel constructor. create() builds the factory
 * from providers, and newInstance serves callers that already hold the dependency objects. The
 * provider fields are final, so the factory's only state is fixed at construction.
 */
package com.midanix.transport.ui.trip;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.midanix.transport.data.repository.SettingsRepository;
import com.midanix.transport.data.repository.TripRepository;
import com.midanix.transport.util.ConnectivityMonitor;
import com.midanix.transport.util.TokenManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TripViewModel_Factory implements Factory<TripViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<ConnectivityMonitor> connectivityMonitorProvider;

  private final Provider<Context> contextProvider;

  /**
   * No provider is queried here, so building the factory does not create any dependency; lookups
   * wait until get() runs.
   */
  public TripViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<Context> contextProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.tokenManagerProvider = tokenManagerProvider;
    this.connectivityMonitorProvider = connectivityMonitorProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public TripViewModel get() {
    // Each call resolves all six providers again, in the same order as newInstance's parameters,
    // so a provider's own scoping decides whether the same object or a new one is handed to each
    // TripViewModel.
    return newInstance(savedStateHandleProvider.get(), tripRepositoryProvider.get(), settingsRepositoryProvider.get(), tokenManagerProvider.get(), connectivityMonitorProvider.get(), contextProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, so wiring code can obtain the factory
   * without naming the constructor.
   */
  public static TripViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<Context> contextProvider) {
    return new TripViewModel_Factory(savedStateHandleProvider, tripRepositoryProvider, settingsRepositoryProvider, tokenManagerProvider, connectivityMonitorProvider, contextProvider);
  }

  /**
   * Bypasses the providers entirely; the arguments go straight to the TripViewModel constructor in
   * the order given.
   */
  public static TripViewModel newInstance(SavedStateHandle savedStateHandle,
      TripRepository tripRepository, SettingsRepository settingsRepository,
      TokenManager tokenManager, ConnectivityMonitor connectivityMonitor, Context context) {
    return new TripViewModel(savedStateHandle, tripRepository, settingsRepository, tokenManager, connectivityMonitor, context);
  }
}

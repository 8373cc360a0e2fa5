/*
 * Supplies a SettingsApi to Dagger. It resolves Retrofit from the provider and delegates to
 * ServiceModule's provideSettingsApi, rejecting null.
 */
package com.midanix.transport.di;

import com.midanix.transport.data.remote.api.SettingsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule_ProvideSettingsApiFactory implements Factory<SettingsApi> {
  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideSettingsApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SettingsApi get() {
    // Retrofit is fetched per call; this class keeps no cached SettingsApi.
    return provideSettingsApi(retrofitProvider.get());
  }

  public static ServiceModule_ProvideSettingsApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideSettingsApiFactory(retrofitProvider);
  }

  public static SettingsApi provideSettingsApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws if the module yields null, so callers never see a null API.
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideSettingsApi(retrofit));
  }
}

/*
 * Supplies an AnnouncementApi to Dagger. It takes a Retrofit instance from the provider, passes it
 * to ServiceModule's provideAnnouncementApi and refuses a null result.
 */
package com.midanix.transport.di;

import com.midanix.transport.data.remote.api.AnnouncementApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule_ProvideAnnouncementApiFactory implements Factory<AnnouncementApi> {
  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideAnnouncementApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AnnouncementApi get() {
    // Retrofit is resolved anew on every call, so reuse depends on that provider's scope.
    return provideAnnouncementApi(retrofitProvider.get());
  }

  public static ServiceModule_ProvideAnnouncementApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideAnnouncementApiFactory(retrofitProvider);
  }

  public static AnnouncementApi provideAnnouncementApi(Retrofit retrofit) {
    // A null return from the module method triggers a NullPointerException here instead of
    // propagating.
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideAnnouncementApi(retrofit));
  }
}

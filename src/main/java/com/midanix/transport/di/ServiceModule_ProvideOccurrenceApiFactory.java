/*
 * Supplies an OccurrenceApi to Dagger by resolving Retrofit and delegating to ServiceModule's
 * provideOccurrenceApi, with a non-null check on the result.
 */
package com.midanix.transport.di;

import com.midanix.transport.data.remote.api.OccurrenceApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule_ProvideOccurrenceApiFactory implements Factory<OccurrenceApi> {
  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideOccurrenceApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public OccurrenceApi get() {
    // The factory stores no result; every get() calls the module method again.
    return provideOccurrenceApi(retrofitProvider.get());
  }

  public static ServiceModule_ProvideOccurrenceApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideOccurrenceApiFactory(retrofitProvider);
  }

  public static OccurrenceApi provideOccurrenceApi(Retrofit retrofit) {
    // The static entry point accepts a ready Retrofit and applies the same null check.
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideOccurrenceApi(retrofit));
  }
}

/*
 * Supplies a TripApi to Dagger by passing the provider's Retrofit to ServiceModule's
 * provideTripApi and checking the result for null.
 */
package com.midanix.transport.di;

import com.midanix.transport.data.remote.api.TripApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule_ProvideTripApiFactory implements Factory<TripApi> {
  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideTripApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TripApi get() {
    // Each call resolves Retrofit again and calls the module method again.
    return provideTripApi(retrofitProvider.get());
  }

  public static ServiceModule_ProvideTripApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideTripApiFactory(retrofitProvider);
  }

  public static TripApi provideTripApi(Retrofit retrofit) {
    // A null TripApi from the module ends here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideTripApi(retrofit));
  }
}

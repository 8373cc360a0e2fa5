/*
 * Supplies an OkHttpClient to Dagger. It resolves a JwtInterceptor and a JwtAuthenticator from
 * their providers and passes both to NetworkModule's provideOkHttpClient. A null client is
 * rejected with a NullPointerException.
 */
package com.midanix.transport.di;

import com.midanix.transport.data.remote.interceptor.JwtAuthenticator;
import com.midanix.transport.data.remote.interceptor.JwtInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  /**
   * Providers are held rather than instances, so nothing is resolved until get() runs.
   */
  private final Provider<JwtInterceptor> jwtInterceptorProvider;

  private final Provider<JwtAuthenticator> jwtAuthenticatorProvider;

  public NetworkModule_ProvideOkHttpClientFactory(
      Provider<JwtInterceptor> jwtInterceptorProvider,
      Provider<JwtAuthenticator> jwtAuthenticatorProvider) {
    this.jwtInterceptorProvider = jwtInterceptorProvider;
    this.jwtAuthenticatorProvider = jwtAuthenticatorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The interceptor is resolved before the authenticator. If either provider throws, the module
    // method is not reached, and each call repeats both lookups.
    return provideOkHttpClient(jwtInterceptorProvider.get(), jwtAuthenticatorProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      Provider<JwtInterceptor> jwtInterceptorProvider,
      Provider<JwtAuthenticator> jwtAuthenticatorProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(jwtInterceptorProvider, jwtAuthenticatorProvider);
  }

  public static OkHttpClient provideOkHttpClient(JwtInterceptor jwtInterceptor,
      JwtAuthenticator jwtAuthenticator) {
    // Argument order must match the module method: interceptor first, then authenticator.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient(jwtInterceptor, jwtAuthenticator));
  }
}

/*
 * Builds JwtAuthenticator objects for dependency injection from two stored providers. Each get()
 * call fetches a TokenManager at once, but it hands the authenticator a Lazy wrapper around the
 * AuthApi provider, so the API object is resolved only when the authenticator first needs it.
 */
package com.midanix.transport.data.remote.interceptor;

import com.midanix.transport.data.remote.api.AuthApi;
import com.midanix.transport.util.TokenManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class JwtAuthenticator_Factory implements Factory<JwtAuthenticator> {
  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<AuthApi> authApiProvider;

  public JwtAuthenticator_Factory(Provider<TokenManager> tokenManagerProvider,
      Provider<AuthApi> authApiProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
    this.authApiProvider = authApiProvider;
  }

  @Override
  public JwtAuthenticator get() {
    // DoubleCheck.lazy calls authApiProvider at most once, on the first Lazy.get(), and caches
    // that instance.
    return newInstance(tokenManagerProvider.get(), DoubleCheck.lazy(authApiProvider));
  }

  public static JwtAuthenticator_Factory create(Provider<TokenManager> tokenManagerProvider,
      Provider<AuthApi> authApiProvider) {
    return new JwtAuthenticator_Factory(tokenManagerProvider, authApiProvider);
  }

  public static JwtAuthenticator newInstance(TokenManager tokenManager, Lazy<AuthApi> authApi) {
    return new JwtAuthenticator(tokenManager, authApi);
  }
}

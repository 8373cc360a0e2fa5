/*
 * Builds JwtInterceptor objects from a stored TokenManager provider. get() fetches the
 * TokenManager and constructs the interceptor through newInstance, which callers already holding a
 * TokenManager can also use directly.
 */
package com.midanix.transport.data.remote.interceptor;

import com.midanix.transport.util.TokenManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class JwtInterceptor_Factory implements Factory<JwtInterceptor> {
  private final Provider<TokenManager> tokenManagerProvider;

  public JwtInterceptor_Factory(Provider<TokenManager> tokenManagerProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public JwtInterceptor get() {
    // Each call creates a new interceptor, and whether the TokenManager is shared depends on the
    // provider's scope.
    return newInstance(tokenManagerProvider.get());
  }

  public static JwtInterceptor_Factory create(Provider<TokenManager> tokenManagerProvider) {
    return new JwtInterceptor_Factory(tokenManagerProvider);
  }

  public static JwtInterceptor newInstance(TokenManager tokenManager) {
    return new JwtInterceptor(tokenManager);
  }
}

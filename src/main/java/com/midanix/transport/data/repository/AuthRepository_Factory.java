/*
 * Assembles AuthRepository objects from providers for the auth API, the TokenManager and the
 * AppDatabase. Unlike the authenticator factory, it resolves the AuthApi eagerly: get() calls all
 * three providers at once and forwards the results, in the constructor's parameter order, to
 * newInstance.
 */
package com.midanix.transport.data.repository;

import com.midanix.transport.data.local.AppDatabase;
import com.midanix.transport.data.remote.api.AuthApi;
import com.midanix.transport.util.TokenManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<AuthApi> authApiProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<AppDatabase> dbProvider;

  public AuthRepository_Factory(Provider<AuthApi> authApiProvider,
      Provider<TokenManager> tokenManagerProvider, Provider<AppDatabase> dbProvider) {
    this.authApiProvider = authApiProvider;
    this.tokenManagerProvider = tokenManagerProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public AuthRepository get() {
    // Nothing is cached here, so every call yields a new AuthRepository built from whatever
    // instances the providers return.
    return newInstance(authApiProvider.get(), tokenManagerProvider.get(), dbProvider.get());
  }

  public static AuthRepository_Factory create(Provider<AuthApi> authApiProvider,
      Provider<TokenManager> tokenManagerProvider, Provider<AppDatabase> dbProvider) {
    return new AuthRepository_Factory(authApiProvider, tokenManagerProvider, dbProvider);
  }

  public static AuthRepository newInstance(AuthApi authApi, TokenManager tokenManager,
      AppDatabase db) {
    return new AuthRepository(authApi, tokenManager, db);
  }
}

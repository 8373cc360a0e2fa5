/*
 * Builds the OkHttp client carrying the JWT interceptor and authenticator, and the Gson-backed
 * Retrofit on top of it. Retrofit requires base_url to end in a slash, or baseUrl throws.
 */
package com.midanix.transport.di

import android.content.Context
import com.midanix.transport.R
import com.midanix.transport.data.remote.interceptor.JwtAuthenticator
import com.midanix.transport.data.remote.interceptor.JwtInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkModule {
    /**
     * The interceptor adds the Bearer header to every request; the authenticator runs only when a
     * response comes back 401.
     */
    fun provideOkHttpClient(jwtInterceptor: JwtInterceptor, jwtAuthenticator: JwtAuthenticator): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(jwtInterceptor)
            .authenticator(jwtAuthenticator)
            .build()

    /** The base URL is the string resource base_url. */
    fun provideRetrofit(context: Context, client: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(context.getString(R.string.base_url))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
}

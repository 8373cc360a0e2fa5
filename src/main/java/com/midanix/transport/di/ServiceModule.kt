/*
 * Turns the shared Retrofit into one proxy per REST interface, all using the same authenticated
 * client.
 */
package com.midanix.transport.di

import com.midanix.transport.data.remote.api.AnnouncementApi
import com.midanix.transport.data.remote.api.AuthApi
import com.midanix.transport.data.remote.api.OccurrenceApi
import com.midanix.transport.data.remote.api.SettingsApi
import com.midanix.transport.data.remote.api.TripApi
import retrofit2.Retrofit

object ServiceModule {
    /**
     * Each call makes a new proxy; AppComponent calls each function once, through scoped
     * providers.
     */
    fun provideAuthApi(retrofit: Retrofit): AuthApi = retrofit.create(AuthApi::class.java)
    fun provideTripApi(retrofit: Retrofit): TripApi = retrofit.create(TripApi::class.java)
    fun provideOccurrenceApi(retrofit: Retrofit): OccurrenceApi = retrofit.create(OccurrenceApi::class.java)
    fun provideAnnouncementApi(retrofit: Retrofit): AnnouncementApi = retrofit.create(AnnouncementApi::class.java)
    fun provideSettingsApi(retrofit: Retrofit): SettingsApi = retrofit.create(SettingsApi::class.java)
}

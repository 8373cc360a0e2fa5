/*
 * Single Retrofit endpoint that fetches settings, returned inside a data wrapper.
 */
package com.midanix.transport.data.remote.api

import com.midanix.transport.data.remote.dto.SettingsWrapper
import retrofit2.http.GET

interface SettingsApi {

    @GET("api/transport/settings")
    suspend fun getSettings(): SettingsWrapper

}

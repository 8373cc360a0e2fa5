/*
 * Retrofit endpoints to log in, refresh with a refresh request, log out, and register or remove
 * this device's token. Login and refresh return the same wrapped auth response, so callers can
 * handle both the same way.
 */
package com.midanix.transport.data.remote.api

import com.midanix.transport.data.remote.dto.AuthResponseWrapper
import com.midanix.transport.data.remote.dto.DeviceTokenRequest
import com.midanix.transport.data.remote.dto.LoginRequest
import com.midanix.transport.data.remote.dto.RefreshRequest
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST

interface AuthApi {

    @POST("api/auth/login")
    suspend fun login(@Body request: LoginRequest): AuthResponseWrapper

    @POST("api/auth/refresh")
    suspend fun refresh(@Body request: RefreshRequest): AuthResponseWrapper

    @POST("api/auth/logout")
    suspend fun logout()

    @POST("api/transport/device-token")
    suspend fun registerDeviceToken(@Body request: DeviceTokenRequest)

    /**
     * Sends no body or path value naming the token to remove.
     */
    @DELETE("api/transport/device-token")
    suspend fun removeDeviceToken()

}

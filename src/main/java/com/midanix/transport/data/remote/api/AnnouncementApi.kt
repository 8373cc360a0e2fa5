/*
 * Retrofit endpoints that fetch the announcement list, wrapped under a data key, and mark one
 * announcement read by id.
 */
package com.midanix.transport.data.remote.api

import com.midanix.transport.data.remote.dto.AnnouncementListWrapper
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface AnnouncementApi {

    @GET("api/transport/announcements")
    suspend fun getAnnouncements(): AnnouncementListWrapper

    @POST("api/transport/announcements/{id}/read")
    suspend fun markAsRead(@Path("id") id: Long)

}

/*
 * Retrofit endpoints for occurrences: list categories, list occurrences, fetch one by id, create
 * one, and comment on one. Create, detail and comment all return the same single-occurrence
 * wrapper, so a caller can replace its copy with the record the server sends back.
 */
package com.midanix.transport.data.remote.api

import com.midanix.transport.data.remote.dto.CategoryListWrapper
import com.midanix.transport.data.remote.dto.CommentRequest
import com.midanix.transport.data.remote.dto.OccurrenceListWrapper
import com.midanix.transport.data.remote.dto.OccurrenceRequest
import com.midanix.transport.data.remote.dto.OccurrenceWrapper
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface OccurrenceApi {

    @GET("api/transport/occurrence-categories")
    suspend fun getCategories(): CategoryListWrapper

    @GET("api/transport/occurrences")
    suspend fun getOccurrences(): OccurrenceListWrapper

    @GET("api/transport/occurrences/{id}")
    suspend fun getOccurrenceDetail(@Path("id") id: Long): OccurrenceWrapper

    @POST("api/transport/occurrences")
    suspend fun createOccurrence(@Body request: OccurrenceRequest): OccurrenceWrapper

    /**
     * occurrenceId fills the {id} path segment, and the comment text goes in the JSON body.
     */
    @POST("api/transport/occurrences/{id}/comment")
    suspend fun addComment(
        @Path("id") occurrenceId: Long,
        @Body request: CommentRequest
    ): OccurrenceWrapper

}

/*
 * JSON body for adding a comment, holding only its text.
 */
package com.midanix.transport.data.remote.dto

data class CommentRequest(
    val body: String
)

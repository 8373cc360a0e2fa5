/*
 * The email and password body, serialised by Gson under these field names.
 */
package com.midanix.transport.data.remote.dto

data class LoginRequest(
    val email: String,
    val password: String
)

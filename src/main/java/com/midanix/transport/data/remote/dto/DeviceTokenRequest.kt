/*
 * Device token request body, where platform is android unless the caller overrides it.
 */
package com.midanix.transport.data.remote.dto

data class DeviceTokenRequest(
    val token: String,
    val platform: String = "android"
)

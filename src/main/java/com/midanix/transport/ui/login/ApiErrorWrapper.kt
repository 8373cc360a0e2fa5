/*
 * Holds an optional ApiErrorBody under the "error" key of an error response.
 */
package com.midanix.transport.ui.login

internal data class ApiErrorWrapper(
    val error: ApiErrorBody?
)

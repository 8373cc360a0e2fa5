package com.midanix.transport.ui.login

/** Estrutura: { "error": { "code": "...", "message": "..." } } */
internal data class ApiErrorBody(
    val code: String?,
    val message: String?
)

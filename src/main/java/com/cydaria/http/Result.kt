package com.cydaria.http

/**
 * code, msg and status are nullable, so callers must handle any of them being absent; data is
 * typed as the endpoint declares it and handed on as the server sent it.
 */
data class Result<T>(
    val code: Int?,
    val msg: Any?,
    val status: Int?,
    val data: T
)

package com.cydaria.http

/**
 * Every field is nullable, so callers must handle any of them being absent.
 */
data class Result<T>(
    val code: Int?,
    val msg: Any?,
    val status: Int?,
    val data: T?
)

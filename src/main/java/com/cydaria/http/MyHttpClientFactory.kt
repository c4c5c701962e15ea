/*
 * Gives one shared instance of HttpClientFactory with its behaviour inherited unchanged.
 */
package com.cydaria.http

object MyHttpClientFactory : HttpClientFactory()

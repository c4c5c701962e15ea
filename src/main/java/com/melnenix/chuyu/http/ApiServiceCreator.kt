/*
 * Builds an APIService from the base_url string resource. It passes itself to an
 * AccessTokenProvider, which reads the token through this creator's client each time the provider
 * is invoked.
 */
package com.melnenix.chuyu.http

import com.melnenix.chuyu.R

internal class ApiServiceCreator(
        val client: HttpClient
) : () -> APIService {
    override fun invoke(): APIService {
        return HttpClientFactory.createHttpClient(
                client.context.resources.getString(
                        R.string.base_url
                ),
                APIService::class.java,
                AccessTokenProvider(this)
        )
    }
}

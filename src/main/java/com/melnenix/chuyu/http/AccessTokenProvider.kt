/*
 * Invoked for a token, it returns the client's user token, or an empty string when userInfo or
 * token is null.
 */
package com.melnenix.chuyu.http

internal class AccessTokenProvider(
        private val creator: ApiServiceCreator
) : () -> String {
    override fun invoke(): String {
        return creator.client.userInfo?.token?:""
    }
}

/*
 * Bundles a phone and a code with a password that defaults to empty.
 */
package com.melnenix.chuyu.model

data class LoginBean(
        var phone: String,
        var code: String,
        var password: String = ""
)

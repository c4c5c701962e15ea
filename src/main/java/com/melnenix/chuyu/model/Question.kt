/*
 * Holds one question together with its reply; both are null when absent.
 */
package com.melnenix.chuyu.model

data class Question (
    var question: String? = null,
    var reply: String? = null
)

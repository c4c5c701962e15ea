/*
 * An event object that carries one user id, which may be null.
 */
package com.melnenix.chuyu.utils

class BlackUserEvent(val userId: String?)

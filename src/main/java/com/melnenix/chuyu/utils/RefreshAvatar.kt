/*
 * Declares an empty class that carries no data beyond its type.
 */
package com.melnenix.chuyu.utils

class RefreshAvatar

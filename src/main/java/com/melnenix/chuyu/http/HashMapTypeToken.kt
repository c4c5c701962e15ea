/*
 * Captures the full generic type HashMap<String, Any> so that Gson can deserialize into it despite
 * type erasure.
 */
package com.melnenix.chuyu.http

import com.google.gson.reflect.TypeToken

class HashMapTypeToken : TypeToken<HashMap<String, Any>>()

/*
 * Carries only the Kotlin class of a Fragment type, with no other data.
 */
package com.melnenix.chuyu.utils

import androidx.fragment.app.Fragment
import kotlin.reflect.KClass

class RefreshFragmentEvent(val clazz: KClass<out Fragment>)

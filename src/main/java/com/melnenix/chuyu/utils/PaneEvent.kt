/*
 * Carries an integer action code and has no behaviour of its own.
 */
package com.melnenix.chuyu.utils

class PaneEvent(val action: Int)

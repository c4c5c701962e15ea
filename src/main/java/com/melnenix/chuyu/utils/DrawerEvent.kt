/*
 * Carries an integer action code for a drawer event.
 */
package com.melnenix.chuyu.utils

class DrawerEvent(val action: Int)

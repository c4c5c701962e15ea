/*
 * Supplies a title-only tab entry for FlycoTabLayout's CustomTabEntity interface.
 */
package com.melnenix.chuyu.model

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity(val title: String) : CustomTabEntity {

    override fun getTabTitle(): String {
        return title
    }

    /**
     * Returns 0, the null resource id, in both icon states.
     */
    override fun getTabSelectedIcon(): Int {
        return 0
    }

    override fun getTabUnselectedIcon(): Int {
        return 0
    }
}

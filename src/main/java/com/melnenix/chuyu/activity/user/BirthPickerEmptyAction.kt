/*
 * A no-op callback object that can be passed wherever a zero-argument Unit function is expected.
 */
package com.melnenix.chuyu.activity.user

object BirthPickerEmptyAction : (() -> Unit)
{
    override fun invoke() {
        // empty
    }

}

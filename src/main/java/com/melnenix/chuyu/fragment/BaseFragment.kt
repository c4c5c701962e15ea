/*
 * Fragment base that requires update and user-info hooks; refresh does nothing unless overridden.
 */
package com.melnenix.chuyu.fragment

import androidx.fragment.app.Fragment
import com.melnenix.chuyu.model.UserInfo

abstract class BaseFragment : Fragment() {

    abstract fun update()

    abstract fun updateUserInfo(userInfo: UserInfo)

    open fun refresh() {

    }
}

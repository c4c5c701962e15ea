/*
 * Event object that carries a UserInfo value to subscribers that refresh user details.
 */
package com.melnenix.chuyu.utils

import com.melnenix.chuyu.model.UserInfo

class UserInfoRefreshEvent(val userInfo: UserInfo)

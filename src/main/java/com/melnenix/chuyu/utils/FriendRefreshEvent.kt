package com.melnenix.chuyu.utils

/**
 * 好友
 */

class FriendRefreshEvent {

}

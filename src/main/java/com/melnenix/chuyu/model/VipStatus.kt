/*
 * Adds VIP expiry, value totals, update day and speed strings to UserParent; member defaults to 0.
 */
package com.melnenix.chuyu.model

data class VipStatus(
    var expire_time: String? = null,
    var vip_value: Int? = null,
    var vip_sum: Int? = null,
    var update_day: String? = null,
    var member: Int = 0,
    var up_speed: String? = null,//提升值
    var down_speed: String? = null,//下降值
) : UserParent()

/*
 * Holds is_authentication and is_pay_pwd status strings plus an art_list of title/art_id entries,
 * all defaulting to empty.
 */
package com.melnenix.chuyu.model

class IdentityVerifyBean{
    var is_authentication = ""  //0 未处理
    var dog_food = ""
    var is_pay_pwd = ""  //是否设置支付密码 0 未设置  1 已设置
    var art_list :MutableList<ArtListBean> = mutableListOf()
    class ArtListBean{
        var title = ""
        var art_id = ""
    }
}

package com.melnenix.chuyu.model

/**
 * 骚扰屏蔽 配置
 */
data class HarassmentConfig(
    /**添加好友验证**/
    //1：打开，0：关闭
    var authentication_open: Int?,
    //1：打开，0：关闭
    var add_authentication: Int?,//1：打开，0：关闭
    var add_authenticationandphoto: Int?,//1：打开，0：关闭
    /**添加好友条件**/
    //1：打开，0：关闭
    var attributes_open: Int?,
    //1：年龄，2：LV，3：性别，4：形像照
    var attributes_str: MutableList<Int>?,
    //在线状态接收好友申请 1--开启 0--关闭
    var is_verification: Int?,
    /**好友备注 隐私**/
    //1：打开，0：关闭
    var cipher_open: Int?,
    var cipher_str: String?,//好友密码
    /**答案验证 隐私**/
    //1：打开，0：关闭
    var question_open: Int?,
    var question_str: MutableList<String>?//问题
)

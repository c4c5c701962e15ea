package com.melnenix.chuyu.model

import com.google.gson.annotations.SerializedName

/**
 * 消息设置
 */

data class MessageSettings(
        var voice: Int = 1, //声音  1 开 2 关
        var vibrate: Int = 2,   //震动 1 开 2 关
        @SerializedName(value = "friend_remind")
        var friendRinging: Int = 1,   //好友请求响铃  1 开 2 关
        @SerializedName(value = "friend_call")
        var friendCall: Int = 1,   //群动态  1 开 2 关
        @SerializedName(value = "message_detail")
        var noticeDetail: Int = 1,  //通知详情 1 开 2 关
        @SerializedName(value = "remind")
        var restTimeEnable: Int = 2,  //设置休息时间  1 开 2 关
        @SerializedName(value = "remind_start")
        var restTimeStart: String? = null,  //休息开始时间
        @SerializedName(value = "remind_end")
        var restTimeEnd: String? = null,    //休息结束时间
        @SerializedName(value = "plaza_msg")
        var squareRinging: Int = 1,   //广场请求响铃  1 开 2 关
        @SerializedName(value = "plaza_voice")
        var squareVoice: Int = 1,   //广场请求声音  1 开 2 关
        @SerializedName(value = "plaza_vibrate")
        var squareVibrate: Int = 2   //广场vibrate  1 开 2 关
){
        companion object{
                //时间补零，9-->09 ;101-->101
                fun getTimeZero(number: Int): String{
                        // Only values below 10 get a leading zero: 9 gives "09", 10 stays "10",
                        // and 101 stays "101" untrimmed.
                        return if (number < 10) "0$number" else "$number"
                }
        }
}

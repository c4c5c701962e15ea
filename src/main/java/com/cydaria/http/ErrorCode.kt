/*
 * Gives each named server outcome a fixed numeric code: 10000 means success, the 4xxxx codes cover
 * account and token failures, 6xxxx cover payment, and 7xxxx cover friend-request limits.
 */
package com.cydaria.http

enum class ErrorCode constructor(val code: Int) {

    /** 请求成功  */
    ERROR_CODE_SUCCESS(10000),
    /** 账号不存在  */
    ERROR_CODE_ACCOUNT(40001),
    ERROR_OTHER_CODE_ACCOUNT(88888),
    /** token不存在  */
    ERROR_CODE_TOKEN_FAIL(40002),
    ERROR_CODE_TOKEN(40003),
    /** refreshToken不存在  */
    ERROR_CODE_REFRESH_TOKEN(40006),
    /** Token过期  */
    ERROR_CODE_TOKEN_FAILED(40007),

    /** 支付密码**/
    ERROR_CODE_NOT_PAY_PASSS(60000),

    /** 可用余额不足 */
    ERROR_CODE_FOOD_LOW(60001),

    /** 当日申请到上限 */
    ERROR_CODE_FRIEND_DAY(70010),

    /** 总申请到上限 */
    ERROR_CODE_FRIEND_TOTAL(70011)
}

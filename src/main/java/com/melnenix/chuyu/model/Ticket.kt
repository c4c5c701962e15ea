/*
 * Ticket counts and prices with defaults; surplusDays replaces a stored zero or negative day count
 * with one, so -3 reads as 1.
 */
package com.melnenix.chuyu.model

data class Ticket(
    var endtime: String = "",
    var me_num: Int = 0,
    var price: Int = 10,
    var subtract: Int = 0,
    var subtractdays: Int = 0,
    var sum: Int = 0,
    var sumdays: Int = 1,
    var surplus: Int = 0,
    private var surplusdays: Int = 1

) {
    // Never less than one day
    val surplusDays: Int
        get() = if (surplusdays <= 0) 1 else surplusdays
}

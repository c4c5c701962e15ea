package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.Ticket

/**
 * Accepts any result, even null, so callers always receive a ticket.
 */
internal class TicketDetailDefaultCallback(
    private val success: (Ticket) -> Unit
) : (Result<*>?) -> Unit {

    // Always hands over an empty ticket, whatever the result
    override fun invoke(it: Result<*>?) {
        success(Ticket())
    }

}

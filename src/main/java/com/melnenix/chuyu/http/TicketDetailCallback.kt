/*
 * Always calls success, falling back to a newly built empty Ticket when the result has no data.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.Ticket

internal class TicketDetailCallback(
    private val success: (Ticket) -> Unit
) : (Result<Ticket>) -> Unit {

    override fun invoke(it: Result<Ticket>) {
        success(it.data ?: Ticket())
    }

}

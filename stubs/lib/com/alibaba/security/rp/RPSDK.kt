// Stand-in for Alibaba's real-person verification SDK (RPSDK), which can't run here (native libraries, a
// camera and Aliyun's verification server): a plain replacement that lets the app's code run. It verifies
// nobody.
package com.alibaba.security.rp

import android.content.Context

object RPSDK {

    /** The only result this stand-in gives: no verification took place. */
    enum class AUDIT { AUDIT_NOT }

    fun interface RPCompletedListener {
        fun onAuditResult(audit: AUDIT, code: String?)
    }

    /** There is no SDK to set up here. */
    fun initialize(context: Context) {}

    /** No face check can run, so the listener hears at once that the user was not verified. */
    fun start(token: String, context: Context, listener: RPCompletedListener) {
        listener.onAuditResult(AUDIT.AUDIT_NOT, null)
    }
}

// Stand-in for the Hyphenate IM SDK's call manager (io.hyphenate:hyphenate-chat), which can't run here (native
// libraries and the IM server): signalling only, no sound or picture. EMClient.getInstance().callManager().
//
// One call at a time per account of the IM stand-in, in memory. makeVoiceCall / makeVideoCall places a call
// (the caller's side CONNECTING, then CONNECTED once it rings; DISCONNECTED with ERROR_BUSY when either side
// is in a call), and the callee, when it is the logged-in account, gets the SDK's incoming-call broadcast
// (getIncomingCallBroadcastAction(), extras from, to and type "voice" / "video"). answerCall (ACCEPTED),
// rejectCall (DISCONNECTED, REJECTED for the caller) and endCall (DISCONNECTED) act on the account's call.
// The registered EMCallStateChangeListeners hear the changes of a call the logged-in account takes part in,
// on the thread that made them.
// Each of these acts for the logged-in account unless it names another: that is how another account's side
// acts from the same process, e.g.
//   EMClient.getInstance().callManager().makeVoiceCall(myHxName, from = hxName)
//   EMClient.getInstance().callManager().answerCall(hxName)
package com.hyphenate.chat

import android.content.Intent
import com.hyphenate.chat.EMCallStateChangeListener.CallError
import com.hyphenate.chat.EMCallStateChangeListener.CallState
import com.superrtc.ContextUtils
import java.util.concurrent.CopyOnWriteArrayList

fun interface EMCallStateChangeListener {
    enum class CallState { CONNECTING, CONNECTED, ACCEPTED, DISCONNECTED }

    enum class CallError { ERROR_NONE, REJECTED, ERROR_BUSY }

    fun onCallStateChanged(callState: CallState, error: CallError)
}

class EMCallManager internal constructor(private val client: EMClient) {
    private class Call(val from: String, val to: String) {
        var accepted = false
        val sides get() = listOf(from, to)
    }

    private val listeners = CopyOnWriteArrayList<EMCallStateChangeListener>()
    private val calls = HashMap<String, Call>()

    fun addCallStateChangeListener(listener: EMCallStateChangeListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeCallStateChangeListener(listener: EMCallStateChangeListener) {
        listeners.remove(listener)
    }

    fun getIncomingCallBroadcastAction() = ContextUtils.getApplicationContext().packageName + ".action.incomingcall"

    fun makeVoiceCall(username: String?, from: String? = client.currentUser) = call(from, username, "voice")

    fun makeVideoCall(username: String?, from: String? = client.currentUser) = call(from, username, "video")

    fun answerCall(account: String? = client.currentUser) {
        val call = synchronized(this) { calls[account]?.takeIf { it.to == account && !it.accepted }?.also { it.accepted = true } } ?: return
        tell(call.sides, CallState.ACCEPTED)
    }

    fun rejectCall(account: String? = client.currentUser) = hangUp(account, CallError.REJECTED)

    fun endCall(account: String? = client.currentUser) = hangUp(account, CallError.ERROR_NONE)

    private fun call(from: String?, to: String?, type: String) {
        if (from == null || to == null) return
        val call = Call(from, to)
        val busy = synchronized(this) {
            (calls.containsKey(from) || calls.containsKey(to)).also { if (!it) { calls[from] = call; calls[to] = call } }
        }
        if (busy) return tell(listOf(from), CallState.DISCONNECTED, CallError.ERROR_BUSY)
        tell(listOf(from), CallState.CONNECTING)
        if (client.currentUser == to) ContextUtils.getApplicationContext().run {
            sendBroadcast(Intent(getIncomingCallBroadcastAction()).setPackage(packageName)
                .putExtra("from", from).putExtra("to", to).putExtra("type", type))
        }
        tell(listOf(from), CallState.CONNECTED)
    }

    /** Ends [account]'s call; the caller hears [error] when the callee refused it. */
    private fun hangUp(account: String?, error: CallError) {
        val call = synchronized(this) { calls[account]?.also { calls.remove(it.from); calls.remove(it.to) } } ?: return
        tell(call.sides, CallState.DISCONNECTED, if (account == call.to && client.currentUser == call.from) error else CallError.ERROR_NONE)
    }

    /** The listeners hear [state] when the logged-in account is one of [sides]. */
    private fun tell(sides: List<String>, state: CallState, error: CallError = CallError.ERROR_NONE) {
        if (client.currentUser in sides) listeners.forEach { it.onCallStateChanged(state, error) }
    }
}

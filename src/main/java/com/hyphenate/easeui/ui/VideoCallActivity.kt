/*
 * Reuses the voice call screen, changing only its call name and the kind of call placed.
 */
package com.hyphenate.easeui.ui

/**
 * 视频通话界面，与语音通话界面相同，只是称作视频通话、拨出视频通话
 */
class VideoCallActivity : VoiceCallActivity() {
    override val callName = "视频通话"

    override fun makeCall(username: String) = callManager.makeVideoCall(username)
}

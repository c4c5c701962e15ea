// Stand-in for AndroidAudioConverter (cafe.adriel), which can't run here (it runs a native FFmpeg binary): a
// plain replacement that lets the app's code run.
package cafe.adriel.androidaudioconverter.callback

interface ILoadCallback {
    fun onSuccess()
    fun onFailure(error: Exception)
}

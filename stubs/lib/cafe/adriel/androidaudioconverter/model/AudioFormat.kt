// Stand-in for AndroidAudioConverter (cafe.adriel), which can't run here (it runs a native FFmpeg binary): a
// plain replacement that lets the app's code run.
package cafe.adriel.androidaudioconverter.model

/** format is the file extension. */
enum class AudioFormat(val format: String) {
    MP3("mp3")
}

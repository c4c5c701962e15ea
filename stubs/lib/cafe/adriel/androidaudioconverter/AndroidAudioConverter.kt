// Stand-in for AndroidAudioConverter (cafe.adriel), which can't run here (it runs a native FFmpeg binary): a
// plain replacement that lets the app's code run. There is no encoder: the file is handed on unchanged under
// the asked format's extension.
package cafe.adriel.androidaudioconverter

import android.content.Context
import cafe.adriel.androidaudioconverter.callback.IConvertCallback
import cafe.adriel.androidaudioconverter.callback.ILoadCallback
import cafe.adriel.androidaudioconverter.model.AudioFormat
import java.io.File
import java.io.IOException

class AndroidAudioConverter private constructor() {
    private var file: File? = null
    private var format: AudioFormat? = null
    private var callback: IConvertCallback? = null

    fun setFile(file: File) = apply { this.file = file }

    fun setFormat(format: AudioFormat) = apply { this.format = format }

    fun setCallback(callback: IConvertCallback) = apply { this.callback = callback }

    /** Copies the file next to itself with the format's extension and reports the copy. */
    fun convert() {
        val source = file
        val format = format
        if (source == null || !source.canRead() || format == null) {
            callback?.onFailure(IOException("No readable file or no format to convert to"))
            return
        }
        try {
            val converted = File(source.parentFile, source.nameWithoutExtension + "." + format.format)
            if (converted != source) source.copyTo(converted, overwrite = true)
            callback?.onSuccess(converted)
        } catch (e: IOException) {
            callback?.onFailure(e)
        }
    }

    companion object {
        /** There is no FFmpeg to load here, so loading always succeeds. */
        fun load(context: Context, callback: ILoadCallback) {
            callback.onSuccess()
        }

        fun with(context: Context) = AndroidAudioConverter()
    }
}

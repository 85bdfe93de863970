package video.player.plugin

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Holds the script the svg subtitles are rendered with: initSvgRender and reloadRender load it
 * from a file, createSvgFile hands the script itself. Loading runs in the background and the
 * callback is told on the main thread. No script engine runs here: capture writes an image of the
 * svg's size with nothing drawn on it.
 */
class SvgRenderer private constructor() {
    interface Callback {
        fun onFinish()
    }

    @Volatile
    private var source: String? = null

    @Volatile
    private var script: String? = null

    /** Loads source (a file path, or the script itself) unless it is the one loaded already. */
    fun load(context: Context, source: String, callback: Callback) {
        if (source == this.source) {
            VideoPlayerPlugin.postToMainThread { callback.onFinish() }
        } else {
            reload(context, source, callback)
        }
    }

    /** Loads source anew, so a changed file is read again. */
    fun reload(context: Context, source: String, callback: Callback) {
        PluginExecutors.runInBackground {
            val file = File(source)
            script = if (file.isFile) file.readText() else source
            this.source = source
            VideoPlayerPlugin.postToMainThread { callback.onFinish() }
        }
    }

    /**
     * Writes the image of svg at position (ms) to outputPath, sized by the svg's width and height;
     * false when no script is loaded, the svg has no size or the file can't be written.
     */
    fun capture(svg: String, position: Long, outputPath: String): Boolean {
        val width = Regex("""width="(\d+)""").find(svg)?.groupValues?.get(1)?.toInt() ?: 0
        val height = Regex("""height="(\d+)""").find(svg)?.groupValues?.get(1)?.toInt() ?: 0
        if (script == null || width <= 0 || height <= 0) {
            return false
        }
        return try {
            FileOutputStream(outputPath).use {
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        } catch (e: IOException) {
            false
        }
    }

    companion object {
        val instance: SvgRenderer by lazy { SvgRenderer() }
    }
}

package share.plugin

import android.app.Activity
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import io.flutter.plugin.common.MethodChannel

/**
 * Answers Dart's "shareToPlatform" call once, when the share to [media] ends: "success" on a
 * result, an error on a failure or a cancel.
 */
class ShareCallback(
    val activity: Activity,
    val media: SHARE_MEDIA,
    val result: MethodChannel.Result
) : UMShareListener {
    private var answered = false

    override fun onResult(platform: SHARE_MEDIA) {
        answer { result.success("success") }
    }

    override fun onError(platform: SHARE_MEDIA, throwable: Throwable?) {
        answer { result.error("shareFailed", throwable?.message, media.name) }
    }

    override fun onCancel(platform: SHARE_MEDIA) {
        answer { result.error("shareCancelled", "the share was cancelled", media.name) }
    }

    private fun answer(reply: () -> Unit) {
        if (!answered) {
            answered = true
            reply()
        }
    }
}

package unnamed

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.disposables.CompositeDisposable
import mvp.PageView

/**
 * The native screens' base: a page for PageObserver, whose requests end with the screen and whose
 * errors show as toasts.
 */
open class BaseActivity : AppCompatActivity(), PageView {
    private val disposables = CompositeDisposable()

    override fun compositeDisposable(): CompositeDisposable = disposables

    override fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun getCurContext(): Context = this

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}

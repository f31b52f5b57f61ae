/*
 * Shows Android toasts from any thread, either for a chosen number of milliseconds or through
 * handles that callers show and cancel later. showToast moves the work to the main thread and
 * builds one long toast. A timer shows it again every 3 seconds until a second timer cancels both
 * at the requested time. The make* functions return a ToastHandleImpl that builds and shows its
 * toast on the main thread, watches for the toast view leaving the window, and reports creation
 * and cancellation to an optional listener. On API 25, each toast's internal handler is wrapped by
 * reflection so that a BadTokenException while showing is caught.
 */
package com.renrofen.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.renrofen.MainHandler
import com.renrofen.libs.Libs
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

object ToastUtils {

    /**
     * The make* factories return this handle, and nothing appears until show is called.
     */
    interface ToastHandle {
        fun cancel()

        fun show()
    }

    /**
     * onToastCreated runs just before show, so callers can adjust the toast; onCancel runs once
     * its view leaves the window.
     */
    interface ToastListener {
        fun onToastCreated(toast: Toast?)

        fun onCancel()
    }

    /**
     * 主线程显示Toast; duration is how long it stays, in milliseconds.
     */
    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context, message: String?, duration: Int = 2000) {
        // On the main thread the toast is built at once; otherwise the work is posted through
        // MainHandler.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showToastNow(context, message, duration)
        } else {
            MainHandler.getInstance().post {
                showToastOnMain(context, message, duration)
            }
        }
    }

    @JvmStatic
    fun showToastGlobal(message: String?, duration: Int) {
        // Uses the context held by Libs, so callers that have no context of their own can still
        // show a toast.
        val context = Libs.get().context
        showToast(context, message, duration)
    }

    private fun showToastOnMain(context: Context, message: String?, duration: Int) {
        showToastNow(context, message, duration)
    }

    /* Delegates to the toast's original handler and swallows BadTokenException. */
    private class SafeHandler(private val target: Handler) : Handler() {

        /**
         * Only BadTokenException is caught; any other exception from the wrapped handler still
         * propagates.
         */
        override fun handleMessage(msg: Message) {
            try {
                target.handleMessage(msg)
            } catch (e: WindowManager.BadTokenException) {
                e.printStackTrace()
            }
        }

    }

    @JvmStatic
    fun makeToastFromResource(context: Context?, resId: Int, duration: Int): ToastHandle {
        // A null context gives a null message here, and a later show returns early because the
        // weak reference holds null.
        return ToastHandleImpl(context, context?.getString(resId), duration)
    }

    @JvmStatic
    fun makeToast(context: Context?, message: String?, duration: Int): ToastHandle {
        return ToastHandleImpl(context, message, duration)
    }


    /**
     * The lambda sets up a fresh adapter, for example setCancelCallback, before the handle exists,
     * so callbacks are in place before any show.
     */
    @JvmStatic
    fun makeToastWithCallbacks(context: Context?, message: String?, duration: Int, toastCreator: ToastListenerAdapter.() -> Unit): ToastHandle {
        val listener = ToastListenerAdapter()
        toastCreator.invoke(listener)
        return ToastHandleImpl(context, message, duration, listener)
    }

    /**
     * The context is held only through a WeakReference; once it is collected, show does nothing.
     */
    private class ToastHandleImpl(context: Context?, private val message: String?,
                                  private val duration: Int,
                                  private var callback: ToastListener? = null) : ToastHandle, View.OnAttachStateChangeListener {

        private fun showToastInternal(context: Context?, message: String?, duration: Int, listener: View.OnAttachStateChangeListener, callback: ToastListener?) {
            if (context == null) return
            if (Looper.getMainLooper() == Looper.myLooper()) {
                showNow(context, message, duration, listener, callback)
            } else {
                MainHandler.getInstance().post {
                    showNow(context, message, duration, listener, callback)
                }
            }
        }

        private fun showNow(context: Context?, message: String?, duration: Int, listener: View.OnAttachStateChangeListener, callback: ToastListener?) {
            if (context == null) return
            // Here duration goes straight to makeText as a Toast length constant, unlike in
            // showToast. Each show replaces the field, so cancel reaches only the latest toast.
            toast = Toast.makeText(context, message, duration)
            // This detach listener is how the handle learns that the toast has ended.
            toast?.view?.addOnAttachStateChangeListener(listener)
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                ToastUtils.hookToastHandler(toast)
            }
            callback?.onToastCreated(toast)
            toast?.show()
        }

        /**
         * After the first toast ends, the handle is spent: the cleared reference makes later show
         * calls return early, and onCancel fires only once.
         */
        override fun onViewDetachedFromWindow(v: View) {
            v.removeOnAttachStateChangeListener(this)
            contextRef.clear()
            toast = null
            callback?.onCancel()
            callback = null
        }

        override fun onViewAttachedToWindow(v: View) {

        }

        /**
         * Returns early if nothing has been shown or the toast has already ended; off the main
         * thread, the posted cancel reads the field when it runs.
         */
        override fun cancel() {
            if (toast == null) {
                return
            }
            if (Looper.getMainLooper() == Looper.myLooper()) {
                toast?.cancel()
            } else {
                MainHandler.getInstance().post {
                    toast?.cancel()
                }
            }
        }

        override fun show() {
            showToastInternal(contextRef.get(), message, duration, this, callback)
        }

        private val contextRef: WeakReference<Context?> = WeakReference(context)
        private var toast: Toast? = null
    }

    /**
     * Both callbacks are optional, and any that is unset is skipped.
     */
    class ToastListenerAdapter : ToastListener {

        private var cancelCallback: (() -> Unit)? = null

        override fun onToastCreated(toast: Toast?) {
            toastCallback?.invoke(toast)
        }

        fun setCancelCallback(target: () -> Unit) {
            this.cancelCallback = target
        }

        fun setToastCallback(target: (Toast?) -> Unit) {
            this.toastCallback = target
        }

        private var toastCallback: ((Toast?) -> Unit)? = null

        override fun onCancel() {
            cancelCallback?.invoke()
        }
    }

    private fun showToastNow(context: Context, message: String?, duration: Int) {
        // Here duration is a display time in milliseconds rather than a Toast length constant.
        val toast = Toast.makeText(context, message, Toast.LENGTH_LONG)
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            hookToastHandler(toast)
        }
        val timer = Timer()
        // Re-shows every 3000 ms to keep it visible past one long toast. With duration = 7000 it is
        // shown at 0, 3000 and 6000 ms, then cancelled at 7000 ms together with the refresh timer.
        timer.schedule(ToastUtils.ToastRefreshTask(toast), 0, 3000)
        // A separate one-shot timer; after cancelling the toast and the refresh timer, it cancels
        // itself so that its thread ends.
        val dismissTimer = Timer()
        dismissTimer.schedule(object : TimerTask() {
            override fun run() {
                ToastUtils.ToastDismissTask(toast, timer).run()
                dismissTimer.cancel()
            }
        }, duration.toLong())
    }

    @JvmStatic
    fun showShortToastRes(context: Context?, resId: Int) {
        // A null context is ignored, so nothing is shown.
        if (context != null) {
            val toastHandle = makeToastFromResource(context, resId, Toast.LENGTH_LONG)
            toastHandle.show()
        }
    }

    @JvmStatic
    fun showShortToast(context: Context?, message: String?) {
        if (context != null) {
            val toastHandle = makeToast(context, message, Toast.LENGTH_LONG)
            toastHandle.show()
        }
    }

    /**
     * Replaces the handler inside the toast's private mTN object with a SafeHandler that wraps it,
     * so its messages pass through the BadTokenException catch. If either field is missing, the
     * stack trace is printed and the toast is left as it was.
     */
    @SuppressLint("DiscouragedPrivateApi")
    fun hookToastHandler(toast: Toast?) {
        try {
            val tnField = Toast::class.java.getDeclaredField("mTN")
            tnField.isAccessible = true
            val tn = tnField.get(toast)
            val handlerField = tn.javaClass.getDeclaredField("mHandler")
            handlerField.isAccessible = true
            val handler = handlerField.get(tn) as Handler
            handlerField.set(tn, SafeHandler(handler))
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * Each run calls show again on the same Toast instance from the timer thread.
     */
    class ToastRefreshTask(private val toast: Toast) : TimerTask() {

        override fun run() {
            toast.show()
        }
    }

    /**
     * Cancels the toast and the refresh timer together, so no further re-show runs.
     */
    class ToastDismissTask(private val toast: Toast,
                           private val timer: Timer) : TimerTask() {

        override fun run() {
            toast.cancel()
            timer.cancel()
        }
    }
}

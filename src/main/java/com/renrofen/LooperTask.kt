package com.renrofen

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.LinkedList

/**
 * Runs its targets one after another on the main thread: each runs [LooperTaskTarget.delay]
 * seconds after the one before it, plus that one's nextDelay. Targets added while it runs join
 * the queue. It pauses and resumes with the owner's lifecycle and ends when the owner is destroyed.
 */
class LooperTask(owner: LifecycleOwner) : LifecycleEventObserver {
    private val handler = Handler(Looper.getMainLooper())
    private val targets = LinkedList<LooperTaskTarget>()
    private var current: LooperTaskTarget? = null
    private var started = false
    private var paused = false
    private var dueAt = 0L
    private var remaining = 0L
    private var lifecycle: Lifecycle? = owner.lifecycle

    private val tick = Runnable {
        val target = current ?: return@Runnable
        current = null
        target.runnable()
        next(target.nextDelay * 1000L)
    }

    init {
        lifecycle?.addObserver(this)
    }

    fun addTarget(target: LooperTaskTarget): LooperTask {
        targets.add(target)
        if (started && current == null && !paused) next(0)
        return this
    }

    fun start() {
        if (started) return
        started = true
        next(0)
    }

    private fun next(extra: Long) {
        val target = targets.poll() ?: return
        current = target
        remaining = extra + target.delay * 1000L
        if (!paused) schedule()
    }

    private fun schedule() {
        dueAt = SystemClock.uptimeMillis() + remaining
        handler.postAtTime(tick, dueAt)
    }

    fun isPaused() = paused

    fun onPause() {
        if (paused) return
        paused = true
        handler.removeCallbacks(tick)
        remaining = (dueAt - SystemClock.uptimeMillis()).coerceAtLeast(0)
    }

    fun onResume() {
        if (!paused) return
        paused = false
        if (current != null) schedule() else if (started) next(0)
    }

    /** Drops every queued target; the task stays usable for new ones. */
    fun stop() {
        handler.removeCallbacks(tick)
        targets.clear()
        current = null
        started = false
    }

    fun onDestroy() {
        stop()
        lifecycle?.removeObserver(this)
        lifecycle = null
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> onPause()
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_DESTROY -> onDestroy()
            else -> {}
        }
    }
}

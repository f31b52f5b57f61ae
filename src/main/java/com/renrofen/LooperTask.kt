package com.renrofen

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

/**
 * Runs its targets one after another on the main thread: each waits its delay (seconds) after the
 * one before, plus that one's nextDelay. Targets added while running join the end of the queue.
 * Ends with the owner's lifecycle.
 */
class LooperTask(owner: LifecycleOwner) : LifecycleObserver {
    private val handler = Handler(Looper.getMainLooper())
    private val targets = ArrayDeque<LooperTaskTarget>()
    private var running = false
    private var paused = false
    private var carry = 0
    private var scheduled = false
    private val step = Runnable { runNext() }

    init {
        owner.lifecycle.addObserver(this)
    }

    fun addTarget(target: LooperTaskTarget): LooperTask {
        targets.addLast(target)
        if (running) schedule()
        return this
    }

    fun start() {
        if (running) return
        running = true
        schedule()
    }

    fun stop() {
        running = false
        scheduled = false
        handler.removeCallbacks(step)
    }

    fun isPaused(): Boolean = paused

    fun onPause() {
        paused = true
    }

    fun onResume() {
        paused = false
    }

    fun onDestroy() {
        stop()
        targets.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onOwnerDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        onDestroy()
    }

    private fun schedule() {
        val next = targets.firstOrNull() ?: return
        if (scheduled) return
        scheduled = true
        handler.postDelayed(step, (next.delay + carry) * 1000L)
    }

    private fun runNext() {
        scheduled = false
        if (!running) return
        val target = targets.removeFirstOrNull() ?: return
        carry = target.nextDelay
        target.runnable()
        if (running) schedule()
    }
}

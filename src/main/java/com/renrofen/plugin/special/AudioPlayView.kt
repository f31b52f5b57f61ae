/*
 * A focusable text button that streams one audio URL through a MediaPlayer and switches its label
 * between play and pause. initAudioPlayer drops any earlier player and prepares the new one
 * asynchronously, so playback starts by itself once it is prepared. Clicks then toggle pause and
 * resume, and release frees the player.
 */
package com.renrofen.plugin.special

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * The audio bar of a template-17 (news) page: it reads the article's audio aloud. OK pauses or
 * resumes; down hands the focus to the article below.
 */
class AudioPlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var player: MediaPlayer? = null
    private var nextFocusView: View? = null

    init {
        isFocusable = true
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#E5E5E5"))
        text = "播放"
        setOnClickListener { if (player?.isPlaying == true) pause() else start() }
    }

    fun setNextFocusView(view: View?) {
        nextFocusView = view
    }

    fun initAudioPlayer(url: String?) {
        // The previous player is freed first, so a null or empty URL leaves no player at all, and
        // later start and pause calls then do nothing.
        release()
        if (url.isNullOrEmpty()) return
        player = MediaPlayer().apply {
            try {
                setDataSource(url)
                setOnPreparedListener { this@AudioPlayView.start() }
                setOnCompletionListener { text = "播放" }
                prepareAsync()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun start() {
        player?.let {
            try {
                it.start()
                text = "暂停"
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    fun pause() {
        player?.let {
            // The label goes back to play even when nothing was playing, as after completion.
            if (it.isPlaying) it.pause()
            text = "播放"
        }
    }

    fun release() {
        player?.release()
        player = null
    }

    fun show() {
        visibility = VISIBLE
    }

    fun dismiss() {
        visibility = GONE
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && nextFocusView != null) {
            return nextFocusView!!.requestFocus()
        }
        return super.onKeyDown(keyCode, event)
    }
}

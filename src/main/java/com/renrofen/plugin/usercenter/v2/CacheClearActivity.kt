/*
 * Shows the current cache size, then clears the cache on confirmation and closes after a short
 * countdown. initViews reads the size through CacheUtils, binds the views and gives the clear
 * button focus. Clicking clear calls CacheUtils.clearCache, swaps the start panel for the finish
 * panel, moves focus to the confirm text and starts a six-second timer that finishes the activity.
 * Confirm and cancel both close the activity at once. The timer is cancelled in onDestroy.
 */
package com.renrofen.plugin.usercenter.v2

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.util.CacheUtils
import com.renrofen.core.log.Logger
import com.renrofen.util.FocusManager
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class CacheClearActivity : BaseActivity(), View.OnFocusChangeListener {

    private var clearButton: TextView? = null // 确定清除按钮
    private var cancelButton: TextView? = null // 取消按钮
    private var confirmTimerText: TextView? = null // 确定倒计时
    private var cacheSizeText: TextView? = null // 弹框缓存大小文字
    private var startLayout: LinearLayout? = null // 点击清除前面板
    private var finishLayout: LinearLayout? = null // 清除成功后面板
    private var cacheCheckBox: CheckBox? = null // 缓存大小 CheckBox

    // 倒计时类
    private var countDownTimer: CountDownTimer? = null
    /**
     * Keeps this default when the first read in refreshCacheSize throws.
     */
    private var cacheSize: String = "0.0" // 缓存大小

    /**
     * 刷新缓存大小
     */
    @SuppressLint("SetTextI18n")
    private fun refreshCacheSize() {
        // If reading the size throws, the stack trace is printed and cacheSize keeps its previous
        // value.
        try {
            cacheSize = CacheUtils.getCacheSizeText()
            Logger.e(TAG, "==CacheFile=======cacheSize=$cacheSize")
            cacheCheckBox?.text = "${cacheSize}按OK键清除"
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 初始化各个View
     */
    private fun initViews() {
        // 刷新缓存大小
        refreshCacheSize()
        // These casts are to non-null types, so a missing view id throws here instead of leaving
        // the field null.
        clearButton = findViewById<View>(R.id.tv_clear_cache) as TextView
        cancelButton = findViewById<View>(R.id.tv_clear_cancel) as TextView
        cacheSizeText = findViewById<View>(R.id.tv_pop_cache_size) as TextView
        confirmTimerText = findViewById<View>(R.id.tv_confirm_timer) as TextView
        startLayout = findViewById<View>(R.id.ll_clearcache_start) as LinearLayout
        finishLayout = findViewById<View>(R.id.ll_clearcache_finish) as LinearLayout
        // Shows the size read before clearing, for example "当前" followed by the text from
        // CacheUtils.
        cacheSizeText?.text = "当前" + cacheSize
        clearButton?.setOnFocusChangeListener(this)
        cancelButton?.setOnFocusChangeListener(this)
        confirmTimerText?.setOnFocusChangeListener(this)
        // Starting focus on the clear button lets the remote's OK key trigger the clear at once.
        clearButton?.requestFocus()
        clearButton?.setOnClickListener {
            //点击清除缓存
            CacheUtils.clearCache()
            startLayout?.visibility = View.GONE
            finishLayout?.visibility = View.VISIBLE
            // Focus moves to the confirm text in the now-visible finish panel, so OK closes the
            // activity.
            confirmTimerText?.requestFocus()
            // 开始倒计时
            startCountDown()
            // startCountDown only builds the timer; it counts only once start is called here.
            countDownTimer?.start()
        }

        cancelButton?.setOnClickListener {
            //点击取消
            refreshCacheSize()
            finish()
        }

        confirmTimerText?.setOnClickListener {
            // 点击确定
            countDownTimer?.cancel()
            finish()
        }
    }

    /**
     * 创建倒计时
     */
    private fun startCountDown() {
        // Runs for 6000 ms with a tick every 1000 ms, for example 5400 ms left shows "确定 (5)"
        // through integer division.
        countDownTimer = object : CountDownTimer(1000 * 6, 1000) {
            override fun onFinish() {
                finish()
            }

            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // The non-null assertion relies on initViews having bound confirmTimerText before
                // the timer starts.
                confirmTimerText!!.text = "确定 (${millisUntilFinished / 1000})"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_clearcache)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks and the final finish call from running on a destroyed activity.
        countDownTimer?.cancel()
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) { // 获得焦点
            FocusManager.getInstance().focusIn(v)
        } else { // 失去焦点
            FocusManager.getInstance().focusOut(v)
        }
    }

    companion object {

        val TAG: String = "CacheClearActivity"

    }
}

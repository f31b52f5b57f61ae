/*
 * Keeps the typed text in a StringBuilder and sends every edit through notifyInput. notifyInput
 * refreshes the input view, switches which keys are activated and hands the whole text to the
 * listener. ButtonGridLayout asks this class for each key's text and passes key clicks back by
 * position, and positions index KEYS. The recommended card shows one Program at a time and opens
 * it through ActivityJumper when clicked. destroy drops the listener, so later edits notify no
 * one.
 */
package com.renrofen.cboxtv.plugin.search.custom

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renrofen.cache.CacheManager
import com.renrofen.cboxtv.plugin.search.listener.OnReturnInputString
import com.renrofen.cboxtv.plugin.search.utils.KeyBoardSugUtils
import com.renrofen.cboxtv.plugin.search.view.ButtonGridLayout
import com.renrofen.cboxtv.plugin.search.view.SlidMenu
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.cboxtv.jump.ActivityJumper
import tv.newtv.plugin.mainpage.R

/**
 * The search page's on-screen keyboard: letter and digit keys add to the input, delete takes the
 * last character off, clear empties it; every change is handed to OnReturnInputString. With the
 * clever keyboard on, the keys that can follow the input are activated. Below the keys sits the
 * recommended content card.
 */
class SearchViewKeyboard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), SlidMenu.ISlide,
    ButtonGridLayout.ItemGenerator<ButtonGridLayout.GridViewHolder> {

    /**
     * The text typed so far. Only the key, delete and clear handlers change it, and each of them
     * then calls notifyInput.
     */
    private val input = StringBuilder()
    private var onReturnInputString: OnReturnInputString? = null
    private val inputView: TextView
    private val deleteView: View
    private val keyGrid: ButtonGridLayout
    private val recommendCard: View
    private var recommendProgram: Program? = null

    init {
        orientation = VERTICAL
        inflate(context, R.layout.search_view_keyboard, this)
        inputView = findViewById<TextView>(R.id.search_input)!!
        deleteView = findViewById<View>(R.id.delete_single_btn)!!
        keyGrid = findViewById<ButtonGridLayout>(R.id.grid_view)!!
        recommendCard = findViewById<View>(R.id.list_recommend)!!
        deleteView.setOnClickListener {
            // Delete on empty input does nothing and sends no notification. For example, "AB"
            // becomes "A" and the listener receives "A".
            if (input.isNotEmpty()) {
                input.deleteCharAt(input.length - 1)
                notifyInput()
            }
        }
        findViewById<View>(R.id.delete_all_btn)!!.setOnClickListener {
            // Clear notifies only when there was text, so pressing it again does not send a second
            // empty string.
            if (input.isNotEmpty()) {
                input.setLength(0)
                notifyInput()
            }
        }
        // The click does nothing while no program is shown, since hideRecommendContentView clears
        // recommendProgram.
        recommendCard.setOnClickListener { recommendProgram?.let { ActivityJumper.jump(it) } }
        keyGrid.addItemGenerator(this)
    }

    fun setOnReturnInputString(listener: OnReturnInputString?) {
        onReturnInputString = listener
    }

    private fun notifyInput() {
        val text = input.toString()
        inputView.text = text
        // The clever keyboard is on only when the "openClever" config is exactly "1". Any other
        // value, or a missing one (default "0"), leaves next null, so every key ends up not
        // activated.
        val next = if (CacheManager.getConfig().getString("openClever", "0") == "1") {
            KeyBoardSugUtils.instant.getNextKeys(text)
        } else null
        for (i in 0 until keyGrid.childCount) {
            // Child i is taken to be key KEYS[i], so the grid's children must be in KEYS order.
            // For example, after input "A", child 1 ('B') is activated only if the suggested next
            // keys contain 'B'.
            keyGrid.getChildAt(i).isActivated = next?.contains(KEYS[i]) == true
        }
        // The listener is called last, after the text view and the key states already show the new
        // input.
        onReturnInputString?.onReturnInputString(text)
    }

    fun requestDeleteFocus() {
        deleteView.requestFocus()
    }

    fun showRecommendContentView(menuStyle: Int, lifecycleProvider: AppLifecycleProvider, program: Program, page: Page) {
        recommendProgram = program
        // The title is set every time, but the poster is only loaded when the program has an
        // image.
        recommendCard.findViewById<TextView>(R.id.title)!!.text = program.title
        val poster = recommendCard.findViewById<ImageView>(R.id.id_poster)
        if (!program.img.isNullOrEmpty()) {
            ImageLoader.loadImage(IImageLoader.Builder(poster, context, program.img))
        }
        recommendCard.visibility = View.VISIBLE
    }

    fun hideRecommendContentView() {
        recommendProgram = null
        recommendCard.visibility = View.GONE
    }

    fun destroy() {
        onReturnInputString = null
        keyGrid.destroy()
    }

    /**
     * Position indexes KEYS, so position 0 is "A" and position 26 is "1".
     */
    override fun getItemText(position: Int): String = KEYS[position].toString()

    override fun onCreateHolder(position: Int, parent: ViewGroup?): ButtonGridLayout.GridViewHolder? = null

    override fun onItemClick(position: Int, holder: ButtonGridLayout.GridViewHolder?, view: View?) {
        // Adds the clicked key to the end of the input. For example, "AB" with position 2 becomes
        // "ABC".
        input.append(KEYS[position])
        notifyInput()
    }

    override fun onItemFocusChange(v: View, hasFocus: Boolean) {
    }

    /**
     * Default focus goes to position 0, the "A" key.
     */
    override fun getDefaultPosition(): Int = 0

    override fun getSlideTag(): String = "keyboard"

    override fun onSlideChange(tag: String?) {
    }

    override fun findNextFocus(direction: Int): Boolean {
        // Only reports whether some view lies in that direction from the focused view; focus does
        // not move.
        return FocusFinder.getInstance().findNextFocus(this, findFocus(), direction) != null
    }

    override fun requestDefaultFocus() {
        keyGrid.requestDefaultFocus()
    }

    companion object {
        /** The keys in grid order, six to a row. */
        const val KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890"
    }
}

/*
 * Shows one recommended entry in a top bar, either as a text button or as an image button, built
 * from the first item of a page that the view model loads. bindData gets the activity-scoped
 * TopBarPageViewModel and stores the focus listener and nav sort. setPageId must run before
 * onResetState, which asks for the page and passes the result through dataListener into
 * setPageData. setPageData chooses between the text and image buttons, and onFocusChange swaps
 * drawables and scales whichever button has focus. A click jumps to the program, shows the pay
 * dialog and sends a tracking JSON object.
 */
package com.renrofen.plugin.topbar.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.core.log.Logger
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.plugin.details.util.CornerActionListener
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.topbar.listener.ItemFocusListener
import com.renrofen.plugin.topbar.viewmodel.TopBarPageViewModel
import com.renrofen.plugin.usercenter.view.PayDialogHelper
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.tvlog.Log
import com.renrofen.util.FocusManager
import org.json.JSONObject
import tv.newtv.cboxtv.jump.ActivityJumper
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class TopBarRecommendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTopBarView(context, attrs, defStyleAttr), View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Child views keyed by resource id, filled lazily by findCachedViewById so repeated casts
     * below don't search the hierarchy each time.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Set in bindData only when the context is a FragmentActivity; released and nulled in
     * onPostInit, after which onResetState requests nothing.
     */
    private var viewModel: TopBarPageViewModel? = null
    private var itemListener: ItemFocusListener? = null
    /**
     * Passed to getPage in onResetState; null until setPageId is called.
     */
    private var pageId: String? = null
    /**
     * Program now shown; read by setPageData, click navigation and tracking.
     */
    private var mProgram: Program? = null
    /**
     * Sent as navigatSort in click tracking; stays -1 until bindData runs.
     */
    private var navSort = -1

    /**
     * Compared with DEFAULT_DISPLAY_TYPE in setPageData and onFocusChange; the shown code only
     * ever assigns that same value, so both checks always pass.
     */
    private var displayType = DEFAULT_DISPLAY_TYPE

    private val paramMap = hashMapOf<String, String?>()

    /**
     * Poster drawable, put back as the image button's background when the button loses focus.
     */
    private var imageDrawable: Drawable? = null
    /**
     * Focused-state drawable, loaded only when specialParam is "3"; reset to null on each
     * setPageData.
     */
    private var focusDrawable: Drawable? = null

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view when present, otherwise resolves it with findViewById and caches it;
     * an id that isn't found returns null and is not cached, so a later call searches again.
     */
    override fun findCachedViewById(id: Int): View? {
        val map = viewCache
        var view: View? = map[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                map[id] = view
            } else {
                view = null
            }
        }
        return view
    }

    /**
     * 数据回调监听
     */
    private val dataListener = { it: Page?, _: String?, _: String?, programs: List<Any>? ->

        Logger.d(TAG, "mDataListener it.size=${programs?.size}")

        var shown = false

        programs?.getOrNull(0)?.apply {
            // Only the first element counts; a null or empty list, or a first item that isn't a
            // Program, leaves shown false and hides the whole view.
            if (this is Program) {
                // mProgram must be replaced before setPageData, which reads it rather than taking
                // a parameter.
                this@TopBarRecommendView.mProgram = this
                setPageData()
                shown = true
            }
        }

        if (!shown) {
            this@TopBarRecommendView.visibility = View.GONE
        }
    }

    private var sensorTarget: ISensorTarget? = null

    init {
        // Attaches the layout to this view; the casts below throw if a button id is missing or has
        // another type.
        LayoutInflater.from(context).inflate(R.layout.layout_top_bar_recommend_view, this, true)

        displayType = DEFAULT_DISPLAY_TYPE

        (findCachedViewById(R.id.top_bar_recommend_image_btn) as ImageView).adjustViewBounds = true

        (findCachedViewById(R.id.top_bar_recommend_text_btn) as TextView).setOnClickListener(this)
        (findCachedViewById(R.id.top_bar_recommend_image_btn) as ImageView).setOnClickListener(this)

        (findCachedViewById(R.id.top_bar_recommend_text_btn) as TextView).onFocusChangeListener = this
        (findCachedViewById(R.id.top_bar_recommend_image_btn) as ImageView).onFocusChangeListener = this
    }


    /**
     * Puts content type, id, name, title, action type (empty string when the program or its action
     * type is null) and navSort into a JSON object. It adds fixed source-page fields filled with
     * the same label or empty strings, then passes the object to a new ContentClickTracker as a
     * CornerActionListener. Any exception from creating or calling it is logged and swallowed.
     */
    private fun trackClick(contentType: String?, substanceId: String?, substanceName: String?, title: String?) {
        // Sets the next-page data from the base class with the same label used for the source-page
        // fields below.
        setNextPageJsonObject("副导航")
        val map = JSONObject()
        map.put("ClickType", "内容")
        map.put("contentType", contentType)
        map.put("substanceid", substanceId)
        map.put("substancename", substanceName)
        map.put("recommendTitle", title)
        map.put("actiontype", mProgram?.l_actionType ?: "")
        map.put("navigatSort", navSort)

        map.put("currentPageType", "副导航")
        map.put("original_substanceid", "")
        map.put("original_substancename", "副导航")
        map.put("original_Secsubstanceid", "")
        map.put("original_Secsubstancename", "")
        map.put("rePageID", "")
        map.put("rePageName", "副导航")
        map.put("pageType", "")
        map.put("recommendPosition", "")
        map.put("masterplateid", "")
        map.put("topicID", "")
        map.put("topicName", "")
        context?.apply {
            try {
                // Reflective creation needs an accessible no-argument constructor; any failure
                // ends in the catch below.
                val target: CornerActionListener = ContentClickTracker::class.java.newInstance()
                Log.d(ContentClickTracker::class.java.simpleName, "track: $target")
                target.onCornerAction(this, map)
            } catch (e: Exception) {
                Log.e("TClass.java", "track: ", e)
            }
        }
    }

    /**
     * With a program the view becomes visible. A recommendedType of "3" shows the text button with
     * the title and hides the image. Otherwise the poster from img loads, unless img is empty, and
     * only the image button shows. Example: recommendedType "1" with specialParam "3" loads both
     * img and image1, and the image button is visible.
     */
    private fun setPageData() {
        Logger.d(TAG, "setPageData: mProgram==null" +
            "   recommendedType=${mProgram?.recommendedType}   specialParam=${mProgram?.specialParam} ")

        var displayTypeStr: String? = null
        mProgram?.also {
            visibility = View.VISIBLE
            if (displayType == DEFAULT_DISPLAY_TYPE) {
                displayType = DEFAULT_DISPLAY_TYPE
                displayTypeStr = "image"

                // Text mode is chosen only by recommendedType "3"; displayTypeStr then skips the
                // image branch below.
                if ("3" == it.recommendedType) {
                    val textBtn = findCachedViewById(R.id.top_bar_recommend_text_btn) as TextView?
                    textBtn?.apply {
                        text = it.title
                    }

                    (findCachedViewById(R.id.top_bar_recommend_text_btn) as TextView).visibility = View.VISIBLE
                    (findCachedViewById(R.id.top_bar_recommend_image_btn) as ImageView).visibility = View.GONE

                    displayTypeStr = "text"
                }
            }

            if ("image" == displayTypeStr) {
                if (!TextUtils.isEmpty(it.img)) {
                    val builder = IImageLoader.Builder(null, context, it.img)
                        .setCallback(object : LoadCallback<Drawable> {
                            override fun onSuccess(data: Drawable?) {
                                Logger.d(TAG, "setPageData: poster onSuccess: ")

                                (findCachedViewById(R.id.top_bar_recommend_image_btn) as ImageView).scaleType = ImageView.ScaleType.FIT_XY
                                // The poster is kept for focus loss, and is applied now only when
                                // the button isn't focused, so a focused button keeps its current
                                // look.
                                imageDrawable = data

                                if (!(findCachedViewById(R.id.top_bar_recommend_image_btn) as ImageView).hasFocus()) {
                                        (findCachedViewById(R.id.top_bar_recommend_image_btn) as ImageView).background = (imageDrawable)
                                }
                            }

                            override fun onFailed(errorDrawable: Drawable?) {
                                Logger.d(TAG, "setPageData: poster onFailed: ")
                            }
                        })
                    ImageLoader.loadImage(builder)
                }
                // Cleared before any new load, so a program without specialParam "3" never shows
                // the previous program's focus drawable.
                focusDrawable = null
                if ("3" == it.specialParam) {
                    val imgUrl = it.image1
                    val builder = IImageLoader.Builder(null, context, imgUrl)
                        .setCallback(object : LoadCallback<Drawable> {
                            override fun onSuccess(data: Drawable?) {
                                Logger.d(TAG, "setPageData: poster2 onSuccess: ")
                                // Only stored; onFocusChange applies it on the next focus gain.
                                focusDrawable = data
                            }

                            override fun onFailed(errorDrawable: Drawable?) {
                                Logger.d(TAG, "setPageData: poster2 onFailed: ")
                            }
                        })
                    ImageLoader.loadImage(builder)
                }

                (findCachedViewById(R.id.top_bar_recommend_text_btn) as TextView).visibility = View.GONE
                (findCachedViewById(R.id.top_bar_recommend_image_btn) as ImageView).visibility = View.VISIBLE
            }
        }
        // No program means nothing to show, so the view is hidden.
        if (mProgram == null) {
            visibility = View.GONE
        }
    }

    companion object {
        private const val TAG = "TopBarRecommendView"
        private const val DEFAULT_DISPLAY_TYPE = 2
    }

    /**
     * ViewModelProviders.of with the activity returns one instance per activity, so this view
     * shares it with anything else using that activity. In any other context viewModel stays null
     * and onResetState loads nothing.
     */
    override fun bindData(listener: ItemFocusListener, target: ISensorTarget?, navSort: Int) {
        if (context is FragmentActivity) {
            viewModel = ViewModelProviders.of(context as FragmentActivity)
                .get(
                    TopBarPageViewModel::
                    class.java
                )
        }
        itemListener = listener
        sensorTarget = target
        this.navSort = navSort
    }

    /**
     * Releases and drops the view model; getPage is not called again until bindData sets a new
     * one.
     */
    override fun onPostInit() {
        super.onPostInit()
        Logger.d(TAG, "onDestroy: ")
        viewModel?.release()
        viewModel = null
    }

    /**
     * Resizes the buttons first, then animates open_view: showing plays only when it isn't already
     * visible, while hiding always plays the reverse animation.
     */
    override fun setBarVisible(visible: Boolean) {

        Logger.d(TAG, "onOpenViewVisible: visible=$visible")
        changeBtnLayoutParams(visible)
        if (visible) {
            if ((findCachedViewById(R.id.open_view) as ImageView).visibility != View.VISIBLE) {
                val view = findCachedViewById(R.id.open_view) as ImageView
                playAnimation(view)
            }
        } else {
            val view = findCachedViewById(R.id.open_view) as ImageView
            playAnimation(view, false)
        }
    }

    /**
     * True when either button holds focus.
     */
    override fun getDownFocusStatus(): Boolean {
        return (findCachedViewById(R.id.top_bar_recommend_text_btn) as TextView)
            .hasFocus() || (findCachedViewById(R.id.top_bar_recommend_image_btn) as ImageView).hasFocus()
    }

    /**
     * Prefers the text button when both are visible; returns null when neither is, for example
     * before data arrives.
     */
    override fun getLeftBtnView(): View? {
        return if ((findCachedViewById(R.id.top_bar_recommend_text_btn) as TextView).visibility == View.VISIBLE) {
            findCachedViewById(R.id.top_bar_recommend_text_btn) as TextView
        } else if ((findCachedViewById(R.id.top_bar_recommend_image_btn) as ImageView).visibility == View.VISIBLE) {
            findCachedViewById(R.id.top_bar_recommend_image_btn) as ImageView
        } else {
            null
        }
    }

    /**
     * Requests the page for pageId on each reset; the result comes back through dataListener.
     */
    override fun onResetState() {
        Logger.d(TAG, "onResume: ")
        super.onResetState()
        viewModel?.getPage(pageId, dataListener)
    }

    /**
     * Moves focus to the visible button, checking the image first (the reverse of getLeftBtnView);
     * does nothing when both are hidden.
     */
    override fun updateData() {
        if ((findCachedViewById(R.id.top_bar_recommend_image_btn) as ImageView).visibility == View.VISIBLE) {
            (findCachedViewById(R.id.top_bar_recommend_image_btn) as ImageView).requestFocus()
        } else if ((findCachedViewById(R.id.top_bar_recommend_text_btn) as TextView).visibility == View.VISIBLE) {
            (findCachedViewById(R.id.top_bar_recommend_text_btn) as TextView).requestFocus()
        }
    }

    /**
     * Both buttons share this handler; without a program only the instrumentation enter and exit
     * calls run.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        if (mProgram != null) {
            ActivityJumper.jump(mProgram)
            val substanceId = mProgram?.substanceid
            val substanceName = mProgram?.substancename
            val title = mProgram?.title
            // Falls back to weexUri when substanceid is empty, so tracking still sends an
            // identifier for such programs.
            var link: String? = substanceId

            if (TextUtils.isEmpty(link) && !TextUtils.isEmpty(mProgram!!.weexUri)) {
                link = mProgram?.weexUri
            }
            // Shown on every click with a program, right after the jump.
            PayDialogHelper.show(
                this.context,"付费", "",  "副导航", "副导航", "副导航"
            )
            trackClick(mProgram?.contentType, link, substanceName, title)
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * On focus gain the focused button is scaled to 1.05, and the image button also takes
     * focusDrawable if it has loaded. On focus loss the visible button is scaled back and the
     * poster restored. The text button marquees while selected and ends with an ellipsis
     * otherwise. The listener is told about every non-null view.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        Logger.d(TAG, " onFocusChange hasFocus=$hasFocus view.id =${view?.id}  hasFocus()=${hasFocus()}")
        // A null view returns before the listener is notified.
        if (view == null) {
            return
        }
        if (displayType == DEFAULT_DISPLAY_TYPE) {
            (findCachedViewById(R.id.top_bar_recommend_text_btn) as TextView).isSelected = (hasFocus)
            (findCachedViewById(R.id.top_bar_recommend_text_btn) as TextView).ellipsize =
                    if (hasFocus) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END
            if (hasFocus) {
                // Picks the button by which one actually holds focus, not by the view argument.
                if ((findCachedViewById(R.id.top_bar_recommend_image_btn) as ImageView).hasFocus()) {
                    FocusManager.getInstance().focusIn(findCachedViewById(R.id.top_bar_recommend_image_btn) as ImageView, false, 1.05f)
                    if (focusDrawable != null) {
                        (findCachedViewById(R.id.top_bar_recommend_image_btn) as ImageView).background = focusDrawable
                    }
                } else if ((findCachedViewById(R.id.top_bar_recommend_text_btn) as TextView).hasFocus()) {
                    FocusManager.getInstance().focusIn(findCachedViewById(R.id.top_bar_recommend_text_btn) as TextView, false, 1.05f)
                }
            } else {
                // On loss the button is picked by visibility, since neither holds focus any
                // longer.
                if ((findCachedViewById(R.id.top_bar_recommend_image_btn) as ImageView).visibility == View.VISIBLE) {
                    FocusManager.getInstance().focusOut(findCachedViewById(R.id.top_bar_recommend_image_btn) as ImageView, false)
                    if (imageDrawable != null) {
                        (findCachedViewById(R.id.top_bar_recommend_image_btn) as ImageView).background = imageDrawable
                    }
                } else if ((findCachedViewById(R.id.top_bar_recommend_text_btn) as TextView).visibility == View.VISIBLE) {
                    FocusManager.getInstance().focusOut(findCachedViewById(R.id.top_bar_recommend_text_btn) as TextView, false)
                }
            }
        }
        itemListener?.onItemFocus(this, view, hasFocus)
    }

    /**
     * Only logs its arguments.
     */
    fun setMenuId(param: String?, id: Int) {
        Logger.d(TAG, "setMenuId: id=$param  level=$id ")
    }

    fun setBackGround(background: String?) {
        Logger.d(TAG, "setBackGround: background=$background")
        // A null or empty value uses the default resource; a failed load below falls back to the
        // same resource.
        if (background == null || background.isEmpty()) {
            (findCachedViewById(R.id.open_view) as ImageView).setBackgroundResource(R.drawable.top_bar_item_bg)
            return
        }
        ImageLoader.loadImage(IImageLoader.Builder(null, context, background)
            .setCallback(object : LoadCallback<Drawable> {
                override fun onSuccess(data: Drawable?) {
                    Logger.d(TAG, "setBackGround onSuccess: ")
                    (findCachedViewById(R.id.open_view) as ImageView).background = data
                }

                override fun onFailed(errorDrawable: Drawable?) {
                    Logger.d(TAG, "setBackGround onFailed: ")
                    (findCachedViewById(R.id.open_view) as ImageView).setBackgroundResource(R.drawable.top_bar_item_bg)
                }
            }))
    }

    /**
     * Only stores the id; it is used at the next onResetState.
     */
    fun setPageId(pageId: String?) {
        Logger.d(TAG, "setPageId:   pageId=$pageId")
        this.pageId = pageId
    }
}

/*
 * Leanback presenter that binds SubContent items into poster cards for a person's work list, with
 * focus effects and click handling. onBindViewHolder loads the poster, sets the title and an
 * optional year label, and installs a click listener that opens the item's details and sends two
 * tracking events. Those events use the person set through setPersonData and the position set
 * through setPosition, shared state that every card reads at click time, so both setters should be
 * called before users click. StarViewHolder looks up its child views once and, as focus listener
 * on the card layout, calls FocusManager, runs the lightning animation, recolours the year and
 * picks which title is shown.
 */
package com.renrofen.plugin.details.views.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.leanback.widget.Presenter

import com.renrofen.action.ActionRouter
import com.renrofen.cms.bean.PersonResponse
import com.renrofen.cms.bean.SubContent
import com.renrofen.plugin.details.util.CornerActionListener
import com.renrofen.plugin.details.util.DetailClickTracker
import com.renrofen.plugin.details.util.SensorDetailViewLog
import com.renrofen.plugin.details.util.SensorPageClick
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.util.FocusManager

import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.views.custom.FloatTitleBuilder
import tv.newtv.cboxtv.views.custom.LightningView
import tv.newtv.plugin.mainpage.R

class StarPresenter(private val context: Context) : Presenter() {

    companion object {

        const val TAG = "StarActivity.StartPresenter"
    }

    /**
     * Read inside click listeners when the click happens, not when a card is bound, so every card
     * reports the latest value set here as recommendPosition.
     */
    private var position: Int? = 0
    private var lastPosition: Int? = 0

    /**
     * Supplies the source id, name and content type for tracking; while it is null, the id is sent
     * as the string "null" because toString is applied to a null value.
     */
    private var personData: PersonResponse.PersonData? = null
    private val placeholderRes = R.drawable.block_poster_folder

    fun setPosition(position: Int?) {
        this.position = position
    }

    fun setPersonData(data: PersonResponse.PersonData?) {
        personData = data
    }

    @SuppressLint("LongLogTag")
    override fun onBindViewHolder(holder: ViewHolder, item: Any?) {
        if (holder !is StarViewHolder) {
            return
        }
        if (item is SubContent) {
            ImageLoader.loadImage(IImageLoader.Builder(holder.starImage, context, item.vImage)
                    .setHasCorner(true)
                    .setPlaceHolder(placeholderRes)
                    .setErrorHolder(placeholderRes)
            )

            holder.titleView?.text = item.title

            // The year label shows only when year is non-empty and differs from lastYear; e.g.
            // year "2020" with lastYear "2019" shows "2020", while "2020" with "2020" hides it.
            if (!TextUtils.isEmpty(item.year) && item.year != item.lastYear) {
                holder.yearView?.visibility = View.VISIBLE
                holder.yearView?.text = item.year
            } else {
                holder.yearView?.visibility = View.GONE
            }
            holder.yearImage?.visibility = View.VISIBLE
            holder.titleBuilder?.setTitle(item.title)
            holder.titleBuilder?.setSubTitle(item.subTitle)
            // Details are opened first and tracking runs afterwards, so navigation is requested
            // before any tracking code executes.
            holder.focusLayout?.setOnClickListener {
                ActionRouter.openDetails(holder.view?.context, item.contentType, item.contentID)
                SensorDetailViewLog.uploadSuggestButtonClickExtended(holder.view?.context, "", "作品集", "", personData?.id.toString(),
                        personData?.name, personData?.contentType, item.contentID, item.title,
                        item.contentType, "", "3", "", "", "0", "", "", "")
                holder.view?.context?.let {
                    // A fresh tracker is created by reflection on each click, filled with the same
                    // person and item fields, and fired through onCornerAction; any exception in
                    // this block is caught and dropped.
                    try {
                        val target = DetailClickTracker::class.java.newInstance() as CornerActionListener
                        val trackerObject: SensorPageClick = target as DetailClickTracker
                        trackerObject.topicId = ""
                        trackerObject.topicName = "作品集"
                        trackerObject.recommendPosition = position?.toString()
                        trackerObject.originalSubstanceId = personData?.id.toString()
                        trackerObject.originalSubstanceName = personData?.name
                        trackerObject.originalContentType = personData?.contentType
                        trackerObject.substanceId = item.contentID
                        trackerObject.substanceName = item.title
                        trackerObject.contentType = item.contentType
                        trackerObject.actionType = item.actionType
                        trackerObject.detailpageType = "3"
                        trackerObject.firstLevelProgramType = item.typeName ?: ""
                        trackerObject.secondLevelProgramType = item.subType ?: ""
                        trackerObject.topicPosition = ""
                        val trackMessage = "track: $target"
                        target.onCornerAction(it, null)
                    } catch (e: Exception) {
                    }
                }
            }
        } else {
            // Items that are not SubContent clear the image background and both titles.
            holder.starImage?.background = null
            holder.titleView?.text = ""
            holder.titleBuilder?.setTitle("")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        // Inflated without attaching to the parent; the leanback row adds the view itself.
        return StarViewHolder(LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_star_suggest, parent, false))
    }

    override fun onUnbindViewHolder(holder: ViewHolder?) {

    }

    /**
     * Holds the card's child views, found once, and serves as the focus listener of focusLayout.
     */
    class StarViewHolder(view: View?) : ViewHolder(view), View.OnFocusChangeListener {

        var focusLayout: ScaleRelativeLayout? = null
        var starImage: ImageView? = null
        var lightningView: LightningView? = null
        var yearImage: ImageView? = null
        var yearView: TextView? = null
        var titleView: TextView? = null
        var titleBuilder: FloatTitleBuilder? = null


        init {
            focusLayout = view?.findViewById(R.id.focus_layout)
            starImage = view?.findViewById(R.id.iv_star_item)
            titleView = view?.findViewById(R.id.tv_star_item)
            yearImage = view?.findViewById(R.id.iv_line_year)
            yearView = view?.findViewById(R.id.tv_line_year)
            titleBuilder = view?.findViewById(R.id.float_title_view)
            lightningView = view?.findViewById(R.id.id_suggest_lighting)
            focusLayout?.onFocusChangeListener = this

            titleBuilder?.setTitlePosition("1", false)
        }


        /**
         * Only focusLayout reports here; the title builder is updated first so its show result
         * below reflects the new focus.
         */
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            titleBuilder?.onFocusChange(hasFocus)
            titleBuilder?.show(hasFocus)
            if (hasFocus) {
                FocusManager.getInstance().focusIn(v, false)
                lightningView?.startAnimation()

                // Focused year text uses opaque E5E5E5; unfocused text uses the same colour with
                // alpha 0x66, which dims it.
                if (yearView != null && yearView?.visibility == View.VISIBLE) {
                    yearView?.setTextColor(Color.parseColor("#E5E5E5"))
                }
            } else {
                FocusManager.getInstance().focusOut(v, false)
                lightningView?.stopAnimation()

                yearView?.setTextColor(Color.parseColor("#66E5E5E5"))

            }

            // show is called again for its result: true means the floating title is in use, so the
            // static title hides; otherwise the static title shows only when it has text.
            if (titleBuilder?.show(hasFocus) == true) {
                titleView?.visibility = View.GONE
            } else {
                if (titleView != null && titleView?.text?.isNotEmpty() == true) {
                    titleView?.visibility = View.VISIBLE
                } else {
                    titleView?.visibility = View.GONE
                }
            }
        }
    }

}

/*
 * Chooses and loads a background image for the player's pay prompt area from the paid content
 * being played. The config overload of setPlayerBgForPayPrompt picks a content object by play type
 * and episode index. The Any overload maps that object's vipFlag, cInjectId, payStatus or drm to a
 * BootGuide image key. The private helpers resolve the URL, fall back to the shared key and load
 * the image asynchronously. A generation counter shared by loads and by
 * clearPlayerBgForPromptLayout lets only the newest request set the background. Clearing restores
 * a saved default drawable.
 */
package com.renrofen.plugin.player.player.view

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import com.renrofen.cache.CacheManager
import com.renrofen.cms.BootGuide
import com.renrofen.cms.R
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.RaceSubContent
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.plugin.player.player.live.PayPresenter
import com.renrofen.plugin.player.player.multivod.MultiVodPresenter
import com.renrofen.plugin.player.player.tencent.TencentVodController
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.core.log.Logger

/**
 * 播放器付费提示区域的背景管理
 * */
class PlayerViewPayPromptManager(private val promptLayout: View) {
    /**
     * The default background restored by clearPlayerBgForPromptLayout. It starts as
     * normalplayer_bg and can be replaced through savePlayerBgForPromptLayout.
     */
    private var promptLayoutBgDrawable: Drawable? = null

    /**
     * Incremented on every new load and on clear, so that only the latest load applies its image.
     */
    private var loadGeneration = 0

    companion object{
        const val TAG:String = "PlayerViewPayPromptManager"

        /**
         * Joined with a vipProductId, e.g. product P1 gives key PRODUCT_PLAYER_TIP_P1, and the
         * image is read from its image1 field.
         */
        const val PLAYER_TIP_BASE_PKG_ID = "PRODUCT_PLAYER_TIP_"
        const val PLAYER_TIP_TXCONTENT = "PRODUCT_PLAYER_TIP_TXCONTENT"
        const val PLAYER_TIP_ALL = "PRODUCT_PLAYER_TIP_ALL"
    }
    init {
        promptLayoutBgDrawable = promptLayout.context.resources.getDrawable(R.drawable.normalplayer_bg)
    }

    private fun setPlayerBgForBasePkgId(vipProductId:String?) {
        var url = "";
        // A null or empty product id skips the product key. An empty result from either lookup
        // falls back to PRODUCT_PLAYER_TIP_ALL.
        if (!TextUtils.isEmpty(vipProductId)) {
            url = BootGuide.getBaseUrl(PLAYER_TIP_BASE_PKG_ID + vipProductId,"image1")
        }
        if (url.isNotEmpty()) {
            setPlayerPromptViewBg(url)
        } else {
            setPlayerPromptViewBg(BootGuide.getBaseUrl(PLAYER_TIP_ALL,"image1"))
        }
    }

    private fun setPlayerBgForTencent() {
        val url = BootGuide.getBaseUrl(PLAYER_TIP_TXCONTENT,"image1");
        if (url.isNotEmpty()) {
            setPlayerPromptViewBg(url)
        } else {
            setPlayerPromptViewBg(BootGuide.getBaseUrl(PLAYER_TIP_ALL,"image1"))
        }
    }

    private fun setPlayerPromptViewBg(url:String?) {
        // Returns before bumping the counter, so an empty URL leaves any load already in flight
        // free to apply.
        if (url == null || url.isEmpty()) {
            Logger.error(TAG, "setPlayerPromptViewBg url is empty");
            return;
        }

        // Each load takes the next number. E.g. load A gets 1 and load B gets 2, so when A
        // finishes later its 1 no longer matches and it is dropped. A clear in between also makes
        // the pending load stale.
        val generation = ++loadGeneration
        ImageLoader.loadImage(
            IImageLoader.Builder(null,promptLayout.context,url).setCallback(object : LoadCallback<Drawable> {
                // A failed load leaves the current background unchanged.
                override fun onFailed(it: Drawable?) {
                    Logger.error(TAG, "setPlayerPromptViewBg onFailed");
                }

                override fun onSuccess(it: Drawable?) {
                    Logger.error(TAG, "setPlayerPromptViewBg onSuccess");
                    if (generation != loadGeneration) {
                        return
                    }
                    promptLayout.background = it
                }
            })
        )
    }

    fun clearPlayerBgForPromptLayout() {
        // Invalidates any load in flight so it cannot overwrite the default once it completes.
        loadGeneration++
        if (promptLayout.background != promptLayoutBgDrawable) {
            promptLayout.background = promptLayoutBgDrawable
        }
    }

    fun savePlayerBgForPromptLayout(view: View, drawable: Drawable) {
        // Identity check: only a drawable saved for this manager's own layout becomes the new
        // default.
        if (view === promptLayout) {
            promptLayoutBgDrawable = drawable;
        }
    }

    /**
     * 根据当前播放节目的付费信息设置付费提示背景
     * */
    fun setPlayerBgForPayPrompt(
        config: PlayerViewConfig?,
        payPresenter: PayPresenter?,
        tencentController: TencentVodController?,
        multiPresenter: MultiVodPresenter?
    ) {
        // Without a logged-in user nothing changes, not even a reset to the default.
        val loginUser = CacheManager.getUserStore().getUserId()
        if (loginUser.isEmpty()) {
            Logger.error(TAG, "setPlayerPromptViewBg not login");
            return;
        }

        // 2: 直播
        if (config != null && config.playType == 2 && payPresenter != null) {
            // Live play hands the whole job to the pay presenter. If playType is 2 but the
            // presenter is null, the checks below still run and can reach the programSeriesInfo
            // branch.
            Logger.error(TAG, "setPlayerBgForPayPrompt type = PLAY_TYPE_LIVE");
            payPresenter.setPlayerBgForPayPrompt();
            return;
        }

        // 4: 腾讯节目
        if (config != null && config.playType == 4 && tencentController?.getTencentContent() != null) {
            Logger.error(TAG, "setPlayerBgForPayPrompt type = PLAY_TYPE_TENCENT")
            val content1 = tencentController.getTencentContent()!!
            // Episodic Tencent types pick the sub item at playIndex. An empty list or an index
            // past the end sets nothing.
            if (TextUtils.equals(content1.contentType, "TX-CG") || TextUtils.equals(content1.contentType, "TX-TV")
                || TextUtils.equals(content1.contentType, "TX-CT")) {
                val subData = content1.subData;
                val pos = config.playIndex
                if (subData != null && subData.isNotEmpty() && pos < subData.size) {
                    setPlayerBgForPayPrompt(subData[pos]);
                }
            } else {
                setPlayerBgForPayPrompt(tencentController.getTencentContent());
            }
            return;
        }

        // 7: 多视角赛事
        if (config != null && config.playType == 7 && multiPresenter?.getContent() != null) {
            Logger.error(TAG, "setPlayerBgForPayPrompt type = PLAY_TYPE_MUL")
            val multiContent = multiPresenter.getContent()
            // Only RaceContent is handled, and any other multi-view content ends here without a
            // change.
            if (multiContent is RaceContent) {
                val subData = multiContent.subData
                if (subData != null && subData.size > 0) {
                    val pos = multiPresenter.getPosition()
                    if (pos < multiContent.subData.size) {
                        setPlayerBgForPayPrompt(multiContent.subData.get(pos));
                    }
                } else {
                    // A race without sub items is judged on the race itself.
                    setPlayerBgForPayPrompt(multiPresenter.getContent());
                }
            }
            return;
        }

        val programSeriesInfo = config?.programSeriesInfo
        if (config == null || programSeriesInfo == null) {
            return;
        }
        // The same episode rule as the Tencent case, for CG and TV series. Other content types are
        // judged as a whole.
        if (TextUtils.equals(programSeriesInfo.contentType, "CG") || TextUtils.equals(programSeriesInfo.contentType, "TV")) {
            val subData = programSeriesInfo.getData();
            val pos = config.playIndex;
            if (subData != null && subData.isNotEmpty() && pos < subData.size) {
                setPlayerBgForPayPrompt(subData[pos]);
            }
        } else {
            setPlayerBgForPayPrompt(config.programSeriesInfo);
        }
    }

    /**
     * 根据节目的付费信息设置付费提示背景
     * */
     fun setPlayerBgForPayPrompt(contentInfo: Any?) {
        // Each branch tests one concrete type, in this order. Types and flags that match nothing
        // leave the background as it is. A vipFlag of "3" selects the product-specific image.
        if (contentInfo is Content) {
            Logger.error(TAG, "setPlayerBgForPayPrompt vipFlag="+contentInfo.vipFlag);
            if (TextUtils.equals("3", contentInfo.vipFlag)) {
                setPlayerBgForBasePkgId(contentInfo.vipProductId)
            }
        } else if (contentInfo is SubContent) {
            Logger.error(TAG, "setPlayerBgForPayPrompt vipFlag="+contentInfo.vipFlag);
            if (TextUtils.equals("3", contentInfo.vipFlag)) {
                setPlayerBgForBasePkgId(contentInfo.vipProductId)
            }
        } else if (contentInfo is RaceContent) {
            Logger.error(TAG, "setPlayerBgForPayPrompt vipFlag="+contentInfo.vipFlag);
            if (TextUtils.equals("3", contentInfo.vipFlag)) {
                setPlayerBgForBasePkgId(contentInfo.vipProductId)
            }
        } else if (contentInfo is RaceSubContent) {
            Logger.error(TAG, "setPlayerBgForPayPrompt vipFlag="+contentInfo.vipFlag);
            if (TextUtils.equals("3", contentInfo.vipFlag)) {
                setPlayerBgForBasePkgId(contentInfo.vipProductId)
            }
        } else if (contentInfo is MatchBean.TxMatchContent) {
            Logger.error(TAG, "setPlayerBgForPayPrompt vipFlag="+contentInfo.vipFlag);
            if (TextUtils.equals("3", contentInfo.vipFlag)) {
                setPlayerBgForBasePkgId(contentInfo.vipProductId)
            }
        } else if (contentInfo is TencentContent) {
            Logger.error(TAG, "setPlayerBgForPayPrompt cInjectId="+contentInfo.cInjectId+";vipFlag="+contentInfo.vipFlag);
            // vipFlag "3" counts only when cInjectId is "1". Otherwise, or when vipFlag is
            // anything else, a payStatus of "5" or "6" selects the Tencent image.
            if (TextUtils.equals("1", contentInfo.cInjectId)) {
                if (TextUtils.equals("3", contentInfo.vipFlag)) {
                    setPlayerBgForBasePkgId(contentInfo.vipProductId)
                } else if (TextUtils.equals("5", contentInfo.payStatus) || TextUtils.equals("6", contentInfo.payStatus)){
                    setPlayerBgForTencent()
                }
            } else if (TextUtils.equals("5", contentInfo.payStatus) || TextUtils.equals("6", contentInfo.payStatus)){
                setPlayerBgForTencent()
            }
        } else if (contentInfo is TencentSubContent) {
            Logger.error(TAG, "setPlayerBgForPayPrompt cInjectId="+contentInfo.cInjectId+";vipFlag="+contentInfo.vipFlag+";drm="+contentInfo.drm);
            // The same structure as TencentContent, except that a drm of "1" selects the Tencent
            // image in place of the payStatus test.
            if (TextUtils.equals("1", contentInfo.cInjectId)) {
                if (TextUtils.equals("3", contentInfo.vipFlag)) {
                    setPlayerBgForBasePkgId(contentInfo.vipProductId)
                } else if (TextUtils.equals(contentInfo.drm, "1")) {
                    setPlayerBgForTencent()
                }
            } else if (TextUtils.equals(contentInfo.drm, "1")) {
                setPlayerBgForTencent()
            }
        }
    }
}

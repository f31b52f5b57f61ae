package com.renrofen.plugin.player.player;

import android.text.TextUtils;

import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Content;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.plugin.player.player.model.VideoDataStruct;

/**
 * Process-wide singleton holding the IDs of the current column, source, live and play item, plus
 * the jumpAd flag set from outside. It decides which paid-access level applies to a video.
 */
public class PlayerVipStatus {
    public static final String TAG = "o";
    private static PlayerVipStatus instance;

    private String columnId;
    private String sourceId;
    private String liveId;
    private String playId;
    private String seriesId;
    private boolean jumpAd = false;

    @Deprecated
    private boolean jumpAdFlag = false;

    public synchronized static PlayerVipStatus getInstance() {
        if (instance == null) {
            instance = new PlayerVipStatus();
        }
        return instance;
    }

    /**
     * Clears only the play and series IDs; the column, source and live IDs survive. Use
     * clearColumnId for the column and source IDs.
     */
    public void clearPlayIds() {
        playId = null;
        seriesId = null;
    }

    public void clearColumnId() {
        Logger.info(TAG, "cleanColumnId");
        columnId = null;
        sourceId = null;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getPlayId() {
        return playId;
    }


    public int getJumpAd(VideoDataStruct dataStruct) {
        return getJumpAdType(dataStruct, false);
    }

    // 获取收费状态,是否开启收费
    public int getJumpAdType(VideoDataStruct dataStruct, boolean isLive) {


        // Returns 0, 1 or 2. A 1 comes only from the jumpAd flag or a paid live state. Checks run
        // in a fixed order and the first match wins: vipFlag "1", then a logged-in member with no
        // product ID, a little product package, the user's product, a Ysp package, vipFlag "4",
        // and finally general VIP. Reordering them changes results.
        Content mContent = dataStruct.getContent();
        int flag = 0;
        // With vipFlag "1", membership is not consulted. Live returns 1 only when liveInfo reports
        // paid, and VOD follows jumpAd.
        if (mContent != null && "1".equals(dataStruct.getContent().getVipFlag())) {
            if (isLive) {
                if (dataStruct.liveInfo != null) {
                    flag = dataStruct.liveInfo.isPaidState() ? 1 : 0;
                }
                Logger.info(TAG, "is vip and single point live " + (flag == 1));
                return flag;
            } else {
                Logger.info(TAG, "is vip and single point vod " + jumpAd);
                return jumpAd ? 1 : 0;
            }
        }

        if (UserStatus.getInstance().isLogin()) {
            boolean isVip = CacheManager.getUserStore().isVip() ||
                    CacheManager.getUserStore().isYspVip() ||
                    CacheManager.getUserStore().isSuperVip();
            String mVipProductId = dataStruct.getVipProductId();
            // The struct's own product ID wins. The content's ID is used only when the struct's is
            // empty.
            if (TextUtils.isEmpty(mVipProductId) && dataStruct.getContent() != null) {
                mVipProductId = dataStruct.getContent().getVipProductId();
            }
            Logger.debug(TAG, "getJumpAD getProductId=" + mVipProductId + "  isVip=" + isVip);

            if (TextUtils.isEmpty(mVipProductId) && isVip) { // 产品包为空，是超级VIP
                return 2;
            }
        }

        // 小产品包ID
        String littleProductId = getLittleProductId(dataStruct);
        Logger.debug(TAG, "productId:" + littleProductId + "  jumpAD=" + jumpAd);
        Logger.info(TAG, "productId:" + littleProductId);

        // A little package is decided here alone: 2 if the user owns it, otherwise 0. Nothing
        // falls through to the checks below.
        if (!TextUtils.isEmpty(littleProductId)) {
            Logger.info(TAG, "SharePreferenceUtils.getNewTvLittleVip(" + littleProductId + "):" + CacheManager.getUserStore().getNewTvLittleVip(littleProductId));
            if (CacheManager.getUserStore().getNewTvLittleVip(littleProductId)) {
                Logger.debug(TAG, "getJumpAD: 1");
                return 2;       // 只能查看该小产品包和开通超级vip的用户才能解锁当前的小产品包
            }
            Logger.debug(TAG, "getJumpAD: 1.5");

            return 0;
        }

        // 判断resultBean.getVipProductId() 和 mVipProductId是否一致

        if (isVipProductMatch(dataStruct)) {     //  mVipProductId  带#中文#
            if (CacheManager.getUserStore().isProductVip()) {
                return 2;
            } else {
                return 0;
            }
        }

        if (isYspProductMatch(dataStruct)) {     // 影视通产品包  productid直接判断
            Logger.debug(TAG, "getJumpAD: getYspProductIdStatus is true");
            if (CacheManager.getUserStore().isYspVip()) {
                Logger.info(TAG, "isYspVip:true");
                Logger.debug(TAG, "getJumpAD: 2");

                return 2;
            } else {
                return 0;
            }
        }

        // 单点付费
        if ((mContent != null && "4".equals(mContent.getVipFlag())) || "4".equals(dataStruct.getVipFlag())) {          /// 单点付费内容
            if (isLive) {
                if (dataStruct.liveInfo != null) {
                    flag = dataStruct.liveInfo.isPaidState() ? 1 : 0;
                }
                Logger.info(TAG, "is single point live " + (flag == 1));
                return flag;
            } else {
                Logger.info(TAG, "is single point vod " + jumpAd);
                return jumpAd ? 1 : 0;
            }
        }


        // 是否vip
        if (UserStatus.getInstance().isVip() || CacheManager.getUserStore().isYspVip()) {
            Logger.info(TAG, "isVip:true");
            Logger.debug(TAG, "getJumpAD: 2");
            return 2;
        } else {
            Logger.info(TAG, "jumpAD:" + jumpAd);
            // Without VIP, live playback ignores jumpAd and returns 0.
            if (isLive) {
                return 0;
            } else {
                return jumpAd ? 1 : 0;
            }
        }
    }

    // 产品包不包含小产品包 ( VipFlag)  返回
    public String getLittleProductId(VideoDataStruct dataStruct) {
        // Returns null for missing content, vipFlag "4", an empty product ID or an empty base
        // list. An ID containing a comma uses its second part, so "name,P100" gives "P100".
        Content mContent = dataStruct.getContent();
        if (mContent == null || "4".equals(mContent.getVipFlag())) {
            return null;
        }
        String basePros = BootGuide.getBaseUrl("XST_OLD_BASE_PRODID");
        // 产品包不在基础产品包列表中时返回该产品包ID
        String mVipProductId = mContent.getVipProductId();
        Logger.debug(TAG, "getLitteProductId: basePros:" + basePros + ",mVipProductId:" + mVipProductId);
        if (TextUtils.isEmpty(mVipProductId)) {
            return null;
        }
        if (TextUtils.isEmpty(basePros)) {
            return null;
        } else {
            if (mVipProductId.contains(",")) {
                String[] arr = mVipProductId.split(",");
                mVipProductId = arr[1];
            }
            // contains is a substring test on the whole list. So "P10" counts as a base product
            // when the list holds "P100".
            if (basePros.contains(mVipProductId)) {
                return null;
            } else {
                return mVipProductId;
            }
        }
    }

    private boolean isVipProductMatch(VideoDataStruct dataStruct) {
        Content mContent = dataStruct.getContent();
        if (mContent == null) {
            return false;
        }
        /*
         * 对于内容点播产品包id的判断
         * 判断mContent.getVipFlag()的内容，若为"4"，该内容为单点付费内容，
         *return false
         * 不为"4"的时候，判断产品包信息是否为空，为空，返回false
         * 产品包id信息不为空，判断是否含"，",有则取出后面的,实际上就是去中文
         * 判断产品id是否和用户产品id相同，相同返回true，不同返回false
         */
        if ("4".equals(mContent.getVipFlag())) return false;
        String mVipProductId = mContent.getVipProductId();
        if (TextUtils.isEmpty(mVipProductId)) return false;
        if (mVipProductId.contains(",")) {
            String[] arr = mVipProductId.split(",");
            mVipProductId = arr[1];
        }
        // Exact match against the single product ID stored for the user.
        return mVipProductId.equals(CacheManager.getUserStore().getVipProductId());
    }

    /**
     * Unlike getLittleProductId, list entries are compared whole, so "P10" does not match "P100".
     * An empty base list never matches.
     */
    private boolean isYspProductMatch(VideoDataStruct dataStruct) {
        Content mContent = dataStruct.getContent();
        if (mContent == null) {
            return false;
        }
        if ("4".equals(mContent.getVipFlag())) return false;
        String mVipProductId = mContent.getVipProductId();
        if (TextUtils.isEmpty(mVipProductId)) return false;
        String baseYspPros = BootGuide.getBaseUrl("CMGM_BASE_VIP_PRODUCTIDS");
        Logger.debug(TAG, "getYspProductIdStatus: mVipProductId:" + mVipProductId + "   baseYspPros=" + baseYspPros);
        if (mVipProductId.contains(",")) {
            String[] arr = mVipProductId.split(",");
            mVipProductId = arr[1];
        }
        if (TextUtils.isEmpty(baseYspPros)) {
            return false;
        } else {
            String[] arr = baseYspPros.split(",");
            for (String anArr : arr) {
                if (TextUtils.equals(anArr, mVipProductId))
                    return true;
            }
            return false;
        }
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getLiveId() {
        return liveId;
    }

    public boolean isJumpAdFlag() {
        return jumpAdFlag;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public void setJumpAd(boolean jumpAd) {
        Logger.e(TAG, "set JumpAd = " + jumpAd);
        this.jumpAd = jumpAd;
    }

    public void setJumpAdFlag(boolean jumpAdFlag) {
        this.jumpAdFlag = jumpAdFlag;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }
}

/*
 * Holds the constants that tie content URIs to the two providers and name the columns callers
 * read. Each URI is built as SCHEME + authority + '/' + path. Each path is paired with a match
 * code that the providers register in their UriMatchers and switch on in query. The nested classes
 * only hold column-name strings. The providers forward projection and selection names to SQLite as
 * given, so a name must match a real column of the table queried.
 */
package tv.newtv.channel.provider;

import android.net.Uri;

public class RecordContract {
    /**
     * Already includes the '://' separator, so the URIs below join it directly to an authority.
     */
    public final static String SCHEME = "content://";
    /**
     * OttContentProvider's authority. One authority names one provider, so the history list has
     * its own, HISTORY_AUTHORITY. Each provider matches only its own paths.
     */
    public final static String AUTHORITY = "com.renrofen.cboxtv.provider.RecordProvider";
    /**
     * AUTHORITY with '.history' appended; only HistoryContentProvider's UriMatcher registers it.
     */
    public final static String HISTORY_AUTHORITY = AUTHORITY + ".history";
    public final static String PATH_USER = "user";
    public final static String PATH_VIP = "vip";
    public final static String PATH_VOD = "vod";
    /**
     * The path callers use for order URIs; OttContentProvider reads the table 'order1' for it,
     * while the other paths double as table names.
     */
    public final static String PATH_ORDER = "order";
    public final static String PATH_HISTORY_LIST = "history_list";
    /**
     * The codes are distinct values, 100 to 104, one per path; the providers log them as 'query:
     * 100' and so on.
     */
    public static final int CODE_USER = 100;
    public static final int CODE_VIP = 101;
    public static final int CODE_ORDER = 102;
    public static final int CODE_VOD = 103;
    public static final int CODE_HISTORY_LIST = 104;
    public static final Uri URI_USER = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_USER);
    public static final Uri URI_VIP = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_VIP);
    public static final Uri URI_ORDER = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_ORDER);
    public static final Uri URI_VOD = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_VOD);
    /**
     * Uses HISTORY_AUTHORITY instead of AUTHORITY, so OttContentProvider's matcher gives NO_MATCH
     * for it and that provider's query returns null.
     */
    public static final Uri URI_HISTORY_LIST = Uri.parse(SCHEME + HISTORY_AUTHORITY + "/" + PATH_HISTORY_LIST);

    /**
     * 用户信息
     */
    public static final class UserColumns {
        /**
         * 帐户标识
         */
        public final static String USER_ID = "user_id";
        /**
         * 用户昵称
         */
        public final static String USER_NICK = "user_nick";
        /**
         * 用户头像
         */
        public final static String USER_HEAD = "user_head";
        /**
         * USER_STATUS and USER_ACCOUNT_URL are the last two of the five columns, in the order
         * OttContentProvider's MatrixCursor lists them: ID, head, nick, status, account URL.
         */
        public final static String USER_STATUS = "user_status";
        public final static String USER_ACCOUNT_URL = "user_account_url";
    }

    /**
     * vip信息
     */
    public static final class VipColumns {
        public final static String VIP_BID = "vip_bid";
        public final static String VIP_NAME = "vip_name";
        /**
         * VIP支付方式
         */
        public final static String VIP_PAYMENT = "vip_payment";
        /**
         * vipPayUrl VIP支付链接
         */
        public final static String VIP_PAY_URL = "vip_pay_url";
        public final static String VIP_PAY_TIME = "vip_pay_time";
        /**
         * VIP信息失效日期
         */
        public final static String VIP_EXPIRE_TIME = "vip_expire_time";
        /**
         * VIP自动支付类型
         */
        public final static String VIP_AUTO_PAY_TYPE = "vip_auto_pay_type";
        /**
         * vip状态参数
         */
        public final static String VIP_STATUS = "vip_status";
    }

    public static final class VodColumns {
        /**
         * id 内容ID
         */
        public final static String VOD_ID = "vod_id";
        /**
         * 图片 内容图片链接
         */
        public final static String VOD_IMAGE = "vod_image";
        public final static String VOD_WATCH_URL = "vod_watch_url";
        /**
         * 过期时间
         */
        public final static String VOD_EXPIRE_TIME = "vod_expire_time";
        /**
         * name 内容名称
         */
        public final static String VOD_NAME = "vod_name";
        /**
         * payTime 购买时间
         */
        public final static String VOD_PAY_TIME = "vod_pay_time";
        /**
         * payment 支付类型
         */
        public final static String VOD_PAYMENT = "vod_payment";
    }

    /**
     * 订购记录
     */
    public static final class OrderHistoryColumns {
        public final static String ORDER_HISTORY_VIP_PAY_TIME = "order_history_vip_pay_time";
        /**
         * 到期日期对应的值
         */
        public final static String ORDER_HISTORY_VIP_EXPIRE_TIME = "order_history_vip_expire_time";
        /**
         * 订单对应名称
         */
        public final static String ORDER_HISTORY_VIP_NAME = "order_history_vip_name";
        /**
         * 支付方式
         */
        public final static String ORDER_HISTORY_VIP_PAYMENT = "order_history_vip_payment";
        /**
         * ID
         */
        public final static String ORDER_HISTORY_ID = "order_history_id";
    }

    /**
     * These names are camelCase, unlike the snake_case names in the other classes, so callers must
     * use these exact strings.
     */
    public static final class VideoColumns {
        /**
         * 'uri' here is a plain column name, not one of the content URIs above.
         */
        public static final String COLUMN_URI = "uri";
        //视频id
        public static final String VIDEO_ID = "videoId";
        //视频名称
        public static final String VIDEO_NAME = "videoName";
        //视频图片
        public static final String VIDEO_IMG_URL = "videoImgUrl";
        public static final String VIDEO_H_IMG_URL = "videoHImgUrl";
        //当前播放进度
        public static final String CURRENT_POSITION = "currentPosition";
        //当前视频时长
        public static final String DURATION = "duration";
        //总集数
        public static final String EPISODE_COUNT = "episodeCount";
        //当前集名称
        public static final String EPISODE_NAME = "episodeName";
        //视频类型
        public static final String VIDEO_TYPE = "videoType";
        //角标
        public static final String SHOW_TAG = "showTag";
        //观看时间
        public static final String VIEW_TIME = "viewTime";
        //扩展字段
        public static final String EXTEND = "extend";
    }
}

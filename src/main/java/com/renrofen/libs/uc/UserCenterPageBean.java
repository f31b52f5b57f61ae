package com.renrofen.libs.uc;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of user-center records (history, favourites, subscriptions).
 */
public class UserCenterPageBean {
    public List<Bean> data;

    /**
     * One record: the title it refers to and how far it was watched.
     */
    public static class Bean {
        @SerializedName(value = "_contentuuid", alternate = {"content_uuid"})
        public String _contentuuid;
        @SerializedName(value = "_contenttype", alternate = {"content_type"})
        public String _contenttype;
        /** How the record opens its title (an action type such as OPEN_DETAILS). */
        public String _actiontype;
        public String _title_name;
        @SerializedName(value = "contentId", alternate = {"content_id"})
        public String contentId;
        public String title;
        public String sub_title;
        @SerializedName(value = "videoType", alternate = {"video_type"})
        public String videoType;
        public String v_image;
        public String h_image;
        @SerializedName(value = "recentMsg", alternate = {"recent_msg"})
        public String recentMsg;
        public String grade;
        public String tags;
        /** The record's group in the history list (such as "week"). */
        public String type;
        public String playId;
        public String playIndex;
        public String programChildName;
        /** Watched part in percent, and the position in milliseconds. */
        public String progress;
        public String playPosition;
        /** The record's own poster, its length in seconds and its number of episodes. */
        public String _imageurl;
        public String duration;
        public String episode_num;
        /** When the record was last written, in milliseconds. */
        public long updateTime;
        /** The recommendation that brought the title, reported with its clicks. */
        public String exp_id;
        public String strategy_id;
        public String retrieve_id;
        public String log_id;
        public String weight;
        /** The user the record belongs to. */
        public String user_id;
        /** 1 once the record's exposure was reported (a local mark, not sent by the server). */
        public transient int isUpload;

        public String get_imageurl() {
            return _imageurl;
        }

        public String getH_image() {
            return h_image;
        }

        public String get_contentuuid() {
            return _contentuuid;
        }

        public String get_contenttype() {
            return _contenttype;
        }

        public String get_actiontype() {
            return _actiontype;
        }

        public String get_title_name() {
            return _title_name;
        }

        public String getContentId() {
            return contentId;
        }

        public String getVideoType() {
            return videoType;
        }
    }
}

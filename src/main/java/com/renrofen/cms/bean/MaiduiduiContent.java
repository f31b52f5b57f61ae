/*
 * Maps a content record from JSON, renaming several keys through SerializedName. It derives two
 * display codes from the private payType.
 */
package com.renrofen.cms.bean;

import com.renrofen.annotation.EpisodeUpdate;
import com.renrofen.annotation.Title;
import com.renrofen.annotation.TypeName;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MaiduiduiContent {

    /**
     * Gson fills this from the recentMsg key. The other renamed fields below likewise take the key
     * named in their annotation, not their field name.
     */
    @EpisodeUpdate
    @SerializedName("recentMsg")
    public String episodeUpdated;
    @Title
    public String title;
    @SerializedName("pic7431080")
    public String newPicVt;
    public String bgImage;
    public String pic19201080;
    public String tag;
    @SerializedName("actors")
    public String leadingActor;
    @SerializedName("directors")
    public String director;
    public String seriesType;
    @SerializedName("categories")
    @TypeName
    public String typeName;
    @SerializedName("subCatName")
    public String subType;
    public String description;
    public List<String> personIds;
    @SerializedName("id")
    public String seriessubId;
    public List<MaiduiduiSubContent> subData;

    public String year;
    public String areaName;
    public String episodeAll;
    public String continuations;
    public String clipType;
    public List<MaiduiduiContentLanguage> contentLanguages;
    public String score;
    public String uuid;
    public String language;
    public String contentType;
    /**
     * Has no setter, and only the two methods below read it.
     */
    private String payType;

    /**
     * Returns "8" when payType is exactly "2", and "" otherwise. A null payType is handled because
     * equals is called on the literal, and it yields "".
     */
    public String getCornerVipFlag() {
        if("2".equals(payType)){
            return "8";
        }else {
            return "";
        }
    }
    /**
     * Maps payType "2" to "6", and every other value, null included, to "8".
     */
    public String getPayStatus(){
        if("2".equals(payType)){
            return "6";
        }else {
            return "8";
        }
    }
}

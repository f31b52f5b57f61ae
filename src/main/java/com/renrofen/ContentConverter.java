/*
 * Static, stateless mappers between several source-specific CMS beans and the shared Content
 * model, plus builders of numbered episode-item lists for players. Single-item mappers copy fields
 * one by one. The position-taking variants also use the selected sub-item's id as the content UUID
 * when the index is in range, and otherwise fall back to a series-level id. Null handling differs
 * per method: some return null, some return an empty bean, and three of them catch any exception.
 * Detail and episode mappers start from the base mapping and then overwrite ids, pay data and
 * classification fields.
 */
package com.renrofen;

import android.text.TextUtils;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.cms.bean.LvInfoEntity;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.cms.bean.ShortData;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentCsContent;
import com.renrofen.cms.bean.TencentCsPsData;
import com.renrofen.cms.bean.TencentSubContent;

import java.util.ArrayList;
import java.util.List;

public class ContentConverter {

    /**
     * Base mapping reused by the detail and episode mappers. Any exception, including one from a
     * null argument, is printed and becomes a null result, which both of those callers check. The
     * episode count fills both the series sum and the recent number.
     */
    public static Content fromTencentContent(TencentContent tencentContent){
        try {
            Content content = new Content();
            content.setContentType(tencentContent.contentType);
            content.setVImage(tencentContent.newPicVt);
            String score = tencentContent.score;
            // The grade keeps the marker itself. For a score of "hot score:8.7", the substring
            // starts at the marker and the grade is "score:8.7". A score without the marker leaves
            // the grade unset.
            if (score != null && score.contains("score:")) {
                content.setGrade(tencentContent.score.substring(tencentContent.score.indexOf("score:"), tencentContent.score.length()));
            }
            content.setVideoType(tencentContent.typeName);
            content.setSeriesSum(tencentContent.episodeAll);
            content.setTitle(tencentContent.title);
            content.setRecentMsg(tencentContent.episodeUpdated);
            content.setHImage(tencentContent.newPicHz);
            content.setVipFlag(tencentContent.vipFlag);
            content.setSubTitle(tencentContent.description);
            content.setArea(tencentContent.areaName);
            content.setActors(tencentContent.leadingActor);
            content.setAirtime(tencentContent.year);
            content.setRecentNum(tencentContent.episodeAll);
            content.setDirector(tencentContent.director);
            content.setVipFlag(tencentContent.vipFlag);

            // The publish-time field goes into the duration slot, and the try time goes into the
            // free-duration slot.
            content.setDuration(tencentContent.realPubtime);
            content.setFreeDuration(tencentContent.tryTime);
            content.setLanguage(tencentContent.language);
            content.setCoverCheckupTime(tencentContent.coverCheckupTime);
            return content;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Reverse mapping from the shared model. Fields are copied only for content types TX-CG and
     * TX-TV. Any other type, or a null content, yields a new bean with none of these fields set,
     * never null.
     */
    public static TencentContent toTencentContent( Content  content){

        TencentContent tencentContent=new TencentContent();
        if(content!=null && (TextUtils.equals(content.getContentType(),"TX-CG") || TextUtils.equals(content.getContentType(),"TX-TV"))){
            tencentContent.contentType=content.getContentType();
            // The content id maps to the series id and the UUID maps to the cover id, which is the
            // inverse of the detail mapping further down.
            tencentContent.seriessubId=content.getContentID();
            tencentContent.coverId=content.getContentUUID();
            tencentContent.title=content.getTitle();
            tencentContent.description=content.getDescription();
            tencentContent.director=content.getDirector();
            tencentContent.newPicHz=content.getHImage();
            tencentContent.newPicVt=content.getVImage();
            tencentContent.typeName=content.getVideoType();
            tencentContent.subType=content.getVideoClass();
            tencentContent.tag=content.getTags();
            tencentContent.vipProductId=content.getVipProductId();
        }
        return  tencentContent;
    }

    /**
     * Series-level mapping for the second content source. The result is created before the try
     * block, so a failure midway returns the Content with only the fields set so far, not null. A
     * null argument therefore gives an empty Content. The VIP flag, VIP product id and exclusivity
     * are cleared to empty strings, and the payment source is fixed.
     */
    public static Content fromMaiduiduiContent(MaiduiduiContent maiduiduiContent){
        Content content = new Content();
        try {
            content.setContentType(maiduiduiContent.contentType);
            content.setVImage(maiduiduiContent.newPicVt);//竖版图片
            String score = maiduiduiContent.score;
            if (score != null && score.contains("score:")) {
                content.setGrade(maiduiduiContent.score.substring(maiduiduiContent.score.indexOf("score:"), maiduiduiContent.score.length()));
            }
            content.setVideoType(maiduiduiContent.typeName);
            content.setSeriesSum(maiduiduiContent.episodeAll);//集数
            content.setTitle(maiduiduiContent.title);
            content.setRecentMsg(maiduiduiContent.episodeUpdated);//综艺期数
            content.setVipFlag("");
            content.setSubTitle(maiduiduiContent.description);
            content.setArea(maiduiduiContent.areaName);
            content.setActors(maiduiduiContent.leadingActor);
            content.setAirtime(maiduiduiContent.year);
            content.setDirector(maiduiduiContent.director);
            content.setLanguage(maiduiduiContent.language);
            content.setContentID(maiduiduiContent.seriessubId);
            content.setContentUUID(maiduiduiContent.uuid);
            content.setVipProductId("");
            content.setPayStatus(maiduiduiContent.getPayStatus());
            content.setVideoClass(maiduiduiContent.subType);
            content.setTags(maiduiduiContent.tag);
            content.setNew_realExclusive("");
            content.setSource(ExterPayBean.Source.MAIDUIDUI);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return content;
    }

    /**
     * Episode-level variant. Besides the series fields, it stores the whole sub-item list, marks
     * the exchange as "2" and points the UUID at the chosen episode. Unlike the series mapping, it
     * sets no payment source, pay status or VIP product id.
     */
    public static Content fromMaiduiduiContentAt(MaiduiduiContent maiduiduiContent, int episodePosition) {
        Content content = new Content();
        try {
            content.setContentType(maiduiduiContent.contentType);
            content.setVImage(maiduiduiContent.newPicVt);//竖版图片
            String score = maiduiduiContent.score;
            if (score != null && score.contains("score:")) {
                content.setGrade(maiduiduiContent.score.substring(maiduiduiContent.score.indexOf("score:"), maiduiduiContent.score.length()));
            }
            content.setVideoType(maiduiduiContent.typeName);
            content.setSeriesSum(maiduiduiContent.episodeAll);//集数
            content.setTitle(maiduiduiContent.title);
            content.setRecentMsg(maiduiduiContent.episodeUpdated);//综艺期数
            content.setVipFlag("");
            content.setSubTitle(maiduiduiContent.description);
            content.setArea(maiduiduiContent.areaName);
            content.setActors(maiduiduiContent.leadingActor);
            content.setAirtime(maiduiduiContent.year);
            content.setRecentNum(maiduiduiContent.episodeAll);
            content.setDirector(maiduiduiContent.director);
            content.setLanguage(maiduiduiContent.language);
            content.setMaiduiduiSubList(maiduiduiContent.subData);
            content.setExchange("2");

            content.setContentID(maiduiduiContent.seriessubId);
            content.setVideoClass(maiduiduiContent.subType);
            content.setTags(maiduiduiContent.tag);
            content.setNew_realExclusive("");

            // With three sub-items, position 2 selects the third item's program id, while position
            // 3 falls back to the series id. The position must be non-negative: a negative one
            // passes this size check, get throws, and the catch leaves the UUID unset.
            if (maiduiduiContent.subData != null
                    && maiduiduiContent.subData.size() > episodePosition) {
                content.setContentUUID(maiduiduiContent.subData.get(episodePosition).programId);
            }else {
                content.setContentUUID(maiduiduiContent.seriessubId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Builds one episode item from a program, with the episode label supplied by the caller. A
     * null program gives an item with none of these fields set.
     */
    private static TencentSubContent toTencentSubContentFromProgram(Program program,String episode){
        TencentSubContent content=new TencentSubContent();
        if(program!=null){
            content.contentType=program.getMaSubCPType();
            content.episode=episode;
            content.title=program.getTitle();
            // The program image goes into the 640x360 picture slot, which is the last slot
            // pickPicUrl checks.
            content.pic640360=program.getImg();
            content.duration=program.getFocusContentDuration();
        }
        return content;
    }

    /**
     * Maps a race item, and null input yields null. The UUID is first copied from the item and
     * then replaced by the chosen sub-item's content id when the position is within the list.
     */
    public static Content fromRaceContent(RaceContent raceContent,int position){
        if(raceContent!=null){
            Content content=new Content();
            content.setContentID(raceContent.contentId);
            content.setContentUUID(raceContent.contentUUID);
            content.setContentType(raceContent.contentType);
            content.setPlayStartTime(raceContent.playStartTime);
            content.setPlayEndTime(raceContent.playEndTime);
            content.setLiveUrl(raceContent.liveUrl);
            content.setTitle(raceContent.title);
            content.setHImage(raceContent.hImage);
            content.setVImage(raceContent.vImage);
            content.setVideoType(raceContent.videoType);
            content.setVideoClass(raceContent.videoClass);
            content.setTags(raceContent.tags);
            content.setNew_realExclusive(raceContent.new_realExclusive);
            content.setVipProductId(raceContent.vipProductId);

            // An out-of-range position keeps the item's own UUID instead of falling back to its
            // content id, as the other position-taking mappers do.
            if (raceContent.subData != null
                    && raceContent.subData.size() > position) {
                content.setContentUUID(raceContent.subData.get(position).contentId);
            }
            return  content;
        }
        return null;
    }

    /**
     * Converts one race sub-item. The serial becomes the episode label and the contentId becomes
     * the program id. It sets more fields than the short-data and program converters, including
     * the injection id, VIP flag and DRM data.
     */
    private static TencentSubContent fromRaceSubContent(RaceSubContent subData, String serial){
        TencentSubContent content=new TencentSubContent();

        if(subData!=null){
            content.contentType=subData.contentType;
            content.episode=serial;
            content.cInjectId=subData.cInjectId;
            content.vipFlag=subData.getVipFlag();
            content.title=subData.getTitle();
            content.pic640360=subData.hImage;
            content.duration=subData.getDuration();
            content.programId=subData.contentId;
            content.drm=subData.drm;
        }

        return content;
    }

    /**
     * Episode labels are 1-based positions as strings: the first item gets "1" and the tenth gets
     * "10". Null or empty input returns an empty list, never null. Null elements become empty
     * items rather than being skipped.
     */
    public static List<TencentSubContent> fromRaceSubContents(List<RaceSubContent> programs){
        List<TencentSubContent> result = new ArrayList<>();
        if (programs != null && programs.size() != 0) {
            for (int i = 0; i < programs.size(); i++) {
                RaceSubContent itemSubContent = programs.get(i);
                result.add(fromRaceSubContent(itemSubContent, (i + 1) + ""));
            }
        }
        return result;
    }

    /**
     * Converts one short-video entry; its horizontal image fills the 640x360 slot.
     */
    private static TencentSubContent fromShortData(ShortData shortData,String serial){
        TencentSubContent content=new TencentSubContent();

        if(shortData!=null){
            content.contentType=shortData.getContentType();
            content.episode=serial;
            content.title=shortData.getTitle();
            content.pic640360=shortData.getHimage();
            content.duration=shortData.getDuration();
        }

        return content;
    }

    /**
     * Same numbering and empty-input rule as the race list: the item at index i gets episode label
     * i+1.
     */
    public static List<TencentSubContent> fromShortDataList(List<ShortData> datas){
        List<TencentSubContent> result = new ArrayList<>();
        if (datas != null && datas.size() != 0) {
            for (int i = 0; i < datas.size(); i++) {
                ShortData shortData = datas.get(i);
                result.add(fromShortData(shortData,(i + 1) + ""));
            }
        }
        return result;
    }

    /**
     * Program-list counterpart of the two list builders above, with the same 1-based labels and
     * the same empty-list result for null or empty input.
     */
    public static List<TencentSubContent> fromProgramList(List<Program> programs){
        List<TencentSubContent> result = new ArrayList<>();
        if (programs != null && programs.size() != 0) {
            for (int i = 0; i < programs.size(); i++) {
                Program program = programs.get(i);
                result.add(toTencentSubContentFromProgram(program,(i + 1) + ""));
            }
        }
        return result;
    }


    /**
     * Unlike the other item converters, this one takes the episode label from the sub-item's
     * periods field, not from its position. The injection id is fixed to "1", and typename comes
     * from the caller.
     */
    private static TencentSubContent fromSubContent(SubContent subData, String typename){
        TencentSubContent content=new TencentSubContent();

        if(subData!=null){

            content.programId=subData.getContentID();
            content.contentType=subData.getContentType();
            content.episode=subData.getPeriods();
            content.cInjectId="1";
            content.vipFlag=subData.getVipFlag();
            content.title=subData.getTitle();
            content.pic640360=subData.getHImage();
            content.duration=subData.getDuration();
            content.typeName =typename;
        }

        return content;
    }

    /**
     * content is dereferenced for every element to read its video type, so it must be non-null
     * whenever list is non-empty. A null or empty list returns an empty list without touching
     * content.
     */
    public static List<TencentSubContent> fromSubContentList(Content content,List<SubContent> list){
        List<TencentSubContent> result = new ArrayList<>();
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                SubContent subData = list.get(i);
                result.add(fromSubContent(subData,content.getVideoType()));
            }
        }
        return result;
    }

    /**
     * Maps only the ids, title, exclusivity and VIP product id; null input yields null.
     */
    public static Content fromMatchContent(MatchBean.TxMatchContent txMatchContent, int subPosition){
        if(txMatchContent!=null){
            Content content=new Content();
            content.setContentID(txMatchContent.getContentId());
            content.setContentType(txMatchContent.getContentType());
            content.setTitle(txMatchContent.getTitle());

            content.setRealExclusive(txMatchContent.getRealExclusive());
            // Prefers the VIP product id and falls back to the VIP id when the product id is null
            // or empty. For example, a product id of "" and a VIP id of "v1" give "v1". The same
            // rule recurs in the mappers below.
            content.setVipProductId((txMatchContent.getVipProductId()!=null && !txMatchContent.getVipProductId().isEmpty()) ?txMatchContent.getVipProductId():txMatchContent.getVipId());


            return  content;
        }
        return null;
    }

    /**
     * Null input yields an empty bean, not null, so the list builder below never adds a null
     * element.
     */
    public static TencentContent fromTencentCsPsData(TencentCsPsData tencentCsPsData){

        TencentContent result=new TencentContent();

        if(tencentCsPsData!=null){
            result.contentType=tencentCsPsData.contentType;
            result.seriessubId=tencentCsPsData.seriessubId;
            result.coverId=tencentCsPsData.coverId;
            result.title=tencentCsPsData.getTitle();
            result.description=tencentCsPsData.getDescription();
            result.director=tencentCsPsData.getDirector();
            result.newPicHz=tencentCsPsData.newPicHz;
            result.newPicVt=tencentCsPsData.newPicVt;
            result.typeName=tencentCsPsData.typeName;
            result.subType=tencentCsPsData.subType;
            result.tag=tencentCsPsData.getTag();
            result.vipFlag=tencentCsPsData.getVipFlag();
            result.season=tencentCsPsData.getSeason();
            result.tryTime=tencentCsPsData.getTryTime();
        }

        return result;
    }

    /**
     * Null or empty input gives an empty list; otherwise the output keeps the input order one to
     * one.
     */
    public static List<TencentContent> fromTencentCsPsDataList(List<TencentCsPsData> tencentCsPsDatas){

        List<TencentContent> result = new ArrayList<>();
        if (tencentCsPsDatas != null && tencentCsPsDatas.size() != 0) {
            for (int i = 0; i < tencentCsPsDatas.size(); i++) {
                TencentCsPsData itemDatas = tencentCsPsDatas.get(i);
                result.add(fromTencentCsPsData(itemDatas));
            }
        }
        return result;
    }

    /**
     * The column id becomes the UUID and the collection id becomes the content id; null input
     * yields null.
     */
    public static Content fromTencentCsContent(TencentCsContent tencentCsContent){
        if(tencentCsContent!=null){
            Content content=new Content();
            content.setContentType(tencentCsContent.contentType);
            content.setVImage(tencentCsContent.newPicVt);//竖版图片
            content.setVideoType(tencentCsContent.typeName);
            content.setContentUUID(tencentCsContent.columnId);
            content.setContentID(tencentCsContent.collectionId);
            content.setTitle(tencentCsContent.title);
            content.setHImage(tencentCsContent.newPicHz);
            content.setSubTitle(tencentCsContent.description);
            return  content;
        }
        return null;
    }

    /**
     * Wraps a single episode item as a standalone program of type TX-PG, with a one-element
     * sub-list that holds the same item instance. subData must be non-null because its fields are
     * read directly, even though pickPicUrl tolerates null. The video type is taken from the item
     * itself.
     */
    public static Content fromTencentSubContent(TencentSubContent subData,String videoType){
        Content content=new Content();

        // One picture serves as both the vertical and the horizontal image.
        String pic = pickPicUrl(subData);
        content.setContentID(subData.programId);
        content.setContentType("TX-PG");
        content.setVImage(pic);//竖版图片,默认图片
        content.setGrade("");
        content.setVideoType(subData.typeName);
        content.setSeriesSum("1");
        content.setContentUUID(subData.vid);
        content.setTitle(subData.title);
        content.setRecentMsg("");//综艺期数
        content.setHImage(pic);
        content.setVipFlag("");
        content.setSubTitle(subData.description);

        List<TencentSubContent> subList=new ArrayList<TencentSubContent>();
        subList.add(subData);
        content.setTencentSubList(subList);

        return content;
    }

    /**
     * Detail mapping. It runs the base mapping and returns null when that does, then overwrites
     * the ids, pay data and classification fields.
     */
    public static Content fromTencentContentDetail(TencentContent tencentContent){
        Content content=fromTencentContent(tencentContent);
        if(content==null)
            return null;
        content.setContentID(tencentContent.seriessubId);

        content.setContentUUID(tencentContent.coverId);
        content.setContentType(tencentContent.contentType);
        content.setVipProductId((tencentContent.vipProductId!=null && !tencentContent.vipProductId.isEmpty()) ?tencentContent.vipProductId:tencentContent.vipId);
        content.setVipFlag(tencentContent.vipFlag);
        content.setPayStatus(tencentContent.payStatus);

        content.setTitle(tencentContent.title);
        content.setVideoType(tencentContent.typeName);
        content.setVideoClass(tencentContent.subType);
        content.setTags(tencentContent.tag);
        content.setNew_realExclusive(tencentContent.realExclusive);

        // The payment source depends only on cInjectId. Exactly "1" selects TX_CP, and anything
        // else, including null, selects PURE_TX.
        if ("1".equals(tencentContent.cInjectId)) {
            content.setSource(ExterPayBean.Source.TX_CP);
        } else {//纯腾讯
            content.setSource(ExterPayBean.Source.PURE_TX);
        }

        return content;
    }


    /**
     * Episode mapping that sets exchange "1", where the second source's episode mapping uses "2".
     * The UUID is the program id of the sub-item at the given position, or the series id when the
     * position is past the end.
     */
    public static Content fromTencentContentEpisode(TencentContent tencentContent,int position){
        Content content=fromTencentContent(tencentContent);
        if(content==null)
            return null;

        content.setTencentSubList(tencentContent.subData);
        content.setExchange("1");
        content.setContentID(tencentContent.seriessubId);

        content.setVideoType(tencentContent.typeName);
        content.setVideoClass(tencentContent.subType);
        content.setTags(tencentContent.tag);
        content.setNew_realExclusive(tencentContent.realExclusive);
        content.setVipProductId((tencentContent.vipProductId!=null && !tencentContent.vipProductId.isEmpty()) ?tencentContent.vipProductId:tencentContent.vipId);


        if (tencentContent.subData != null
                && tencentContent.subData.size() > position) {
            content.setContentUUID(tencentContent.subData.get(position).programId);
        }else {
            content.setContentUUID(tencentContent.seriessubId);
        }

        return content;
    }


    /**
     * Returns the first non-empty picture, checking a fixed order that starts with 160x90 and ends
     * with 640x360. It returns an empty string when the item is null or has no picture. For
     * example, with only the 496x280 and 640x360 slots filled, it returns the 496x280 one.
     */
    private static String pickPicUrl(TencentSubContent subContent){
        String pic = "";
        if (subContent == null) {
            return pic;
        }

        if (!TextUtils.isEmpty(subContent.pic160x90)) {
            pic = subContent.pic160x90;
        } else if (!TextUtils.isEmpty(subContent.pic496x280)) {
            pic = subContent.pic496x280;
        } else if (!TextUtils.isEmpty(subContent.pic228128)) {
            pic = subContent.pic228128;
        } else if (!TextUtils.isEmpty(subContent.pic332187)) {
            pic = subContent.pic332187;
        } else if (!TextUtils.isEmpty(subContent.pic360204)) {
            pic = subContent.pic360204;
        } else if (!TextUtils.isEmpty(subContent.pic640360)) {
            pic = subContent.pic640360;
        }
        return pic;
    }

    /**
     * Turns each replay entry of the content into a look-back sub-item carrying its program name,
     * tp code and time window. Every item reuses the content's horizontal image for both picture
     * fields. A null content or a missing review list gives an empty list.
     */
    public static List<SubContent> convertReview(Content content) {
        List<SubContent> subContentList = new ArrayList<>();
        if (content != null && content.getReview() != null) {
            for (LvInfoEntity entity : content.getReview()) {
                SubContent subData = new SubContent();
                subData.setTitle(entity.getProgramName());
                subData.setTpCode(entity.getTpCode());
                subData.setStartTime(entity.getStartTime());
                subData.setEndTime(entity.getEndTime());
                subData.setLookBack(true);
                subData.setPic496x280(content.getHImage());
                subData.setHImage(content.getHImage());
                subContentList.add(subData);
            }
        }
        return subContentList;
    }


    /**
     * Builds a bean from a match item, carrying its sub-list, pay fields and VIP product id. Null
     * input gives a bean with none of these fields set.
     */
    public static TencentContent toTencentContentFromMatch( MatchBean.TxMatchContent   txMatchContent){

        TencentContent tencentContent=new TencentContent();
        if(txMatchContent!=null){
            tencentContent.subData=txMatchContent.getSubData();
            tencentContent.contentType=txMatchContent.getContentType();
            tencentContent.seriessubId=txMatchContent.getContentId();
            tencentContent.title=txMatchContent.getTitle();
            tencentContent.vipFlag=txMatchContent.getVipFlag();
            tencentContent.payStatus=txMatchContent.getPayStatus();
            tencentContent.vipProductId=(txMatchContent.getVipProductId()!=null && !txMatchContent.getVipProductId().isEmpty()) ?txMatchContent.getVipProductId():txMatchContent.getVipId();
        }

        return  tencentContent;
    }
}

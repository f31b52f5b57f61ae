package com.renrofen.pub.ad;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The ad targeting of one page (one activity): what it plays now. The player tasks and pages set
 * their content beans on it; ad requests made for the page (AdRequestCreator with the page as flag)
 * read the values. The beans are read by their field names, so any content bean (program set,
 * episode, live, race, Tencent) can be given.
 */
public class AdCacheEntry {
    private String column;
    private String secondColumn;
    private String program;
    private String programSet;
    private String pName;
    private String pSource;
    private String type;
    private String secondType;
    private String tags;
    private String topic;
    private String carousel;
    private String vtt;
    private String contentData;
    private Object data;

    /** The page's id (a special page): sent as the ad topic. */
    public void bindPage(String pageUuid) {
        this.topic = pageUuid;
    }

    /** The program set (or live, or single program) now shown. */
    public void setContent(Object content) {
        this.data = content;
        if (content == null) {
            return;
        }
        programSet = first(content, "contentID", "contentId", "seriessubId", "seriesID");
        pName = first(content, "title", "mTitle", "name");
        type = first(content, "videoType", "typeName");
        secondType = first(content, "videoClass", "subType");
        tags = first(content, "tags", "tag");
        String col = first(content, "columnId", "columnID");
        if (col != null) column = col;
        contentData = first(content, "contentUUID", "contentType");
    }

    /** The episode now playing in the set. */
    public void setSubContent(Object subContent) {
        if (subContent == null) {
            return;
        }
        program = first(subContent, "contentID", "contentId", "programId");
        if (type == null) type = first(subContent, "videoType", "typeName");
        if (secondType == null) secondType = first(subContent, "videoClass", "subType");
    }

    public void setRaceContent(Object raceContent) {
        setContent(raceContent);
    }

    public void setRaceSubContent(Object raceSubContent) {
        setSubContent(raceSubContent);
        String col = raceSubContent == null ? null : first(raceSubContent, "columnId");
        if (col != null) secondColumn = col;
    }

    /** The live stream's extra info (its carousel/play source), or null to drop an earlier one. */
    public void setInfo(Object info) {
        if (info == null) {
            carousel = null;
            pSource = null;
            return;
        }
        carousel = info instanceof CharSequence ? info.toString() : first(info, "carousel", "liveParam", "playUrl");
        pSource = first(info, "source", "psource", "sourceType");
    }

    /** The whole program data; null clears what the last program set. */
    public void setData(Object data) {
        this.data = data;
        if (data == null) {
            program = programSet = pName = type = secondType = tags = carousel = vtt = contentData = null;
        } else {
            setContent(data);
        }
    }

    /** One short-video item: it is the program. */
    public void setProgram(Object item) {
        if (item == null) {
            program = null;
            return;
        }
        program = first(item, "contentID", "contentId", "programId", "id");
        if (pName == null) pName = first(item, "title", "name");
    }

    public Object getData() { return data; }
    public String getColumn() { return column; }
    public void setColumn(String column) { this.column = column; }
    public String getSecondColumn() { return secondColumn; }
    public void setSecondColumn(String secondColumn) { this.secondColumn = secondColumn; }
    public String getProgram() { return program; }
    public String getProgramSet() { return programSet; }
    public String getPName() { return pName; }
    public String getPSource() { return pSource; }
    public String getType() { return type; }
    public String getSecondType() { return secondType; }
    public String getTags() { return tags; }
    public String getTopic() { return topic; }
    public String getCarousel() { return carousel; }
    public String getVtt() { return vtt; }
    public void setVtt(String vtt) { this.vtt = vtt; }
    public String getContentData() { return contentData; }

    /** The first of the named String fields (or getters) of the bean that is set. */
    static String first(Object bean, String... names) {
        for (String name : names) {
            String v = read(bean, name);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    private static String read(Object bean, String name) {
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                Object v = f.get(bean);
                return v == null ? null : String.valueOf(v);
            } catch (NoSuchFieldException ignored) {
                // next class up
            } catch (Exception e) {
                return null;
            }
        }
        try {
            Method m = bean.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
            Object v = m.invoke(bean);
            return v == null ? null : String.valueOf(v);
        } catch (Exception e) {
            return null;
        }
    }
}

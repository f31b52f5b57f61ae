/*
 * Describes one page block as parsed from the CMS, or as built by the app through the static of
 * factory that the Kotlin Page function calls. Getters hand fields back unchanged except
 * getBlockType, which falls back to ccid, so CMS blocks and app-made blocks can be told apart
 * through one value. Copies are made by clone, copy or clonePage, which all end in the same
 * shallow Object.clone.
 */
package com.renrofen.cms.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One block of a CMS page: its layout, title and the programmes (cells) it shows.
 */
public class Page implements Cloneable {
    /**
     * Only some fields have setters (blockId, blockTitle, blockType, layoutCode, the two title
     * flags, sceneType, blockState and programs); the rest change only through of or, for AI, the
     * public field itself.
     */
    private String blockId;
    private String blockTitle;
    private String blockType;
    private String blockImg;
    private String layoutCode;
    private String backgroundImage;
    private String hasRecentMsg;
    private String haveBlockTitle;
    private String haveCellTitle;
    private String partitionImgs;
    private String sceneType;
    private String aiStyle;
    private String isScene;
    private BlockState blockState;
    private String categoryId;
    private String rollInterval;
    private List<Program> programs;
    private List<Group> groups;

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getBlockTitle() {
        return blockTitle;
    }

    public void setBlockTitle(String blockTitle) {
        this.blockTitle = blockTitle;
    }

    /** A page the app makes itself has no CMS block type: its ccid names the block it is. */
    public String getBlockType() {
        // For example Page(ccid = "center_head") has no blockType and returns "center_head"; a
        // block that sets both returns its blockType and ignores ccid.
        return blockType != null ? blockType : ccid;
    }

    public void setBlockType(String blockType) {
        this.blockType = blockType;
    }

    public String getBlockImg() {
        return blockImg;
    }

    public String getLayoutCode() {
        return layoutCode;
    }

    public void setLayoutCode(String layoutCode) {
        this.layoutCode = layoutCode;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getHasRecentMsg() {
        return hasRecentMsg;
    }

    public String getHaveBlockTitle() {
        return haveBlockTitle;
    }

    public void setHaveBlockTitle(String haveBlockTitle) {
        this.haveBlockTitle = haveBlockTitle;
    }

    public String getHaveCellTitle() {
        return haveCellTitle;
    }

    public void setHaveCellTitle(String haveCellTitle) {
        this.haveCellTitle = haveCellTitle;
    }

    public String getPartitionImgs() {
        return partitionImgs;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public String getAiStyle() {
        return aiStyle;
    }

    /**
     * Returns the string field of the same name rather than a boolean; because the field itself is
     * named isScene, of assigns it as page.isScene.
     */
    public String isScene() {
        return isScene;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState blockState) {
        this.blockState = blockState;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getRollInterval() {
        return rollInterval;
    }

    public List<Program> getPrograms() {
        return programs;
    }

    public void setPrograms(List<Program> programs) {
        this.programs = programs;
    }

    public List<Group> getGroups() {
        return groups;
    }

    /** A shallow copy: the lists are shared until a caller sets its own. */
    @Override
    public Page clone() {
        try {
            // Page implements Cloneable, so super.clone cannot throw here; the catch only turns
            // the checked exception into an AssertionError so callers need no try block.
            return (Page) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Same result as clone; clonePage in turn calls this, so all three names give the same copy.
     */
    public Page copy() {
        return clone();
    }

    /**
     * Public and renamed: the JSON key is isAI, while of sets it from its ai argument and isAI()
     * reads it back.
     */
    @SerializedName("isAI")
    public String AI;

    /**
     * Named like a boolean test but returns the raw string, so callers compare the value
     * themselves.
     */
    public String isAI() {
        return AI;
    }

    /** "1": related by actors or directors, "2": the first six; for AI "0" pages. */
    @SerializedName("isSearch")
    private String search;

    public String isSearch() {
        return search;
    }

    public Page clonePage() {
        return copy();
    }

    /** The anchor name the My page lets the menu jump to this block by. */
    private String focusPosition;

    public String getFocusPosition() {
        return focusPosition;
    }

    /** The app's own pages (the search bar, the user-center head) are marked by ccid and pageName. */
    private String ccid;
    private String pageName;
    private String pageId;
    private String pageUUID;
    private String pageTitle;
    private String blockImgFocus;
    private String moreTitle;
    private String moreActionType;
    private String moreActionUri;
    private String contentId;
    private String contentType;

    /** All fields at once, in the order of the Kotlin Page(...) that the app's own pages are made with. */
    static Page of(String blockId, String blockTitle, String blockImg, String layoutCode, String backgroundImage,
                   String hasRecentMsg, String haveBlockTitle, String haveCellTitle, String partitionImgs,
                   String sceneType, String blockType, String ccid, String pageName, String aiStyle, String isScene,
                   BlockState blockState, String categoryId, String rollInterval, List<Program> programs,
                   List<Group> groups, String ai, String search, String focusPosition, String pageId,
                   String pageUUID, String pageTitle, String blockImgFocus, String moreTitle,
                   String moreActionType, String moreActionUri, String contentId, String contentType) {
        // Assigns fields directly, bypassing the setters; package-private, so only code in this
        // package, such as the Kotlin Page function, builds blocks this way.
        Page page = new Page();
        page.blockId = blockId;
        page.blockTitle = blockTitle;
        page.blockImg = blockImg;
        page.layoutCode = layoutCode;
        page.backgroundImage = backgroundImage;
        page.hasRecentMsg = hasRecentMsg;
        page.haveBlockTitle = haveBlockTitle;
        page.haveCellTitle = haveCellTitle;
        page.partitionImgs = partitionImgs;
        page.sceneType = sceneType;
        // Both blockType and ccid are stored; getBlockType prefers blockType whenever it is
        // non-null.
        page.blockType = blockType;
        page.ccid = ccid;
        page.pageName = pageName;
        page.aiStyle = aiStyle;
        page.isScene = isScene;
        page.blockState = blockState;
        page.categoryId = categoryId;
        page.rollInterval = rollInterval;
        // The lists are stored as given, so the caller's list and this block share later changes.
        page.programs = programs;
        page.groups = groups;
        page.AI = ai;
        page.search = search;
        page.focusPosition = focusPosition;
        page.pageId = pageId;
        page.pageUUID = pageUUID;
        page.pageTitle = pageTitle;
        page.blockImgFocus = blockImgFocus;
        page.moreTitle = moreTitle;
        page.moreActionType = moreActionType;
        page.moreActionUri = moreActionUri;
        page.contentId = contentId;
        page.contentType = contentType;
        return page;
    }
}

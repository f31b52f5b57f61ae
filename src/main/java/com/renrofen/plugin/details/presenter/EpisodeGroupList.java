package com.renrofen.plugin.details.presenter;

import android.text.TextUtils;

import com.renrofen.cms.bean.Group;
import com.renrofen.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel groups a detail page shows under its header, as configured by the CMS tab page
 * ("detailTab-..."). A group's configType says what it holds: "1" the play list, "2" highlights
 * whose programs are loaded as contents, "8" the live multi-view list; any other type is a page of
 * programs (recommendations). A group's index is its slot in SelectEpisodeView; 0 means none.
 */
public class EpisodeGroupList {
    public static final String TYPE_PLAY_LIST = "1";
    public static final String TYPE_HIGHLIGHT = "2";
    public static final String TYPE_MULTI_VIEW = "8";

    private final List<Group> groups = new ArrayList<>();
    /** Name of the multi-view group, shown by the player's multi-view menu. */
    public String multipleViewTitle;

    public void setGroups(List<Group> list) {
        groups.clear();
        if (list != null) {
            for (Group group : list) {
                if (group != null) {
                    groups.add(group);
                }
            }
        }
        Group multiView = getGroup(TYPE_MULTI_VIEW);
        multipleViewTitle = multiView != null ? multiView.getName() : null;
    }

    /** With no groups configured, the page still gets its play list in slot 1. */
    public void prepare() {
        if (groups.isEmpty()) {
            groups.add(JsonUtils.fromJson("{\"configType\":\"" + TYPE_PLAY_LIST + "\",\"index\":1}", Group.class));
        }
    }

    /**
     * A race page's live setup starts here, just after its tab page set the groups; the groups and
     * multipleViewTitle stay, since the setup looks them up at once (a new tab page replaces them
     * through setGroups).
     */
    public void clear() {
    }

    public Group getGroup(String type) {
        for (Group group : groups) {
            if (TextUtils.equals(type, group.getConfigType())) {
                return group;
            }
        }
        return null;
    }

    public int getGroupIndex(String type) {
        Group group = getGroup(type);
        return group != null && group.getIndex() != null ? group.getIndex() : 0;
    }

    public int getGroupCount() {
        return groups.size();
    }

    public Group getGroupAt(int position) {
        return groups.get(position);
    }

    public int getContentGroupCount() {
        return contentGroups().size();
    }

    public Group getContentGroup(int position) {
        return contentGroups().get(position);
    }

    public int getPageGroupCount() {
        return pageGroups().size();
    }

    public Group getPageGroup(int position) {
        return pageGroups().get(position);
    }

    private List<Group> contentGroups() {
        List<Group> list = new ArrayList<>();
        for (Group group : groups) {
            if (TYPE_HIGHLIGHT.equals(group.getConfigType())) {
                list.add(group);
            }
        }
        return list;
    }

    private List<Group> pageGroups() {
        List<Group> list = new ArrayList<>();
        for (Group group : groups) {
            if (!TYPE_PLAY_LIST.equals(group.getConfigType()) && !TYPE_HIGHLIGHT.equals(group.getConfigType())) {
                list.add(group);
            }
        }
        return list;
    }

    /** The group's own name, or the page's default label when it has none. */
    public String getGroupTitle(Group group, String defaultTitle) {
        return group != null && !TextUtils.isEmpty(group.getName()) ? group.getName() : defaultTitle;
    }

    /** The configured panel style when it is one the episode panel knows (1 to 7), else the default. */
    public int getPanelStyle(String panelStyle, int defaultStyle) {
        try {
            int style = Integer.parseInt(panelStyle);
            return style >= 1 && style <= 7 ? style : defaultStyle;
        } catch (NumberFormatException e) {
            return defaultStyle;
        }
    }
}

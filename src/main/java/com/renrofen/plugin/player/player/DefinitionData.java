/*
 * Holds either the Tencent player's video info or a list of tracks, and the type field says which
 * one the index getters read. setVideoInfo and setTracks switch the type. Each of them, and
 * setCurrentDefinition, notifies observers with the new value. getList builds a fresh list on each
 * call, holding DefnInfo items for type 0 and DefinitionTrack items for type 1. The choice falls
 * back to the cached "definition" setting, which defaults to "auto".
 */
package com.renrofen.plugin.player.player;

import android.text.TextUtils;

import com.renrofen.cache.CacheManager;
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import java.util.function.Function;

/**
 * The definitions the playing video offers and the one chosen. Type 0 lists the Tencent player's
 * definitions (from its video info), type 1 the tracks of another player. Observers hear every
 * change of the list or the choice.
 */
public class DefinitionData extends Observable {
    public static final int TYPE_TENCENT = 0;
    public static final int TYPE_TRACKS = 1;

    /**
     * The type starts as Tencent, so before any info arrives getDefinitionList returns null.
     */
    private int type = TYPE_TENCENT;
    private KttvNetVideoInfo videoInfo;
    /**
     * Tracks are kept when the type switches to Tencent.
     */
    private final List<DefinitionTrack> tracks = new ArrayList<>();
    /**
     * An empty value makes the next read reload the saved setting, including after
     * setCurrentDefinition(null).
     */
    private String selected;
    private boolean save;
    private boolean menuShowing;

    public int getType() {
        return type;
    }

    public boolean isTencent() {
        return type == TYPE_TENCENT;
    }

    public boolean isNewTv() {
        return type == TYPE_TRACKS;
    }

    public KttvNetVideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * save: the info answers a definition the user chose, so the choice is kept for later plays.
     */
    public void setVideoInfo(KttvNetVideoInfo info, boolean save) {
        videoInfo = info;
        type = TYPE_TENCENT;
        this.save = save;
        // java.util.Observable sends nothing unless setChanged is called first.
        setChanged();
        notifyObservers(info);
    }

    public List<DefinitionTrack> getTracks() {
        return tracks;
    }

    public void setTracks(List<DefinitionTrack> list) {
        // The list is refilled in place, so a list obtained earlier from getTracks sees the new
        // contents. Null just clears it.
        tracks.clear();
        if (list != null) tracks.addAll(list);
        type = TYPE_TRACKS;
        setChanged();
        notifyObservers(list);
    }

    public KttvNetVideoInfo.DefnInfo getCurDefinition() {
        return videoInfo != null ? videoInfo.getCurDefinition() : null;
    }

    /**
     * The choice: a definition code or "auto"; the saved setting until one is made here.
     */
    public String getSelectedDefinition() {
        if (TextUtils.isEmpty(selected)) {
            selected = CacheManager.getConfig().getString("definition", "auto");
        }
        return selected;
    }

    public String getCurrentDefinition() {
        return getSelectedDefinition();
    }

    public void setCurrentDefinition(String definition) {
        selected = definition;
        setChanged();
        notifyObservers(definition);
    }

    /**
     * The definition playing: the player's, else the choice.
     */
    public String getDefinition() {
        // For the tracks type, this always returns the choice.
        if (isTencent() && getCurDefinition() != null) {
            return getCurDefinition().getDefn();
        }
        return getSelectedDefinition();
    }

    public List<Object> getDefinitionList() {
        if (isTencent()) {
            // Builds a new copy on every call, so changing it does not touch the info.
            return videoInfo != null ? new ArrayList<Object>(videoInfo.getDefinitionList()) : null;
        }
        return new ArrayList<Object>(tracks);
    }

    public List<Object> getList() {
        List<Object> list = getDefinitionList();
        return list != null ? list : new ArrayList<>();
    }

    public int getCount() {
        return getList().size();
    }

    public boolean hasDefinitions() {
        return getCount() > 0;
    }

    public String getDefinition(int index) {
        return getDefinitionCode(index);
    }

    public String getDefinitionCode(int index) {
        List<Object> list = getList();
        // An out-of-range index returns "". For example, with 3 items, index 3 gives "".
        if (index < 0 || index >= list.size()) return "";
        Object o = list.get(index);
        // The cast relies on the item type matching the current type.
        return o instanceof DefinitionTrack ? ((DefinitionTrack) o).getDefn() : ((KttvNetVideoInfo.DefnInfo) o).getDefn();
    }

    public String getName(int index) {
        List<Object> list = getList();
        if (index < 0 || index >= list.size()) return "";
        Object o = list.get(index);
        return o instanceof DefinitionTrack ? ((DefinitionTrack) o).getDefName() : ((KttvNetVideoInfo.DefnInfo) o).getDefnName();
    }

    /**
     * Matches by display name, not by code, and the first match wins.
     */
    public Object findItem(String name) {
        List<Object> list = getList();
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(getName(i), name)) return list.get(i);
        }
        return null;
    }

    /**
     * The Tencent player reports the definition it really plays, so "auto" is never the one playing.
     */
    public boolean isAutoIgnored() {
        return isTencent() && getCurDefinition() != null;
    }

    public boolean hasDefnInfo() {
        return videoInfo != null && !videoInfo.getDefinitionList().isEmpty();
    }

    public void forEachDefnInfo(Function<KttvNetVideoInfo.DefnInfo, Boolean> action) {
        if (videoInfo == null) return;
        // Iterates a copy, and the action's return value is ignored.
        for (KttvNetVideoInfo.DefnInfo d : new ArrayList<>(videoInfo.getDefinitionList())) {
            action.apply(d);
        }
    }

    public boolean matchAny(Function<KttvNetVideoInfo.DefnInfo, Boolean> test) {
        if (videoInfo == null) return false;
        for (KttvNetVideoInfo.DefnInfo d : videoInfo.getDefinitionList()) {
            // Stops at the first true result; a null result counts as false.
            if (Boolean.TRUE.equals(test.apply(d))) return true;
        }
        return false;
    }

    public boolean isVipDefinition(String definition) {
        return matchAny(d -> TextUtils.equals(definition, d.getDefn()) && d.isVip() == 1);
    }

    public void setMenuShowing(boolean showing) {
        menuShowing = showing;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public boolean shouldSave() {
        // The flag comes from the last setVideoInfo, and setTracks leaves it unchanged.
        return save && !TextUtils.isEmpty(getDefinition());
    }

    /**
     * 0 original ratio, 1 full screen, as last chosen.
     */
    public int getAspectRatio() {
        // Read from the cache on every call.
        return CacheManager.getConfig().getInt("proportion", 0);
    }

    public boolean isAspectAdjustable() {
        // Stays true after setTracks, because videoInfo is never cleared.
        return videoInfo != null;
    }
}

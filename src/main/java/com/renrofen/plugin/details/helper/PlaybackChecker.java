/*
 * Schedules a jump to a recommended programme on the main handler three seconds after the call,
 * and lets the caller cancel it. pendingNext is the only state: tryPlayNext cancels any earlier
 * jump before posting, so at most one is pending, and release cancels it.
 */
package com.renrofen.plugin.details.helper;

import android.content.Context;

import com.renrofen.MainHandler;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentContent;

import java.util.List;

import tv.newtv.cboxtv.jump.ActivityJumper;

/**
 * What follows the last episode of a finished series: after a short pause the first recommended
 * programme of the detail page's floors opens, unless a key press releases it first.
 */
public class PlaybackChecker {
    private static final long NEXT_DELAY_MS = 3000;
    private Runnable pendingNext;

    public boolean isFinalEpisode(TencentContent content) {
        return content != null && "1".equals(content.isFinished);
    }

    /**
     * Returns false and posts nothing when no programme is found.
     */
    public boolean tryPlayNext(Context context, List<Page> pageList, List<Object> objectList) {
        final Program next = findProgram(objectList, pageList);
        if (next == null) {
            return false;
        }
        release();
        pendingNext = () -> {
            // The runnable clears the field before jumping, so a later release() finds nothing to
            // cancel.
            pendingNext = null;
            ActivityJumper.jump(next);
        };
        MainHandler.getInstance().postDelayed(pendingNext, NEXT_DELAY_MS);
        return true;
    }

    /**
     * Programmes in objectList come first; otherwise the first page with a non-empty programme
     * list gives its first entry.
     */
    private static Program findProgram(List<Object> objectList, List<Page> pageList) {
        if (objectList != null) {
            for (Object item : objectList) {
                if (item instanceof Program) {
                    return (Program) item;
                }
            }
        }
        if (pageList != null) {
            for (Page page : pageList) {
                if (page != null && page.getPrograms() != null && !page.getPrograms().isEmpty()) {
                    return page.getPrograms().get(0);
                }
            }
        }
        return null;
    }

    public void release() {
        if (pendingNext != null) {
            MainHandler.getInstance().cancel(pendingNext);
            pendingNext = null;
        }
    }
}

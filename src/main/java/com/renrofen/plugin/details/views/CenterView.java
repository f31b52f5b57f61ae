package com.renrofen.plugin.details.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;

import java.util.List;

/**
 * The slot in the middle of a Tencent detail page. It shows the detail-ad page's programme placed
 * at location 4, as an ad image or the programme's own image.
 */
public class CenterView extends FrameLayout {
    private static final int LOCATION_CENTER = 4;
    private final AdPosView adView;
    private final Content content = new Content();

    public CenterView(Context context) {
        this(context, null);
    }

    public CenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adView = new AdPosView(context);
        adView.setVisibility(GONE);
        addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The series the slot is shown for; its click reports name it. */
    public void setContent(String seriesId, String title, String contentType, String videoType, String videoClass) {
        content.setContentID(seriesId);
        content.setTitle(title);
        content.setContentType(contentType);
        content.setVideoType(videoType);
        content.setVideoClass(videoClass);
        adView.setData(content);
    }

    public void setPageData(List<Page> pages) {
        if (pages == null || pages.isEmpty() || pages.get(0) == null || pages.get(0).getPrograms() == null) {
            return;
        }
        for (Program program : pages.get(0).getPrograms()) {
            if (program.getLocation() == LOCATION_CENTER) {
                adView.loadAd(program, true);
                return;
            }
        }
    }
}

/*
 * Contract for a view that renders a list of Page models, with hooks for titles, margins, image
 * tags, player and session ids, visibility and teardown.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import com.renrofen.cms.bean.Page;

import java.util.List;

/**
 * 规范一个page model生成view或者viewholder
 */

public interface IUniversal {
void update(List<Page> datas);
void setLastItemBottomMargin(int margin);
void showFirstLineTitle(boolean isShow);
String getFirstViewId();
void setPicassoTag(String tag);
void setPlayerUUID(String uuid);
void destroy();
void setUserVisibleHint(boolean isVisibleToUser);
void setUUID(String uuid);

}

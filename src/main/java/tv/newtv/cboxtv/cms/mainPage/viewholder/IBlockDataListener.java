package tv.newtv.cboxtv.cms.mainPage.viewholder;

import com.renrofen.cms.bean.Page;

/** Told by the block builder when a page's block is to leave the list (e.g. it has no data). */
public interface IBlockDataListener {
    void removeData(Page page);
}

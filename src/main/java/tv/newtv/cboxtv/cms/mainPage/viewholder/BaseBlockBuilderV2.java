/*
 * Holds the shared state of a block-row builder: the context, the player UUID that setUUID stores
 * for subclasses, and the listener that filterItem tells when a page's block leaves the list.
 * destroy drops the listener and the context, after which filterItem does nothing and getContext
 * returns null. Posters load through ImageLoader, with block_poster_folder as both placeholder and
 * error image.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import tv.newtv.plugin.mainpage.R;

/**
 * Builder of the page's block rows: keeps the context, the player UUID and the data listener, and
 * loads the cells' posters.
 */
public abstract class BaseBlockBuilderV2 extends AbstractBlockBuilder<UniversalViewHolderV2> {

    private Context mContext;
    protected String playerUUID;
    private IBlockDataListener mDataListener;

    public BaseBlockBuilderV2(Context context) {
        super(context);
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void setDataListener(IBlockDataListener listener) {
        mDataListener = listener;
    }

    /** Takes a page with nothing to show out of the list. */
    @Override
    public void filterItem(Page page) {
        // Without a listener the page stays in the list.
        if (mDataListener != null) {
            mDataListener.removeData(page);
        }
    }

    @Override
    public void setUUID(String uuid) {
        playerUUID = uuid;
    }

    @Override
    public void destroy() {
        mDataListener = null;
        mContext = null;
    }

    public void loadPosterToImage(ViewGroup item, Page page, Program program, View poster, boolean hasCorner,
                                  UniversalViewHolderV2.PosterItem posterItem) {
        // Only the program's image URL is used; page and posterItem don't affect the load here.
        showPosterByCMS(item, poster, program.getImg(), hasCorner);
    }

    public void showPosterByCMS(ViewGroup item, View poster, String imgUrl, boolean hasCorner) {
        // A poster that is not an ImageView is left as it is.
        if (poster instanceof ImageView) {
            ImageLoader.loadImage(new IImageLoader.Builder((ImageView) poster, poster.getContext(), imgUrl)
                    .setHasCorner(hasCorner)
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder));
        }
    }
}

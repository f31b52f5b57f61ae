/*
 * Shows the titles of up to five content items one at a time in a single text line, each sliding
 * in, staying ten seconds, then sliding out before the next appears. setProgram loads the poster
 * and starts a RequestFactory request. The request's result arrives in onResult, which fills mData
 * and calls beginScroll once. From then on changeNext and the two runnables re-post each other on
 * mCacheText, forming a loop. destroy ends that loop by removing and nulling the runnables. Focus
 * starts and stops the optional light sweep view.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.factory.ModelResultCallback;
import com.renrofen.cms.factory.RequestFactory;
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.core.log.Logger;

import java.util.List;

import tv.newtv.cboxtv.cms.mainPage.PageConfig;
import tv.newtv.cboxtv.cms.mainPage.PageBlock;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder;
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2;
import tv.newtv.cboxtv.DetailPageView;
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout;
import tv.newtv.cboxtv.views.custom.LightningView;
import tv.newtv.plugin.mainpage.R;

/**
 * 类描述：标题轮流滚动
 */
public class ScrollContentView extends ScaleRelativeLayout implements ModelResultCallback, DetailPageView, PageBlock {
    /**
     * Milliseconds a title stays visible before its exit starts. One full cycle per title is this
     * plus the 100 ms exit and the 300 ms entry.
     */
    private static final int CHANGE_DELAY = 10000;
    private List<?> mData;
    private boolean isBeginning = false;
    /**
     * Starts at -1 so the first changeNext advances it to index 0.
     */
    private int currentIndex = -1;
    private TextView mCacheText;
    /**
     * Exit step: the text moves from y 0 to -50 and fades out over 100 ms. After the same 100 ms,
     * changeNextRunnable shows the next title. The null check stops the chain once destroy has
     * cleared the runnables.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (changeNextRunnable != null) {
                playAnimation(mCacheText, 0, -50, 1, 0, 100);
                mCacheText.postDelayed(changeNextRunnable, 100);
            }
        }
    };
    private Runnable changeNextRunnable = new Runnable() {
        @Override
        public void run() {
            changeNext();
        }
    };
    private RequestFactory mRequestFactory;
    private LightningView mLight;

    public ScrollContentView(@NonNull Context context) {
        this(context, null);
    }

    public ScrollContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs, defStyleAttr);
    }

    /**
     * isBeginning stops repeated results from starting a second, overlapping chain of posted
     * runnables. Only changeNext resets it, when it finds an empty list.
     */
    private void beginScroll() {
        if (isBeginning) {
            return;
        }
        isBeginning = true;
        changeNext();
    }

    /**
     * Animates the "y" property, an absolute position inside this layout, together with alpha.
     * Both run linearly over duration milliseconds.
     */
    private void playAnimation(View view, float beginY, float endY, float beginAlpha, float endAlpha, int duration) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", beginY, endY);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", beginAlpha, endAlpha);
        set.setDuration(duration);
        set.setInterpolator(new LinearInterpolator());
        set.play(animator).with(alphaAnimator);
        set.start();
    }

    private TextView buildTextView() {
        // Inflating against this view without attaching gives the item this layout's layout
        // params. The view is then added once and reused for every title.
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.scroll_textview_item_layout, this, false);
        addView(textView);
        return textView;
    }

    /**
     * With three titles, currentIndex goes -1, 0, 1, 2; then 3 is not below the size, so it wraps
     * to 0. A nulled mRunnable means destroy ran, so the method returns without posting and the
     * loop ends. An empty list clears isBeginning so a later result can start scrolling again.
     */
    private void changeNext() {
        if (mData == null || mRunnable == null) {
            return;
        }
        if (mData.isEmpty()) {
            isBeginning = false;
            return;
        }
        currentIndex++;
        if (mData.size() <= currentIndex) {
            currentIndex = 0;
        }
        Object data = mData.get(currentIndex);
        if (mCacheText == null) {
            mCacheText = buildTextView();
        }
        mCacheText.setText(getItemTitle(data));
        // Entry: the text rises from y 50 to 0 and fades in over 300 ms.
        playAnimation(mCacheText, 50, 0, 0, 1, 300);
        mCacheText.postDelayed(mRunnable, CHANGE_DELAY);
    }

    @Override
    public void destroy() {
        Logger.debug("ScrollContentView", "destroy()");
        removeAllViews();
        // Callbacks are removed before the runnables are nulled, because removeCallbacks needs the
        // same references. Afterwards, any step already running meets the nulls and stops.
        if (mCacheText != null) {
            mCacheText.removeCallbacks(mRunnable);
            mCacheText.removeCallbacks(changeNextRunnable);
        }
        mRunnable = null;
        changeNextRunnable = null;
        if (mRequestFactory != null) {
            mRequestFactory.destroy();
            mRequestFactory = null;
        }
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        if (mLight != null) {
            mLight = null;
        }
    }

    /**
     * Items of any other type give an empty title.
     */
    private String getItemTitle(Object item) {
        String title = "";
        if (item instanceof TencentSubContent) {
            title = ((TencentSubContent) item).title;
        } else if (item instanceof SubContent) {
            title = ((SubContent) item).getTitle();
        }
        return title;
    }

    private void initialized(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.auto_scroll_view_layout, this, true);
        // The light view is optional; onFocusChanged does nothing when no view is tagged "light".
        mLight = findViewWithTag("light");
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mLight == null) {
            return;
        }
        if (gainFocus) {
            mLight.startAnimation();
        } else {
            mLight.stopAnimation();
        }
    }

    @Override
    public void onResult(@org.jetbrains.annotations.Nullable String error_code, @org.jetbrains.annotations.Nullable String error_message, @org.jetbrains.annotations.Nullable Object data, @org.jetbrains.annotations.Nullable String name) {
        // Only results with error code "0" and non-null data are used. name selects the bean type
        // to cast to, and each list is cut to at most five items before scrolling starts.
        if (!"0".equals(error_code) || data == null) {
            return;
        }
        if ("Content".equals(name)) {
            Content content = (Content) data;
            mData = subList(content.getData(), 5);
        } else if ("TencentContent".equals(name)) {
            TencentContent tencentContent = (TencentContent) data;
            mData = subList(tencentContent.subData, 5);
        } else if ("TencentProgram".equals(name)) {
            TencentProgram tencentProgram = (TencentProgram) data;
        } else if ("TencentPs".equals(name)) {
            TencentPs tencentPs = (TencentPs) data;
            mData = subList(tencentPs.data.subData, 5);
        }
        if (mData != null) {
            beginScroll();
        }
    }

    @Override
    public void setAppLifeCycle(@Nullable AppLifecycleProvider appLifeCycle) {

    }

    @Override
    public void setBlockBuilder(IBlockBuilder<?> builder) {

    }

    @Override
    public void setData(Object data, Content content) {
        // Only Program data is acted on; other types are ignored.
        if (data instanceof Program) {
            setProgram((Program) data);
        }
    }

    @Override
    public void setPage(Page page, UniversalViewHolderV2.PosterItem viewInfo) {

    }

    @Override
    public void setMenuStyle(@Nullable PageConfig style) {
        if (style != null) {
            setMenuStyle(style.getMenuStyle(), style.getFocusLocation());
        }
    }

    /**
     * The poster loads only when the program has an image URL. The request factory is built once,
     * with this view as its callback, so its results return through onResult. Later calls repeat
     * the request on that first factory.
     */
    public void setProgram(Program program) {
        ImageView imageView = findViewWithTag("poster");
        RelativeLayout relativeLayout = findViewWithTag("rl_bg");
        if (!TextUtils.isEmpty(program.getImg())) {
            IImageLoader.Builder builder = new IImageLoader.Builder(imageView, imageView.getContext(), program.getImg())
                    .setHasCorner(false)
                    .setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.loadImage(builder);
        }
        if (mRequestFactory == null) {
            mRequestFactory = new RequestFactory(program, this);
        }
        mRequestFactory.request();
    }

    /**
     * Returns a subList view of the first size items; seven items with size 5 give five. A null
     * list, or one of size items or fewer, is returned unchanged.
     */
    private List<?> subList(List<?> list, int size) {
        if (list != null && list.size() > size) {
            list = list.subList(0, size);
        }
        return list;
    }
}

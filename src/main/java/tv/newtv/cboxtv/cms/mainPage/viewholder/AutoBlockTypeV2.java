/*
 * Shows one recommendation block whose content is fetched at runtime. build() takes the page's
 * first program URL, adds query parameters to it for block type "8", and asks a per-block
 * SmartThemeDetailViewModel for data. Results come back through LiveData observers, are matched by
 * block_id and deferred to a main-thread idle moment. onResult then creates a holder through
 * BlockBuilderV2, tags it for focus lookup, binds it and adds it to this layout, which stays GONE
 * until a bind succeeds. Empty data, a missing builder and request errors go through removeSelf,
 * which marks the block removed and notifies the OnDataError listener; while attached, an
 * event-bus subscription rebinds the holder for isAI "4" pages.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import com.renrofen.util.UrlParamParser;
import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.ScopedStore;
import com.renrofen.cboxtv.plugin.search.SearchActivity;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.AutoBlock;
import com.renrofen.cms.bean.AutoSuggest;
import com.renrofen.cms.bean.AutoThemeSuggest;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SensorAutoData;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider;
import com.renrofen.plugin.details.viewmodel.SmartThemeDetailViewModel;
import com.renrofen.plugin.details.viewmodel.ViewModelHelper;
import com.renrofen.util.RxBus;
import com.renrofen.util.VersionUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.newtv.cboxtv.cms.mainPage.BlockView;
import tv.newtv.cboxtv.cms.mainPage.PageBlock;
import tv.newtv.cboxtv.cms.mainPage.PageConfig;
import tv.newtv.cboxtv.cms.mainPage.menu.MainNavManager;
import tv.newtv.cboxtv.v2.widget.block.eight.EightBlock;
import tv.newtv.plugin.mainpage.R;

/**
 * A vertical LinearLayout used as a RecyclerView item; it registers itself with the provider's
 * lifecycle in the constructor and unregisters on ON_DESTROY.
 */
public class AutoBlockTypeV2 extends LinearLayout implements PageBlock, LifecycleObserver {

    private static final String TAG = "AutoBlockTypeV2";

    /**
     * Supplies both the lifecycle owner for the LiveData observers and the ViewModelStore; the
     * constructor dereferences it, so it must not be null.
     */
    private AppLifecycleProvider mAppLifeCycle;
    private PageConfig mPageConfig;
    private Page mPage;
    /**
     * Block position passed back through onRequestSuccess when the first cell takes focus.
     */
    private int mPosition = 0;
    private boolean mUserVisibleHint = false;
    private final Context mContext;
    private BlockBuilderV2 mBlockBuilder;
    private UniversalViewHolderV2 mHolder;
    /**
     * Starts as the literal "updateTime", so the first bus event normally differs from
     * Constant.CCTVSYNTIME and triggers a refresh; afterwards it holds the last sync time applied,
     * so repeated events with the same time are skipped.
     */
    private String updateTime = "updateTime";
    /**
     * Translated data URL for isAI "4" pages; it is reset on every build that has programs.
     */
    private String CCTVURL="";
    /**
     * Bus subscription and its source, both held only between attach and detach so they can be
     * released there.
     */
    private Disposable mDisposable;
    private Observable<String> versionUpFaildObservable;
    private SmartThemeDetailViewModel mViewModel;
    /**
     * Kept as final fields so every build call registers the same observer instances; LiveData
     * ignores a repeat registration of one observer with the same owner, so rebuilding does not
     * multiply callbacks.
     */
    private final Observer<SmartThemeDetailViewModel.Result> mResultObserver = result -> onDetailResult(result);
    private final Observer<SmartThemeDetailViewModel.ErrorBean> mErrorObserver = error -> onDetailError(error);

    /**
     * If the block was already removed, the error is reported at once; if a holder exists, its
     * first cell is focused now; otherwise the flag makes onResult focus after the next successful
     * bind.
     */
    public void setAutoRequestFocus(@Nullable OnDataError listener) {
        this.mAutoRequestFocus = true;
        this.mOnDataError = listener;
        if (this.mRemoved) {
            if (mOnDataError != null) {
                mOnDataError.onRequestError();
            }
        } else {
            View view = mHolder == null ? null : mHolder.itemView;
            if (view != null) {
                requestTargetFocusView(view);
            }
        }
    }

    public AutoBlockTypeV2(@NonNull Context context, AppLifecycleProvider appLifeCycle, BlockBuilderV2 builderV2) {
        this(context, null, appLifeCycle, builderV2);
    }

    public AutoBlockTypeV2(@NonNull Context context, @Nullable AttributeSet attrs, AppLifecycleProvider appLifeCycle, BlockBuilderV2 builder) {
        this(context, attrs, 0, appLifeCycle, builder);
    }

    /**
     * The lifecycle registration happens before initialize, and both constructor overloads above
     * funnel here.
     */
    public AutoBlockTypeV2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle, AppLifecycleProvider appLifeCycle, BlockBuilderV2 builder) {
        super(context, attrs, defStyle);
        mContext = context;
        this.mAppLifeCycle = appLifeCycle;
        this.mBlockBuilder = builder;
        this.mAppLifeCycle.getLifecycleOwner().getLifecycle().addObserver(this);
        initialize(attrs, defStyle);
    }

    /**
     * Starting GONE keeps a block that never receives data from taking space;
     * RecyclerView.LayoutParams are used because this view is placed directly as a RecyclerView
     * item.
     */
    private void initialize(AttributeSet attrs, int defStyle) {
        setOrientation(LinearLayout.VERTICAL);
        // Clipping is disabled so children may draw outside this layout's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        setVisibility(View.GONE);
        setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Stores the position before the null check, so even a removed block reports the right index
     * later. A page without programs does nothing: the block stays GONE and no error is reported.
     */
    public void build(Page page, PageConfig config, int position, boolean visibleHint, HashMap<?, ?> attributes) {
        mPosition = position;
        if (page == null) {
            removeSelf();
            return;
        }
        // The ViewModel is keyed by block id in the provider's store, so blocks with equal ids
        // share one ViewModel and its results; onDetailResult filters again by block_id.
        SmartThemeDetailViewModel viewModel =
                ViewModelHelper.getViewModel(mAppLifeCycle.getViewModelStore(), page.getBlockId(), SmartThemeDetailViewModel.class);
        mViewModel = viewModel;
        viewModel.getResult().observe(mAppLifeCycle.getLifecycleOwner(),
                mResultObserver
        );
        viewModel.getError().observe(mAppLifeCycle.getLifecycleOwner(),
                mErrorObserver
        );

        this.mUserVisibleHint = visibleHint;
        Logger.d(TAG, "page: = " + page.toString());

        List<Program> programs = page.getPrograms();
        if (programs != null && programs.size() != 0) {
            String url = "";
            CCTVURL="";
            // For isAI "4" the translated URL goes to CCTVURL and url stays empty; every other
            // isAI value translates into url.
            if (TextUtils.equals("1", page.isAI())) {
                Program program = programs.get(0);
                url = program.getDataUrl();
                url = translateDataUrl(page, url, page.isAI());
            } else if (TextUtils.equals("4", page.isAI())) {
                Program program = programs.get(0);
                Logger.d(TAG, "build: ");
                CCTVURL = translateDataUrl(page, program.getDataUrl(), page.isAI());
            } else if(TextUtils.equals("7", page.isAI())){
                Program program = programs.get(0);
                url = program.getDataUrl();
                url = translateDataUrl(page, url, page.isAI());
            }else {
                Program program = programs.get(0);
                url = program.getDataUrl();
                url = translateDataUrl(page, url, page.isAI());
            }
            Logger.e(TAG, "build: url = " + url);
            // The tag remembers the last URL requested, or a fixed marker for isAI "4", so
            // rebinding the same page with the same URL returns early and keeps the current holder
            // instead of refetching.
            int tag_id = R.id.auto_block_tag_id;
            Object object = getTag(tag_id);

            if (object instanceof String) {
                if (TextUtils.equals("4", page.isAI())) {
                    if (TextUtils.equals("CCTVSpecialView",(String) object)) {
                        Logger.d(TAG, "build:return ");
                        return;
                    }
                } else if (TextUtils.equals(url, (CharSequence) object)) {
                    return;
                }

            }

            // A changed URL tears down the old holder and its views before the new request, so
            // stale content never shows beside new content.
            if (mHolder != null) {
                mHolder.onViewRecycled();
                mHolder = null;
            }
            if (getChildCount() > 0) {
                removeAllViews();
            }
            mPage = page;
            mPageConfig = config;
            // Clears the removed flag so a later setAutoRequestFocus does not report an outdated
            // error.
            mRemoved = false;
            if (TextUtils.equals("4", page.isAI())) {
                setTag(tag_id, "CCTVSpecialView");
                getCCTVSpecial(0,false,CCTVURL);
            } else {
                setTag(tag_id, url);
            }
            // The isAI "4" path always stops here because url is empty there, as does any page
            // whose program has no data URL and whose block type is not "8".
            if (TextUtils.isEmpty(url)) {
                return;
            }

            // These values travel with the request: block_id returns in the result's extend map
            // for matching, and index "0" becomes the insert position in onResult.
            HashMap<String, String> attr = new HashMap<>();
            attr.put("url", url);
            attr.put("isAi",page.isAI());
            attr.put("block_type",page.getBlockType());
            attr.put("block_id",page.getBlockId());
            attr.put("index", Integer.toString(0));

            // Parameters are saved on the ViewModel before requestData so the request can use
            // them.
            viewModel.saveParams(ScopedStore.getStoreKey(mContext), page.isAI(), page.getBlockType(), page.getBlockId(), page.getAiStyle());
            viewModel.requestData(url, attr);
        }

        return;
    }

    private void onDetailResult(SmartThemeDetailViewModel.Result result) {

        // A null result or a null payload is treated like a failed request.
        if (result==null||result.getResult()==null){
            removeSelf();
            return;
        }

        // only results belonging to this block are shown, once the main thread is idle
        if (result!=null&&mPage != null && result.getExtend() != null && TextUtils.equals((CharSequence) result.getExtend().get("block_id"), mPage.getBlockId())) {
            // LiveData delivers on the main thread, so this is the main queue; returning false
            // runs the handler once and removes it, deferring the bind until the queue has no
            // pending messages.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    onResult(result.getResult(), result.getExtend());
                    return false;
                }
            });
        }
    }

    /**
     * Every error, whatever its content, removes the block.
     */
    private void onDetailError(SmartThemeDetailViewModel.ErrorBean result) {
        removeSelf();
    }


    /**
     * Only "layout_004" selects holder type 4; any other code, including null (TextUtils.equals
     * handles it), selects 8.
     */
    protected UniversalViewHolderV2 createViewHolder(ViewGroup parent, BlockBuilderV2 factory, String layoutCode) {
        return factory.onCreateListViewHolder(parent, TextUtils.equals(layoutCode, "layout_004") ? 4 : 8);
    }

    /**
     * Set only by setAutoRequestFocus and never cleared here, so every later bind that reaches
     * checkAutoRequestFocus posts a focus request.
     */
    private boolean mAutoRequestFocus = false;
    private boolean mRemoved = false;

    /**
     * Callers invoke this only after mHolder is created; posting lets the focus run after the
     * current bind and addView have finished.
     */
    private void checkAutoRequestFocus() {
        if (mAutoRequestFocus) {
            mHolder.itemView.post(this::focusItemView);
        }
    }

    /**
     * Rechecks the holder because destroy may clear it between the post and the run.
     */
    private void focusItemView() {
        if (mHolder != null) {
            requestTargetFocusView(mHolder.itemView);
        }
    }

    /**
     * mPage is set only once build reaches a non-empty program list, so the ScopedStore entry for
     * the block id is removed only in that case.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        mAppLifeCycle.getLifecycleOwner().getLifecycle().removeObserver(this);
        if (mPage != null) {
            String key = mPage.getBlockId();
            ScopedStore.removeByContext(getContext(), key);
        }
    }

    /**
     * Needs mPage set, which onDetailResult guarantees. The index comes from attr; build always
     * sends "0", so the holder view is inserted first, and a non-numeric value would throw
     * NumberFormatException. updated records whether a holder already existed, in which case its
     * view is already a child and is not added again.
     */
    public void onResult(@NonNull Object object, @Nullable HashMap<?, ?> attr) {
        int index = -1;
        if (attr != null) {
            if (attr.containsKey("url")) {
                String url = (String) attr.get("url");
            }

            if (attr.containsKey("index")) {
                index = Integer.parseInt((String) attr.get("index"));
            }
        }

        boolean updated = mHolder != null;

        String layoutCode = mPage.getLayoutCode();

        // Each type branch follows the same order: reject empty data, reject a missing builder,
        // create the holder once, tag it, bind it, add it if new, show the block and maybe focus.
        if (object instanceof AutoBlock) {
            AutoBlock result = (AutoBlock) object;


            if (result.getRows() == null || result.getRows().size() <= 0) {
                removeSelf();
                return;
            }
            if (mBlockBuilder == null) {
                removeSelf();
                return;
            }
            if (mHolder == null) {
                mHolder = createViewHolder(AutoBlockTypeV2.this, mBlockBuilder, layoutCode);
            }

            updateViewProperties();

            // A false return from the holder's update stops here without reporting an error or
            // changing visibility.
            if (!parseData(mHolder, result, attr)) {
                return;
            }

            if (!updated) {
                if (index != -1) {
                    this.addView(mHolder.itemView, index);
                } else {
                    this.addView(mHolder.itemView);

                }
            }

            setVisibility(View.VISIBLE);

            checkAutoRequestFocus();
        } else if (object instanceof  SensorAutoData){
            if(TextUtils.equals(mPage.isAI(),"1") || TextUtils.equals(mPage.isAI(),"7")){
                String layouCode = mPage.getLayoutCode();
                Logger.e(TAG, "onResult: layoutCode = "+ layouCode+" ,sensorResult" +object);
                SensorAutoData sensorData = (SensorAutoData) object;
                if (sensorData.getData() == null || sensorData.getData().size() <= 0) {
                    removeSelf();
                    return;
                }
                if (mBlockBuilder == null) {
                    removeSelf();
                    return;
                }
                if (mHolder == null) {
                    mHolder = createViewHolder(AutoBlockTypeV2.this, mBlockBuilder, layoutCode);
                }

                updateViewProperties();

                if (!parseData(mHolder, sensorData, attr)) {
                    return;
                }
                if (!updated) {
                    if (index != -1) {
                        this.addView(mHolder.itemView, index);
                    } else {
                        this.addView(mHolder.itemView);

                    }
                }
                setVisibility(View.VISIBLE);
                checkAutoRequestFocus();

            }
        }
        else if (object instanceof AutoSuggest) {
            AutoSuggest result = (AutoSuggest) object;

            if (result.getData() == null || result.getData().size() <= 0) {
                removeSelf();
                return;
            }
            if (mBlockBuilder == null) {
                removeSelf();
                return;
            }
            if (mHolder == null) {
                mHolder = createViewHolder(AutoBlockTypeV2.this, mBlockBuilder, layoutCode);
            }

            updateViewProperties();

            if (!parseData(mHolder, result, attr)) {
                return;
            }

            // In this branch and the next, visibility and focus are applied only on the first
            // bind, whereas the branches above apply them on every bind.
            if (!updated) {
                if (index != -1) {
                    this.addView(mHolder.itemView, index);
                } else {
                    this.addView(mHolder.itemView);

                }
                checkAutoRequestFocus();
                setVisibility(VISIBLE);
            }

        } else if (object instanceof AutoThemeSuggest) {
            AutoThemeSuggest result = (AutoThemeSuggest) object;

            if (result.getData() == null || result.getData().size() <= 0) {
                removeSelf();
                return;
            }
            if (mBlockBuilder == null) {
                removeSelf();
                return;
            }
            if (mHolder == null) {
                mHolder = createViewHolder(AutoBlockTypeV2.this, mBlockBuilder, layoutCode);
            }

            updateViewProperties();

            if (!parseData(mHolder, result, attr)) {
                return;
            }

            if (!updated) {
                if (index != -1) {
                    this.addView(mHolder.itemView, index);
                } else {
                    this.addView(mHolder.itemView);
                }
                setVisibility(VISIBLE);
                checkAutoRequestFocus();
            }
        }
    }
    /**
     * Each overload forwards to the holder's matching update with the block's page, config,
     * visibility hint and lifecycle; true means the bind succeeded. This list form is also used by
     * the bus refresh with null attr.
     */
    private boolean parseData(UniversalViewHolderV2 holder, List<TencentSubContent> data, HashMap<?, ?> attr) {
        return holder.update(data, mPage, mPageConfig, mUserVisibleHint,mAppLifeCycle, attr);
    }

    private boolean parseData(UniversalViewHolderV2 holder, SensorAutoData data, HashMap<?, ?> attr) {
        return holder.update(data, mPage, mPageConfig, mUserVisibleHint,mAppLifeCycle, attr);
    }
    private boolean parseData(UniversalViewHolderV2 holder, AutoSuggest data, HashMap<?, ?> attr) {
        return holder.update(data, mPage, mPageConfig, mUserVisibleHint,mAppLifeCycle, attr);
    }
    private boolean parseData(UniversalViewHolderV2 holder, AutoThemeSuggest data, HashMap<?, ?> attr) {
        return holder.update(data, mPage, mPageConfig, mUserVisibleHint,mAppLifeCycle, attr);
    }
    private boolean parseData(UniversalViewHolderV2 holder, AutoBlock data, HashMap<?, ?> attr) {
        return holder.update(data, mPage, mPageConfig, mUserVisibleHint,mAppLifeCycle, attr);
    }

    /**
     * Any error code removes the block; the message text is ignored.
     */
    public void onError(@NonNull String code, @Nullable String error) {
        removeSelf();
    }

    @Nullable
    private OnDataError mOnDataError = null;

    /**
     * Marks the block and notifies the listener but neither hides nor clears views; hiding is left
     * to whoever handles onRequestError.
     */
    private void removeSelf() {
        mRemoved = true;
        if (mOnDataError != null) {
            mOnDataError.onRequestError();
        }
    }

    /**
     * The item view tag is the layout code set by updateViewProperties; substring(7) drops its
     * first seven characters, so "layout_004" gives "004" and the lookup targets "cell_004_1". A
     * "custom" BlockView is tried first; only a successful focus on the cell target reports
     * onRequestSuccess, and every other path ends in a plain requestFocus with no callback.
     */
    private void requestTargetFocusView(View view) {
        Object tag = view.getTag();
        if (tag instanceof String) {
            String code = ((String) tag).substring(7);
            View customView = view.findViewWithTag("custom");
            if (customView != null && customView instanceof BlockView) {
                if (((BlockView) customView).requestDefaultFocus()) {
                    return;
                }
            } else {
                View target = view.findViewWithTag("cell_" + code + "_1");
                if (target != null) {
                    if (target instanceof BlockView) {
                        if (((BlockView) target).requestDefaultFocus()) {
                            if (mOnDataError != null) {
                                mOnDataError.onRequestSuccess(mPosition);
                            }
                            return;
                        }
                    } else {
                        if (target.requestFocus()) {
                            if (mOnDataError != null) {
                                mOnDataError.onRequestSuccess(mPosition);
                            }
                            return;
                        }
                    }
                }
            }
        }
        view.requestFocus();
    }

    @Override
    public void destroy() {
        Logger.d(TAG, "destroy()");
        if (mBlockBuilder != null) {
            mBlockBuilder.destroy();
            mBlockBuilder = null;
        }

        if (mHolder != null) {
            mHolder.onViewRecycled();
            mHolder = null;
        }

        removeAllViews();
    }

    /**
     * Only block type "8" changes the URL; every parameter is appended with "&". For example, a
     * URL carrying sceneType=12 on a content page with ai "1" gains "&field=content_12".
     * getUrlValue runs for every type-8 URL, so its sensor writes happen whatever ai is.
     */
    private String translateDataUrl(Page item, String url, String ai) {
        String sceneType = "";
        if("8".equals(item.getBlockType())){
            sceneType = getUrlValue(url, "");
            StringBuilder append = new StringBuilder(url);
            String containId = BootGuide.getBaseUrl("BIG_DATA_IS_CONTAINS_UUID"); //1 不收集非登陆,0收集
            Logger.d("zsyContainId","translateDataUrl: containId = " + containId);
            if ("1".equals(ai)) {
                append.append("&version=");
                append.append(VersionUtil.getVersionName(getContext()));
                append.append("&uuid=");
                // When containId is "1" the uuid and userid keys are still appended, but with
                // empty values.
                append.append(!"1".equals(containId) ? CacheManager.getConfig().getString(Constant.UUID_KEY, "") : "");
                append.append("&appKey=");
                append.append(Libs.get().getAppKey());
                append.append("&channelCode=");
                append.append(Libs.get().getChannelId());
                append.append("&field=");
                append.append(sceneType);
                append.append("&userid=");
                append.append(!"1".equals(containId) ? CacheManager.getUserStore().getUserId() : "");
                append.append("&isRecommend=");
                // isRecommend is true when the stored set_recommend is 0, which is also the
                // default, and false otherwise.
                append.append(CacheManager.getConfig().getInt("set_recommend", 0) == 0);
            } else if ("4".equals(ai)) {
                append.append("&appKey=");
                append.append(Libs.get().getAppKey());
                append.append("&channelCode=");
                append.append(Libs.get().getChannelId());
                append.append("&version=");
                append.append(VersionUtil.getVersionName(getContext()));
                append.append("&uuid=");
                // The "4" branch sends the stored uuid regardless of containId, plus a fixed
                // content type and isRecommend=true.
                append.append(CacheManager.getConfig().getString(Constant.UUID_KEY, ""));
                append.append("&customContentType=TC&isRecommend=true");
            }else if ("7".equals(ai)){
                append.append("&channelCode=");
                append.append(Libs.get().getChannelId());
                append.append("&version=");
                append.append(VersionUtil.getVersionName(getContext()));
                append.append("&userid=");
                append.append(CacheManager.getUserStore().getUserId());
                append.append("&uuid=");
                // The "7" branch takes its uuid from Constant.UUID rather than from the stored
                // config key.
                append.append(Constant.UUID);
            } else {
                // Any other ai value gets only appKey and channelCode.
                append.append("&appKey=");
                append.append(Libs.get().getAppKey());
                append.append("&channelCode=");
                append.append(Libs.get().getChannelId());
            }
            return append.toString();
        }else {
            return url;
        }

    }

    //给推荐位view打tag
    private void updateViewProperties() {
        // The item view gets the layout code and the list view gets the cell tag that
        // requestTargetFocusView searches for; "layout_004" yields "cell_004_1". A code without
        // "_" or a list view of another type throws, and the exception is printed so binding
        // continues.
        try {
            mHolder.itemView.setTag(mPage.getLayoutCode());
            FrameLayout mRecyclerView = (EightBlock) mHolder.itemView.findViewById(R.id.layout_list);
            if (mRecyclerView != null) {
                String layoutCode = mPage.getLayoutCode();
                if (!TextUtils.isEmpty(layoutCode)) {
                    mRecyclerView.setTag("cell_" + layoutCode.split("_")[1] + "_1");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void onCctvPause(String key) throws Exception {
        // Reacts only to the key "cctv_onpause", and only when the sync time has changed and the
        // page is isAI "4". The shared list is copied before binding, and the bind result is
        // ignored. A null mPage would throw here; the subscriber catches and logs it.
        if (TextUtils.isEmpty(key) || !"cctv_onpause".equals(key)) {

        } else {
            Logger.d(TAG, "accept: " + updateTime + ",Constant.CCTVSYNTIME:" + Constant.CCTVSYNTIME);
            if (!TextUtils.isEmpty(updateTime) && !updateTime.equals(Constant.CCTVSYNTIME) && TextUtils.equals("4", mPage.isAI())) {
                updateTime = Constant.CCTVSYNTIME;
                ArrayList<TencentSubContent> cactvlist = new ArrayList<>();
                cactvlist.addAll(Constant.cctvlist);
                if (mHolder != null) {
                    parseData(mHolder,cactvlist,null);
                }
            }
        }
    }

    private void getCCTVSpecial(int index,boolean visibleHint,String CCTVURL) {
    }

    /**
     * Called with an empty sceneType, so it returns "" when the URL has no sceneType parameter.
     * Otherwise it returns that value with a prefix chosen by context: "search_" inside
     * SearchActivity, "mine_" when the nav title matches the compared title, else "content_"; e.g.
     * 12 becomes "content_12". The same ids are written to the sensor target when one exists.
     */
    private String getUrlValue(String url, String sceneType) {
        Map<String, String> parms = UrlParamParser.parse(url);
        Logger.d(TAG, "build: " + parms.toString());
        for (String key : parms.keySet()) {
            if (TextUtils.equals("sceneType", key)) {
                String sceneId = parms.get(key);
                String sectionId = "";
                ISensorTarget sdkAgent = SensorDataSdk.getSensorTarget(getContext());
                String currentPageType = "推荐位";
                if (mContext instanceof SearchActivity) {
                    Logger.d(TAG, "build: pageTitle = " + MainNavManager.getInstance().getPageTitle() + "context = " + mContext);
                    sectionId = "search_" + sceneId;
                    sceneType = "search_" + sceneId;
                    currentPageType = "搜索";
                } else if (TextUtils.equals(MainNavManager.getInstance().getPageTitle(), "我的")) {
                    sectionId = "mine_" + sceneId;
                    sceneType = "mine_" + sceneId;
                    currentPageType = "我的";
                } else {
                    sectionId = "content_" + sceneId;//栏目ID
                    sceneType = "content_" + sceneId;
                }
                if (null != sdkAgent) {
                    sdkAgent.putValue("currentPageType", currentPageType);
                    sdkAgent.putValue("section_id", sectionId);
                    sdkAgent.putValue("scene_id", sceneId);//推荐位ID
                }
            }
        }
        return sceneType;
    }
    /**
     * Same prefixing as getUrlValue, without sensor writes. For example, sceneType=12 on a content
     * page gives "&sceneType=content_12&sectionId=content_12", and no sceneType gives empty
     * values.
     */
    private String getCCTVUrlValue(String url) {
        Map<String, String> parms = UrlParamParser.parse(url);
        Logger.d(TAG, "build: " + parms.toString());
        String sceneType = "";
        String sectionId = "";
        for (String key : parms.keySet()) {
            if (TextUtils.equals("sceneType", key)) {
                String sceneId = parms.get(key);
                if (mContext instanceof SearchActivity) {
                    Logger.d(TAG, "build: pageTitle = " + MainNavManager.getInstance().getPageTitle() + "context = " + mContext);
                    sectionId = "search_" + sceneId;
                    sceneType = "search_" + sceneId;
                } else if (TextUtils.equals(MainNavManager.getInstance().getPageTitle(), "我的")) {
                    sectionId = "mine_" + sceneId;
                    sceneType = "mine_" + sceneId;
                } else {
                    sectionId = "content_" + sceneId;//栏目ID
                    sceneType = "content_" + sceneId;
                }
            }
        }
        return "&sceneType="+sceneType+"&sectionId="+sectionId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes on each attach and is released on detach, so only attached blocks react.
        // Delivery is on the main thread because onCctvPause updates views. Errors from onCctvPause
        // are logged and the subscription continues.
        versionUpFaildObservable = RxBus.getInstance().observe("update_cctvspecial");
        mDisposable = versionUpFaildObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe((key) -> {
                            try {
                                onCctvPause(key);
                            } catch (Exception e) {
                                Logger.e(TAG, "onCctvPause: " + e);
                            }
                        },
                        (error) -> {
                        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing first stops delivery before the source is removed from the bus; nulling both
        // makes a repeated detach a no-op and lets the next attach subscribe afresh.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        if (versionUpFaildObservable != null) {
            RxBus.getInstance().removeObserver("update_cctvspecial", versionUpFaildObservable);
            versionUpFaildObservable = null;
        }

    }

    /**
     * onRequestError fires on removal, or at once from setAutoRequestFocus when the block is
     * already removed; onRequestSuccess fires with the block position when the first cell target
     * takes focus.
     */
    public interface OnDataError {
        void onRequestError();

        void onRequestSuccess(int position);
    }
}

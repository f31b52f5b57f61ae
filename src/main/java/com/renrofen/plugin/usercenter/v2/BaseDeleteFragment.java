/*
 * A base list fragment with a delete overlay, driven by key events. A subclass or host passes each
 * key to handleKeyEvent, which caches the list, its adapter and the data. MENU or F12 snapshots
 * the focused item and lays a BackgroundTipView over the activity's content view with single and
 * all delete buttons. Enter or center on a button hands the selected bean to onDeleteOne or
 * onDeleteAll, and DeleteCallback reports the outcome. A success removes the overlay and reloads
 * through loadData, and messageHandler then swaps the adapter data and restores focus. The
 * deleting flag, deleteTipView and selectedPosition are shared by all these steps.
 */
package com.renrofen.plugin.usercenter.v2;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.MainHandler;
import com.renrofen.core.log.Logger;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.plugin.usercenter.BackgroundTipView;
import com.renrofen.plugin.usercenter.HistoryAdapter;
import com.renrofen.plugin.usercenter.v2.sub.view.CollectRecycleView;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.util.BitmapScaler;
import com.renrofen.util.ToastUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.newtv.plugin.mainpage.R;

/**
 * 带有删除功能的基本 Fragment
 */
public abstract class BaseDeleteFragment extends BaseDetailSubFragment
                            implements  View.OnFocusChangeListener,
                                        View.OnKeyListener {

    private static final String TAG = "BaseDeleteFragment";

    /**
     * The only message code messageHandler acts on; sendDataMessage posts it with the loaded list
     * in obj.
     */
    private static final int MSG_DATA_LOADED = 1001;

    /**
     * Not set by this class's own setup but by handleKeyEvent, so it stays null until the first
     * key event arrives.
     */
    private CollectRecycleView recycleView;

    private HistoryAdapter adapter;

    /**
     * Replaced by each MSG_DATA_LOADED message, so after a reload it holds the loaded list, not
     * the one last passed to handleKeyEvent.
     */
    private List<UserCenterPageBean.Bean> dataList;


    /**
     * True from showDeleteTip until dismissDeleteTip or removeDeleteTip clears it; read through
     * isDeleting.
     */
    public boolean deleting;
    /**
     * Non-null while the overlay is up; handleKeyEvent uses a non-null value as the sign of delete
     * mode and swallows keys.
     */
    public BackgroundTipView deleteTipView;
    private ViewGroup contentView;
    /**
     * The view inside the list that held focus when the tip opened; dismissDeleteTip returns focus
     * to it and then clears it.
     */
    private View previousFocusView;
    public TextView emptyTextView;
    public ImageView emptyIconView;
    public ImageView emptyImageView;
    public View emptyLayout;
    public View emptyPlaceholderView;


    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so a
     * list delivered from another thread by loadData is applied to the views on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_DATA_LOADED) {
                // If the list holds focus while its items are swapped, focus is parked on rootView
                // first so it is not lost with the old item views; requestItemFocus later moves it
                // back and makes rootView unfocusable again.
                if (recycleView.hasFocus()) {
                    View root = rootView;
                    if (root != null) {
                        root.setFocusable(true);
                        rootView.requestFocus();
                    }
                }
                dataList = (List<UserCenterPageBean.Bean>) msg.obj;

                if (adapter != null) {
                    adapter.setData(dataList);

                    // Kept so requestItemFocus can clamp it to the new item count.
                    selectedPosition = adapter.getSelectedPosition();
                }

                if (dataList == null || dataList.size() == 0) {
                    showEmptyView();

                    onListEmpty();
                } else {
                    onDataLoaded();

                    recycleView.setAnimation(null);
                    //确定是否有焦点的问题
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (rootView != null && rootView.hasFocus()) {
                                requestItemFocus();
                            }
                        }
                    }, 100L);
                }

            }
        }
    };

    /**
     * 数据刷新回调接口
     */
    public interface DataCallback<T> {
        void onResult(T t);
    }

    /**
     * Copied from the adapter when the tip opens or data loads; a negative value means no item is
     * selected.
     */
    private int selectedPosition = 0;

    /**
     * 加载数据，通过回调返回结果
     */
    protected abstract void loadData(DataCallback<List<UserCenterPageBean.Bean>> callback);

    /**
     * 显示空白提示布局
     */
    protected abstract void showEmptyView();

    /**
     * 删除某一项操作
     */
    protected abstract void onDeleteOne(UserCenterPageBean.Bean bean);

    /**
     * 数据加载完成的回调
     */
    protected abstract void onDataLoaded();

    protected abstract void resetDeleteState();

    /**
     * 删除全部项
     */
    protected abstract void onDeleteAll(UserCenterPageBean.Bean bean);

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews(View view) {

    }

    /**
     * 删除操作回调接口
     */
    public class DeleteCallback implements UCCallback {

        @Override
        public void onSuccess(@Nullable String s) {
             onDeleteSuccess();
        }

        @Override
        public void onFailed(@NotNull ResultBean resultBean) {
            onDeleteFailed(resultBean);
        }
    }

    /**
     * 删除成功回调
     */
    public void onDeleteSuccess() {
        // Unlike onDeleteFailed, nothing here is posted to the UI thread, so the view work in
        // removeDeleteTip runs on the calling thread.
        ToastUtils.makeToast(getActivity(),"删除成功" , Toast.LENGTH_SHORT).show();

        removeDeleteTip();

        // The reload makes the handler replace the adapter data, then refocus an item or show the
        // empty view.
        refreshData();
    }

    /**
     * 删除操作失败回调
     */
    public void onDeleteFailed(@NotNull ResultBean resultBean) {
        // The toast and overlay removal are posted to the UI thread; this expects the fragment to
        // still be attached to an activity.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToast(getContext(),"删除失败");
                dismissDeleteTip();
            }
        });

        // Logging runs on the calling thread right after the post, so it can come before the
        // toast.
        if (resultBean == null) {
            Logger.e(TAG, "onFailed: resultBean is null");
            return;
        }
        Logger.e(TAG, "onFailed: resultBean errorCode ---> " + resultBean.getError_code()
                + " errorMsg ---> " + resultBean.getError_description());
    }

    /**
     * Caches the list, its adapter and data for the delete helpers. They read these fields, so a
     * key event must reach here before any delete or focus step runs. The adapter must be a
     * HistoryAdapter or the cast throws.
     */
    public boolean handleKeyEvent(KeyEvent event, CollectRecycleView recycleView, List<UserCenterPageBean.Bean> dataList) {
        this.recycleView = recycleView;
        this.adapter = (HistoryAdapter) recycleView.getAdapter();
        this.dataList = dataList;

        // Only ACTION_DOWN is handled here; the tip buttons act on ACTION_UP in onKey.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_F12:
                    // A repeat press while the tip is showing is consumed without rebuilding it.
                    if (deleteTipView != null) {
                        return true;
                    }
                    //记录下之前的焦点view，删除完成后焦点回到之前的view
                    previousFocusView = recycleView.findFocus();

                    showDeleteTip();

                    return true;
                case KeyEvent.KEYCODE_BACK:
                    // Back closes the tip and is consumed; with no tip it returns false so the
                    // host can handle back.
                    if (dismissDeleteTip()) {
                        return true;
                    }
                    return false;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // While the tip is up, left and right search for the next view only inside the
                    // tip, so focus cannot leave the overlay for the list.
                    if (deleteTipView != null) {
                        int direction = View.FOCUS_RIGHT;
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                            direction = View.FOCUS_LEFT;
                        } else if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT) {
                            return true;
                        }

                        FocusFinder focusFinder = FocusFinder.getInstance();
                        View nextFocus = focusFinder.findNextFocus(deleteTipView, deleteTipView.findFocus(), direction);
                        if (nextFocus != null) {
                            nextFocus.requestFocus();
                        }
                        return true;
                    }
                    return false;
                // Returning false lets the focused tip button's onKey receive the event, where its
                // ACTION_UP starts the delete.
                case KeyEvent.KEYCODE_DPAD_CENTER:

                    return false;

                // Every other key is swallowed while the tip is showing.
                default:
                    if (deleteTipView != null) {
                        return true;
                    }
                    return false;
            }
        }

        return false;
    }

    /**
     * Returns true only if a tip was shown. Focus goes back to the list before the tip is removed;
     * when previousFocusView is set, it takes focus after the clamped selection does.
     */
    private boolean dismissDeleteTip() {
        if (deleteTipView != null) {
            deleteTipView.setFocusable(false);

            requestItemFocus();

            if (previousFocusView != null) {
                previousFocusView.requestFocus();
            }
            if (getActivity() != null) {
                Window window = getActivity().getWindow();
                // The same android.R.id.content parent that showDeleteTip added the tip to, looked
                // up again each time.
                contentView = window.getDecorView().findViewById(android.R.id.content);
            }

            deleteTipView.release();

            if (contentView != null) {
                contentView.removeView(deleteTipView);
            }

            deleteTipView = null;

            previousFocusView = null;

            deleting = false;

            if (adapter != null) {
                adapter.resetSelection();
            }

            return true;
        }

        return false;
    }

    /**
     * After onDestroy messageHandler is null, so a list that arrives later is dropped.
     */
    private void sendDataMessage(List list) {
        Message message = Message.obtain();
        message.what = MSG_DATA_LOADED;
        message.obj = list;
        if (messageHandler != null) {
            messageHandler.sendMessage(message);
        }
    }

    private void deleteOne() {
        // Does nothing for an empty list or no adapter; focus parks on rootView while the tip is
        // still up.
        if (dataList != null && dataList.size() > 0 && adapter != null) {
            if (rootView != null) {
                rootView.setFocusable(true);
                rootView.requestFocus();
            }

            // The adapter's selected position indexes dataList directly, so both must describe the
            // same items.
            UserCenterPageBean.Bean bean = dataList.get(adapter.getSelectedPosition());

            Logger.i(TAG, "deleteOne: " + adapter.getSelectedPosition());

            onDeleteOne(bean);
        }
    }

    private void deleteAll() {
        if (dataList != null && dataList.size() > 0 && adapter != null) {
            if (rootView != null) {
                rootView.setFocusable(true);
                rootView.requestFocus();
            }
            // The selected bean is passed as well; what onDeleteAll does with it is up to the
            // subclass.
            UserCenterPageBean.Bean bean = dataList.get(adapter.getSelectedPosition());

            onDeleteAll(bean);
        }
    }

    /**
     * Unlike dismissDeleteTip it neither restores focus nor releases the tip; focus returns after
     * the reload in messageHandler. deleting is cleared even when no activity is attached.
     */
    private void removeDeleteTip() {
        if (getActivity() != null && deleteTipView != null) {
            ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);

            adapter.resetSelection();

            decorView.removeView(deleteTipView);

            deleteTipView = null;
        }

        deleting = false;
    }

    public boolean isDeleting() {
        return deleting;
    }

    /**
     * Clamps selectedPosition to the last item: with 4 items and a selection of 6, position 3 is
     * focused. If that holder is not laid out, the first visible child gets focus. With no items
     * or no selection it reloads and calls onListEmpty. Either way, rootView, which callers make
     * focusable to park focus, is made unfocusable again.
     */
    private void requestItemFocus() {
        if (adapter == null) {
            return;
        }

        int itemCount = adapter.getItemCount();

        Logger.d(TAG, "requestItemFocus: count = $count ,selectPosition = $selectPostion");

        if (itemCount < 1 || selectedPosition < 0) {
            //没有可聚焦的项时刷新一下数据
            refreshData();

            onListEmpty();
        } else {
            int position = itemCount <= selectedPosition ? itemCount - 1 : selectedPosition;

            RecyclerView.ViewHolder holder = recycleView.findViewHolderForAdapterPosition(position);
            View selectedView = holder != null ? holder.itemView : null;

            if (selectedView != null) {
                selectedView.requestFocus();
            } else {
                if (recycleView.getChildAt(0) != null) {
                    recycleView.getChildAt(0).requestFocus();
                }
            }
        }

        if (rootView != null) {
            rootView.setFocusable(false);
        }
    }

    /**
     * Does nothing with empty data or no selection; otherwise it relies on the list having a
     * focused child.
     */
    private void showDeleteTip() {
        if (adapter != null) {
            selectedPosition = adapter.getSelectedPosition();
        }

        if (dataList == null || dataList.size() == 0) {
            return;
        }

        if (selectedPosition < 0) {
            return;
        }
        // getFocusedChild returns the list's direct child that holds or contains focus, which is
        // the item view to snapshot.
        View shouldDeleteView = recycleView.getFocusedChild();

        TextView deleteTextView = shouldDeleteView.findViewById(R.id.id_title);
        if (deleteTextView != null) {
            deleteTextView.setSelected(false);
        }
        deleting = true;


        // The drawing cache is rebuilt so the snapshot shows the item as it looks now, after its
        // title was deselected.
        shouldDeleteView.destroyDrawingCache();
        shouldDeleteView.setDrawingCacheEnabled(true);
        shouldDeleteView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        shouldDeleteView.buildDrawingCache(true);
        shouldDeleteView.buildDrawingCache();
        final Bitmap bitmap = shouldDeleteView.getDrawingCache(true);
        // The same factor is passed for both axes.
        float TIP_SCALE = 1.1f;

        Bitmap tipBitmap = BitmapScaler.scale(bitmap, TIP_SCALE, TIP_SCALE);

        bitmap.recycle();

        // The item's on-screen position is passed with the bitmap so the tip can place the
        // snapshot over the item.
        int[] location = new int[2];
        shouldDeleteView.getLocationOnScreen(location);
        shouldDeleteView.setDrawingCacheEnabled(false);

        // The tip is inflated without a parent and reused if it is still set; any old parent is
        // detached before it is added to the content view.
        if (deleteTipView == null) {
            deleteTipView = (BackgroundTipView) LayoutInflater.from(getContext())
                    .inflate(R.layout.history_deletetip_layout, null, false);
        }

        if (deleteTipView != null) {
            if (deleteTipView.getParent() != null) {
                ((ViewGroup)deleteTipView.getParent()).removeView(deleteTipView);
            }

            deleteTipView.release();

            deleteTipView.setFocusable(true);
            deleteTipView.setVisibleRect(tipBitmap, location);
            if (getActivity() != null) {
                ViewGroup decorView = (ViewGroup) getActivity().getWindow().findViewById(android.R.id.content);
                decorView.addView(deleteTipView);
            }
            adapter.enterDeleteMode();
            // The single-delete button takes focus; both buttons send keys to onKey and focus
            // changes to onFocusChange.
            TextView deleteOneBtn = deleteTipView.findViewById(R.id.delete_single_btn);
            deleteOneBtn.requestFocus();
            deleteOneBtn.setOnFocusChangeListener(this);
            deleteOneBtn.setOnKeyListener(this);

            TextView deleteAllBtn = deleteTipView.findViewById(R.id.delete_all_btn);
            deleteOneBtn.requestFocus();
            deleteAllBtn.setOnFocusChangeListener(this);
            deleteAllBtn.setOnKeyListener(this);
        }

        deleting = true;
    }

    /**
     * Forwarded only when the host is a CollectionDetailActivity; otherwise nothing happens.
     */
    public void notifyResetState() {
        if (getActivity() instanceof CollectionDetailActivity) {
            ((CollectionDetailActivity)getActivity()).resetState();
        }
    }

    public void notifyPageReset() {
        if (getActivity() instanceof CollectionDetailActivity) {
            ((CollectionDetailActivity)getActivity()).onPageReset();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops pending data messages; with messageHandler null, later sendDataMessage calls
        // discard their list.
        messageHandler.removeCallbacksAndMessages(null);
        messageHandler = null;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Logger.d(TAG, "onFocusChange: ...........................");
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Logger.d(TAG, "onKey: code ========== " + keyCode);
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                int id = v.getId();
                if(id == R.id.delete_single_btn){
                    deleteOne();
                }else if (id == R.id.delete_all_btn){
                    deleteAll();
                }
            }
        }
        return false;
    }

    /**
     * 刷新数据
     */
    protected void refreshData(){
        Logger.e(TAG, "refreshData: ......"  );
        // loadData may call back on any thread; sendDataMessage moves the result onto
        // messageHandler.
        loadData(list -> sendDataMessage(list));
    }

    /**
     * On the first call the ViewStub is still in the tree, so it is inflated and the empty views
     * are taken from it. Inflating replaces the stub, so later calls find no stub and reuse the
     * cached views. Both paths pass the views with emptyText to bindEmptyTip.
     */
    public void showEmptyTip(String emptyText) {
        if(rootView!=null){
            ViewStub viewStub = rootView.findViewById(R.id.id_empty_view_vs);
           emptyPlaceholderView = rootView.findViewById(R.id.v_empty);
           if( viewStub == null && emptyTextView != null){
               if(emptyLayout != null)
                   emptyLayout.setVisibility(View.VISIBLE);
               bindEmptyTip(emptyTextView, emptyIconView, emptyImageView, emptyText);

           }
            if(viewStub !=null){
                View inflate = viewStub.inflate();
                // The views are looked up only if they are not already cached.
                if(inflate != null && emptyTextView == null){
                    Logger.d(TAG, "showEmptyTip: is viewStub...");
                    emptyTextView = inflate.findViewById(R.id.empty_textview);
                    emptyIconView = inflate.findViewById(R.id.iv_empty_icon);
                    emptyImageView = inflate.findViewById(R.id.iv_empty_image);
                    emptyLayout = inflate.findViewById(R.id.empty_layout);
                    if (emptyLayout != null) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    bindEmptyTip(emptyTextView, emptyIconView, emptyImageView, emptyText);
                }
            }

        }
    }


}

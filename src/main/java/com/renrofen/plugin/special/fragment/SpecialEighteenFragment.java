/*
 * Shows a horizontal list of programs from the first page of a page result. Around the list sit
 * the news title, source, date and time, an optional QR code, and a detail panel for the selected
 * program. onPageResult and initContentViews may run in either order, and whichever runs second
 * calls renderContent, which fills the shared programs list and adapter. Key events drive the
 * screen: left and right move currentIndex with wraparound, center and enter open the selected
 * program, and up and down bring back a hidden panel. A handler message sent five seconds after
 * the last activity hides the info panel; the hidden flag lives on the adapter.
 */
package com.renrofen.plugin.special.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.core.log.Logger;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.special.adapter.EighteenAdapter;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.MainPageHelper;
import tv.newtv.cboxtv.jump.ActivityJumper;
import tv.newtv.plugin.mainpage.R;

public class SpecialEighteenFragment extends BaseSpecialContentFragment implements View.OnFocusChangeListener {

    private static final String TAG = "SpecialEighteenFragment";
    /**
     * Message code whose arrival hides the info panel, not one that starts playback.
     */
    private static final int MSG_AUTO_PLAY = 2001;
    private static final long AUTO_PLAY_DELAY = 5000;

    private TextView titleView;
    private TextView sourceView;
    private TextView dateView;
    private TextView timeView;
    private ImageView qrCodeImage;
    private RelativeLayout qrCodeLayout;
    private RecyclerView programList;
    private EighteenAdapter adapter;
    /**
     * Last result received; it is kept so initContentViews can render it if it arrives before the
     * view exists.
     */
    private ModelResult<ArrayList<Page>> pageResult;
    private TextView numberView;
    private TextView totalNumberView;
    private TextView detailView;
    private RelativeLayout detailLayout;
    private ImageView upImage;
    private ImageView leftImage;
    private ImageView rightImage;

    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled rather than
     * replaced.
     */
    private List<Program> programs = new ArrayList<>();
    /**
     * Index of the selected program, used both for scrolling and for the detail panel text.
     */
    private int currentIndex = 0;

    // Hides the info panel once the user has been idle for the delay
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // The adapter check matters because setPanelHidden writes the hidden flag onto the
            // adapter.
            if (message.what == MSG_AUTO_PLAY && adapter != null) {
                setPanelHidden(true);
            }
            return false;
        }
    });

    /**
     * Waits 200 ms for layout, then focuses the currentIndex-th child view the list has attached,
     * if there is one.
     */
    private void requestCurrentFocus() {
        programList.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (programList.getChildAt(currentIndex) != null) {
                    programList.getChildAt(currentIndex).requestFocus();
                }
            }
        }, 200);
    }

    private void playCurrentProgram() {
        // Both bounds are checked, so an empty list or an out-of-range index ends in the toast
        // rather than an exception.
        if (programs != null && programs.size() > currentIndex && currentIndex >= 0) {
            Program program = programs.get(currentIndex);

            if (program != null && program.getContentType() != null && program.getContentId() != null &&
                    !program.getContentType().isEmpty() && !program.getContentId().isEmpty()) {
                // The position sent with the click log is 1-based, so index 0 is reported as "1".
                SensorDetailViewLog.uploadSpecialSubjectClickWithPosition(getContext(), program, String.valueOf(currentIndex + 1));
                ActivityJumper.jump(program);
            } else {
                ToastUtils.showShortToast(Libs.get().getContext(), "暂无播放链接");
            }
        } else {
            ToastUtils.showShortToast(Libs.get().getContext(), "暂无播放链接");
        }
    }

    private void scheduleAutoPlay() {
        if (handler != null) {
            // Clearing any pending message first restarts the five-second countdown, so each key
            // press pushes the hide further away instead of queuing several.
            handler.removeMessages(MSG_AUTO_PLAY);
            handler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, AUTO_PLAY_DELAY);
        }
    }

    // While the panel is hidden, only an inactive call shows it again and restarts the timer
    private void setUserActive(boolean active) {
        // Worked cases: active=true with the panel shown only restarts the timer; active=false
        // with the panel hidden shows it and restarts the timer; active=false with it shown only
        // restarts the timer.
        if (adapter != null && (!active || !adapter.panelHidden)) {
            if (!active && adapter.panelHidden) {
                setPanelHidden(false);
            }
            scheduleAutoPlay();
        }
    }

    private void updateProgramInfo() {

        // Null until initContentViews has run, so calls before the view exists are ignored.
        if (detailLayout == null) {
            return;
        }

        String description = "";
        String title = "";
        // Guards against an empty list or a stale index; title and description then stay empty and
        // their views are hidden.
        if (programs.size() > 0 && currentIndex < programs.size()) {
            description = programs.get(currentIndex).getDescription();
            title = programs.get(currentIndex).getTitle();
        }

        if (TextUtils.isEmpty(description)) {
            detailLayout.setVisibility(View.GONE);
        } else {
            detailLayout.setVisibility(View.VISIBLE);
            // For three programs with currentIndex 1 this shows "2" of "3".
            totalNumberView.setText(programs.size() + "");
            numberView.setText(currentIndex + 1 + "");
            if (programs.size() > 0 && currentIndex < programs.size()) {
                detailView.setText(programs.get(currentIndex).getDescription());
            }
        }
        if (TextUtils.isEmpty(title)) {
            upImage.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else {
            upImage.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            if (programs.size() > 0 && currentIndex < programs.size()) {
                titleView.setText(programs.get(currentIndex).getTitle());
            }
        }
    }

    private void setPanelHidden(boolean hidden) {
        // The flag is kept on the adapter, and setUserActive reads it back from there.
        adapter.panelHidden = hidden;
        int visibility = hidden ? android.view.View.GONE : android.view.View.VISIBLE;
        sourceView.setVisibility(visibility);
        timeView.setVisibility(visibility);
        dateView.setVisibility(visibility);
        titleView.setVisibility(visibility);
        detailLayout.setVisibility(visibility);
        upImage.setVisibility(visibility);

        // Without a QR image the QR layout keeps the GONE state renderContent gave it, even when
        // the panel is shown.
        if (!TextUtils.isEmpty(pageResult.getQrCodeImg())) {
            qrCodeLayout.setVisibility(visibility);
        }
    }

    private void renderContent() {
        // Only the first page's programs are used; they replace the existing list contents.
        List<Program> programs = pageResult.getData().get(0).getPrograms();
        // Refilling the list the adapter already holds lets notifyDataSetChanged pick up the new
        // data.
        this.programs.clear();
        this.programs.addAll(programs);

        // Arrows are only turned on here for two or more programs; they are never turned off again
        // in this method.
        if (this.programs != null && this.programs.size() > 1) {
            leftImage.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.VISIBLE);
        }
        // The adapter is created once with this list and attached to the current list view;
        // later results only notify it.
        if (adapter == null) {
            adapter = new EighteenAdapter(this.programs, getContext());
            adapter.setHasStableIds(false);
        }
        // On the first render, or after the list view is recreated, the adapter is attached;
        // otherwise the existing binding is just refreshed.
        if (programList.getAdapter() != adapter) {
            programList.setAdapter(adapter);
            programList.setFocusable(false);
        } else {
            adapter.notifyDataSetChanged();
        }

        titleView.setText(pageResult.getNewsTitle());
        sourceView.setText(pageResult.getNewsSource());
        dateView.setText(pageResult.getNewsPublishDate());
        timeView.setText(pageResult.getNewsPublishTime());

        updateProgramInfo();

        if (TextUtils.isEmpty(pageResult.getQrCodeImg())) {
            qrCodeLayout.setVisibility(View.GONE);
        } else {
            qrCodeLayout.setVisibility(View.VISIBLE);

            ImageLoader.loadImage(new IImageLoader.Builder(qrCodeImage, MainPageHelper.getContext(),
                    pageResult.getQrCodeImg()).
                    setPlaceHolder(R.drawable.block_poster_folder).setErrorHolder(R.drawable.block_poster_folder));
        }

        // Starts the hide countdown once content is shown.
        setUserActive(true);
    }

    @Override
    public void onPageResult(ModelResult<ArrayList<Page>> result) {
        pageResult = result;
        // Rendering waits for the view; initContentViews renders the stored result later if it
        // arrives first.
        if (getView() != null) {
            renderContent();
        }
    }

    /**
     * Left empty: content for this screen comes only through onPageResult.
     */
    @Override
    protected void renderContent(String pageId, Content result, int retry) {

    }

    @Override
    protected void initContentViews(View view) {

        titleView = (TextView) view.findViewById(R.id.special_eighteen_title);
        sourceView = (TextView) view.findViewById(R.id.special_eighteen_source);
        dateView = (TextView) view.findViewById(R.id.special_eighteen_date);
        timeView = (TextView) view.findViewById(R.id.special_eighteen_time);
        qrCodeImage = (ImageView) view.findViewById(R.id.special_eighteen_codeimg);
        qrCodeLayout = (RelativeLayout) view.findViewById(R.id.special_eighteen_coderel);
        upImage = (ImageView) view.findViewById(R.id.special_eighteen_upimg);
        numberView = (TextView) view.findViewById(R.id.special_eighteen_number);
        totalNumberView = (TextView) view.findViewById(R.id.special_eighteen_totlenumber);
        detailView = (TextView) view.findViewById(R.id.special_eighteen_detail);
        detailLayout = (RelativeLayout) view.findViewById(R.id.special_eighteen_detailrel);
        programList = (RecyclerView) view.findViewById(R.id.id_content_fragment_root);

        leftImage = (ImageView) view.findViewById(R.id.special_eighteen_left);
        rightImage = (ImageView) view.findViewById(R.id.special_eighteen_right);

        // Horizontal layout, so left and right keys map to moving through the row.
        programList.setLayoutManager(new LinearLayoutManager(Libs.get().getContext(), LinearLayoutManager.HORIZONTAL, false));
        programList.setOnFocusChangeListener(this);

        // Covers the case where the page result arrived before the views were created.
        if (pageResult != null) {
            renderContent();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.e("HHHHHH", "keyevent " + event.getKeyCode());
        // Held keys are thinned out: repeats 1 to 4 are swallowed and repeat 5 passes, then 10,
        // and so on.
        if (event.getRepeatCount() > 0 && event.getRepeatCount() % 5 != 0) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Every key press counts as activity; if the panel is already hidden this call leaves
            // it hidden.
            setUserActive(true);
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    playCurrentProgram();
                    return true;

                // Up falls through to down, so both keys bring back a hidden panel, but only when
                // the current program has a description.
                case KeyEvent.KEYCODE_DPAD_UP:

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (programs != null && programs.size() > 0 && currentIndex < programs.size()) {
                        String s = programs.get(currentIndex).getDescription();
                        if (!TextUtils.isEmpty(s)) {
                            setUserActive(false);
                        }
                    }
                    return true;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (programList != null) {
                        // A non-zero state means the list is still scrolling; the key is consumed
                        // so currentIndex cannot run ahead of the view.
                        if (programList.getScrollState() != 0) {
                            Logger.log(TAG, "dispatchKeyEvent: left ScrollState not finish");
                            return true;
                        }
                        // Wraps from the first item to the last with an instant jump; normal steps
                        // use a smooth scroll.
                        if (currentIndex == 0) {
                            currentIndex = programs.size() - 1;
                            programList.scrollToPosition(currentIndex);
                        } else {
                            currentIndex--;
                            programList.smoothScrollToPosition(currentIndex);
                        }
                    }
                    updateProgramInfo();
                    scheduleAutoPlay();

                    return true;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (programList != null) {
                        if (programList.getScrollState() != 0) {
                            Logger.log(TAG, "dispatchKeyEvent: right ScrollState not finish");
                            return true;
                        }
                        // Wraps from the last item back to the first, mirroring the left-key case.
                        if (currentIndex == programs.size() - 1) {
                            currentIndex = 0;
                            programList.scrollToPosition(currentIndex);
                        } else {
                            currentIndex++;
                            programList.smoothScrollToPosition(currentIndex);
                        }
                    }
                    updateProgramInfo();
                    scheduleAutoPlay();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The handler is nulled after clearing it, so a later scheduleAutoPlay does nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            Logger.log(TAG, "onFocusChange: view = " + view);
        }
    }

    /**
     * Pending hide messages are dropped so the panel is not changed while the fragment is paused.
     */
    @Override
    public void onPause() {
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Restarts the hide countdown on return.
     */
    @Override
    public void onResume() {
        scheduleAutoPlay();
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_special_eighteen;
    }

    /**
     * The fragment has no player area, so auto play is off and no player container is given.
     */
    @Override
    public boolean canAutoPlay() {
        return false;
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return null;
    }
}

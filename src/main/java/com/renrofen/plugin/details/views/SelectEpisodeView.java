/*
 * A custom FrameLayout that inflates up to six source tabs (TencentTextFocusView), each paired
 * with an episode panel (SelectEpisodeItemView), and lets a TV remote move between them.
 * bindEpisodeItem shows a source's tab and fills its panel with a Page or a List. It then records
 * the tab-to-panel pair in itemViewMap, which the later lookups, listener wiring and key routing
 * all read. Focusing a tab makes its panel the only visible one among bound panels and moves
 * selectedIndex. interruptKeyEvent routes D-pad keys between the tabs and the selected panel,
 * using hasMultipleSources and lastSelect. onViewReset returns the tabs, panels and selection
 * fields to their defaults.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.plugin.details.DetailAdView;
import com.renrofen.plugin.details.ViewResetUtil;
import com.renrofen.plugin.details.views.listener.EpisodeSelectListener;
import com.renrofen.util.FocusManager;
import com.renrofen.view.TencentTextFocusView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.newtv.plugin.mainpage.R;

public class SelectEpisodeView extends FrameLayout implements DetailPanel, DetailAdView{

    /**
     * Source indices are 1-based: values 1 to 6 select the six tab/panel pairs. Both getters map
     * any other value, including 0 and VIEW_TYPE_7, to slot 1.
     */
    public static final int VIEW_TYPE_1 = 1;
    public static final int VIEW_TYPE_2 = 2;
    public static final int VIEW_TYPE_3 = 3;
    public static final int VIEW_TYPE_4 = 4;
    public static final int VIEW_TYPE_5 = 5;
    public static final int VIEW_TYPE_6 = 6;
    public static final int VIEW_TYPE_7 = 7;

    /**
     * Keys are tab views and values are their panels. Only sources passed through bindEpisodeItem
     * appear here, so its size counts bound sources.
     */
    private Map<View, SelectEpisodeItemView> itemViewMap = new HashMap<>();
    /**
     * Holds listeners given for a source whose panel is not yet in itemViewMap, keyed by source
     * index. bindEpisodeItem reads this map on every bind of that index.
     */
    private Map<Integer, EpisodeSelectListener> listenerMap = new HashMap<>();

    private TextView vipSourceView;
    /**
     * The highest source index bound so far. DPAD_RIGHT uses it to stop at the last tab.
     */
    private int lastSelect;
    private int selectedIndex = VIEW_TYPE_1;
    /**
     * Set to true once itemViewMap holds more than one pair, and cleared only by onViewReset. It
     * decides whether up and down may move focus onto the tabs.
     */
    private boolean hasMultipleSources = false;
    private int vipImgRes = 0;
    /**
     * When non-null, this content is passed with Page data in place of anything built from the
     * media argument.
     */
    private Content content;

    private TencentTextFocusView tencentFocusView1;
    private TencentTextFocusView tencentFocusView2;
    private TencentTextFocusView tencentFocusView3;
    private TencentTextFocusView tencentFocusView4;
    private TencentTextFocusView tencentFocusView5;
    private TencentTextFocusView tencentFocusView6;

    private SelectEpisodeItemView itemView1;
    private SelectEpisodeItemView itemView2;
    private SelectEpisodeItemView itemView3;
    private SelectEpisodeItemView itemView4;
    private SelectEpisodeItemView itemView5;
    private SelectEpisodeItemView itemView6;

    /**
     * A value outside 1 to 6 falls to panel 1, so a source index of 0 still resolves to a view.
     */
    private SelectEpisodeItemView getItemView(int index) {
        switch (index) {
            case VIEW_TYPE_1:
                return itemView1;
            case VIEW_TYPE_2:
                return itemView2;
            case VIEW_TYPE_3:
                return itemView3;
            case VIEW_TYPE_4:
                return itemView4;
            case VIEW_TYPE_5:
                return itemView5;
            case VIEW_TYPE_6:
                return itemView6;
            default:
                return itemView1;
        }
    }

    private TencentTextFocusView getTencentFocusView(int index) {
        switch (index) {
            case VIEW_TYPE_1:
                return tencentFocusView1;
            case VIEW_TYPE_2:
                return tencentFocusView2;
            case VIEW_TYPE_3:
                return tencentFocusView3;
            case VIEW_TYPE_4:
                return tencentFocusView4;
            case VIEW_TYPE_5:
                return tencentFocusView5;
            case VIEW_TYPE_6:
                return tencentFocusView6;
            default:
                return tencentFocusView1;
        }
    }

    public SelectEpisodeView(@NonNull Context context) {
        this(context, null);
    }

    public SelectEpisodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectEpisodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Attaching to this view puts the inflated children under it, so the findViewById calls
        // below can only succeed after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.select_episode, this, true);
        vipSourceView = findViewById(R.id.vip_source);
        tencentFocusView1 = findViewById(R.id.select);
        tencentFocusView2 = findViewById(R.id.select2);
        tencentFocusView3 = findViewById(R.id.select3);
        tencentFocusView4 = findViewById(R.id.select4);
        tencentFocusView5 = findViewById(R.id.select5);
        tencentFocusView6 = findViewById(R.id.select6);

        itemView1 = findViewById(R.id.select_item1);
        itemView2 = findViewById(R.id.select_item2);
        itemView3 = findViewById(R.id.select_item3);
        itemView4 = findViewById(R.id.select_item4);
        itemView5 = findViewById(R.id.select_item5);
        itemView6 = findViewById(R.id.select_item6);

        // The focus views must already be assigned, or setting their listeners would fail on null.
        initFocusListeners();
    }

    private void initFocusListeners() {
        // Each listener captures its own index constant, so a focus event knows which source it
        // belongs to without searching.
        tencentFocusView1.setOnFocusChangeListener(new EpisodeFocusListener(VIEW_TYPE_1));
        tencentFocusView2.setOnFocusChangeListener(new EpisodeFocusListener(VIEW_TYPE_2));
        tencentFocusView3.setOnFocusChangeListener(new EpisodeFocusListener(VIEW_TYPE_3));
        tencentFocusView4.setOnFocusChangeListener(new EpisodeFocusListener(VIEW_TYPE_4));
        tencentFocusView5.setOnFocusChangeListener(new EpisodeFocusListener(VIEW_TYPE_5));
        tencentFocusView6.setOnFocusChangeListener(new EpisodeFocusListener(VIEW_TYPE_6));
    }

    /**
     * Reports whether the selected source's panel is showing. bindEpisodeItem uses it to decide
     * whether a newly bound panel should become the visible one.
     */
    private boolean isCurrentVisible() {
        SelectEpisodeItemView itemView = getItemView(selectedIndex);
        if(itemView != null) {
            return itemView.getVisibility() == VISIBLE;
        }
        return false;
    }

    public class EpisodeFocusListener implements OnFocusChangeListener {

        private int index;

        public EpisodeFocusListener(int index) {
            this.index = index;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus) {
                // The old tab's colour must be cleared before selectedIndex changes; after the
                // change, setNormal would reach the new tab instead.
                setNormal(selectedIndex);
                selectedIndex = index;
                // show only the episode list that belongs to the focused source tab
                Iterator<View> iterator = itemViewMap.keySet().iterator();
                // Keys are compared by identity with the focused view v. A tab that was never
                // bound has no entry, so focusing it hides every bound panel.
                while (iterator.hasNext()){
                    View item = iterator.next();
                    if(item == v){
                        itemViewMap.get(item).setVisibility(View.VISIBLE);
                    }else {
                        itemViewMap.get(item).setVisibility(View.GONE);
                    }
                }
                getTencentFocusView(index).setSelectColor();
                // The focused tab is scaled up to 1.05 times its size.
                FocusManager.getInstance().focusIn(v,1.05f);
            } else {
                // On focus loss the tab keeps its selected colour, so it stays marked while focus
                // moves down into its panel.
                getTencentFocusView(index).setSelectColor();
                FocusManager.getInstance().focusOut(v);
            }
        }
    }

    private void setNormal(int index) {
        getTencentFocusView(index).setNormalColor();
    }


    private void setLastSelect(int position) {
        // Math.max keeps the largest index, so binding 3 and then 2 leaves lastSelect at 3.
        lastSelect = Math.max(position, lastSelect);
    }


    @Override
    public String getContentUUID() {
        return null;
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean autoAlign() {
        return false;
    }

    @Override
    public View getFocusTarget() {
        return DetailViewUtils.findFocusTarget(this);
    }

    @Override
    public void setOnVisibleChangeListener(VisibleChangeListener listener) {
        DetailViewUtils.bindVisibleListener(this, listener);
    }

    @Override
    public void onViewReset() {
        // Tabs are reset first, then the panels, and then the selection fields return to their
        // constructor defaults.
        ViewResetUtil.resetView(tencentFocusView1);
        ViewResetUtil.resetView(tencentFocusView2);
        ViewResetUtil.resetView(tencentFocusView3);
        ViewResetUtil.resetView(tencentFocusView4);
        ViewResetUtil.resetView(tencentFocusView5);
        ViewResetUtil.resetView(tencentFocusView6);

        tencentFocusView1.onViewReset();
        tencentFocusView2.onViewReset();
        tencentFocusView3.onViewReset();
        tencentFocusView4.onViewReset();
        tencentFocusView5.onViewReset();
        tencentFocusView6.onViewReset();

        itemView1.onViewReset();
        itemView2.onViewReset();
        itemView3.onViewReset();
        itemView4.onViewReset();
        itemView5.onViewReset();
        itemView6.onViewReset();

        this.lastSelect = 0;
        this.selectedIndex = VIEW_TYPE_1;
        this.hasMultipleSources = false;
        this.vipImgRes = 0;

        // Clearing the map lets hasMultipleSources be worked out afresh on the next binds.
        // listenerMap is not cleared, so parked listeners outlive a reset.
        itemViewMap.clear();
    }

    public void updateSelectColor() {
        getTencentFocusView(selectedIndex).setSelectColor();
    }


    /**
     * Hides the tab and resets its panel, but any itemViewMap entry for the pair stays in place.
     */
    public void hideEpisode(int index) {
        getTencentFocusView(index).setVisibility(View.GONE);
        getItemView(index).onViewReset();
    }

    /**
     * Only ACTION_DOWN events are handled. A true result means the key was consumed here, and
     * false lets the caller handle it.
     */
    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT: //左按键
                    // If the selected tab holds focus, the next tab to the left is found inside
                    // this view. If that tab refuses focus, the current view asks for focus again.
                    // Otherwise the key goes to the selected panel. Left is always consumed.
                    final View nowFocus = this.findFocus();
                    if (nowFocus != null) {
                        final View episodeView = getTencentFocusView(selectedIndex);
                        if (episodeView.hasFocus()) {
                            View tempView = FocusFinder.getInstance().findNextFocus(this,
                                    nowFocus, View.FOCUS_LEFT);
                            if (tempView != null) {
                                if (!tempView.requestFocus()) {
                                    nowFocus.requestFocus();
                                }
                            }
                        } else {
                            SelectEpisodeItemView itemView = itemViewMap.get(episodeView);
                            if (itemView != null) {
                                itemView.handleKeyEvent(event);
                            }
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right is swallowed on the tab with the highest bound index. For example,
                    // with sources 1 to 3 bound, lastSelect is 3, and pressing right on tab 3 does
                    // nothing.
                    if(getTencentFocusView(this.lastSelect) != null) {
                        if(getTencentFocusView(this.lastSelect).hasFocus()) {
                            return true;
                        }
                    }

                    final View tempNowFocus = this.findFocus();
                    if (tempNowFocus != null) {
                        final View episodeView = getTencentFocusView(selectedIndex);
                        if (episodeView.hasFocus()) {
                            View tempView = FocusFinder.getInstance().findNextFocus(this,
                                    tempNowFocus, View.FOCUS_RIGHT);
                            if (tempView != null) {
                                if (!tempView.requestFocus()) {
                                    tempNowFocus.requestFocus();
                                }
                            }
                        } else {
                            SelectEpisodeItemView itemView = itemViewMap.get(episodeView);
                            if (itemView != null) {
                                itemView.handleKeyEvent(event);
                            }
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // From outside this view with several sources, down enters on the selected
                    // tab. With one source, the tab step is skipped and the key goes to the panel.
                    if (!hasFocus() && hasMultipleSources) {
                        getTencentFocusView(selectedIndex).requestFocus();
                        return true;
                    }

                    SelectEpisodeItemView itemView = itemViewMap.get(getTencentFocusView(selectedIndex));
                    if (itemView != null) {
                        return itemView.handleKeyEvent(event);
                    }

                    // Returning false here lets down leave the view when no panel is bound for the
                    // selected source.
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // When focus is outside this view, up is handed to the selected panel, which
                    // decides where focus enters.
                    if (!hasFocus()) {
                        SelectEpisodeItemView episodeItemView = itemViewMap.get(getTencentFocusView(selectedIndex));
                        if (episodeItemView != null) {
                            return episodeItemView.handleKeyEvent(event);
                        }
                        break;
                    }

                    SelectEpisodeItemView currentItemView = itemViewMap.get(getTencentFocusView(selectedIndex));
                    if (currentItemView != null && currentItemView.hasFocus()) {
                        // A false result means the panel could not move further up. With several
                        // sources focus climbs to the tab. With one source, false lets the parent
                        // take focus out of this view.
                        if (!currentItemView.handleKeyEvent(event)){
                            if (!hasMultipleSources) {
                                return false;
                            }
                            getTencentFocusView(selectedIndex).requestFocus();
                        }
                        return true;
                    }

                    // This is reached when focus is inside this view but not in the current panel,
                    // for example on a tab, so up is left to the caller.
                    break;
            }
        }

        return false;
    }

    /**
     * The panel is found through itemViewMap, so this call does nothing for a source that has not
     * been bound.
     */
    public void updateEpisode(int sourceIndex, int position, boolean isVip) {
        SelectEpisodeItemView itemView = itemViewMap.get(getTencentFocusView(sourceIndex));
        if(itemView != null) {
            itemView.updatePlayingEpisode(position, isVip);
        }
    }

    /**
     * Unlike most setters, this reaches the panel through getItemView, so it works before the
     * source is bound. Data that is not a List is ignored.
     */
    public void setEpisodeData(int sourceIndex, Object data) {
        SelectEpisodeItemView itemView = getItemView(sourceIndex);
        if (itemView == null) {
            return;
        }

        if (data instanceof List) {
            itemView.setData((List) data);
        }
    }

    public void setEpisodeChangeListener(int sourceIndex, EpisodeSelectListener listener) {
        // Index 0 is ignored. A listener for an unbound source is parked in listenerMap until
        // bindEpisodeItem attaches it.
        if(sourceIndex == 0) {
            return;
        }
        SelectEpisodeItemView itemView = itemViewMap.get(getTencentFocusView(sourceIndex));
        if(itemView != null) {
            itemView.setEpisodeChangeListener(listener);
        } else {
            this.listenerMap.put(sourceIndex, listener);
        }
    }

    public void setLiveState(int sourceIndex, LiveState state) {
        SelectEpisodeItemView itemView = itemViewMap.get(getTencentFocusView(sourceIndex));
        if(itemView != null) {
            itemView.setLiveState(state);
        }
    }

    /**
     * This overload binds with init false, so the panel never becomes visible through this path.
     */
    public void bindEpisodes(int index, Object episodeObj, int numbers,Object media) {
        bindEpisodes(index, episodeObj, numbers,media, false);
    }

    public void bindEpisodes(int index, Object episodeObj, int numbers,Object media, boolean init) {
        bindEpisodeItem(index, episodeObj, numbers,media, init, false);
    }

    /**
     * It shows the source's tab, fills the panel and registers the pair. It then attaches any
     * parked listener and updates hasMultipleSources.
     */
    public void bindEpisodeItem(int sourceIndex, Object data, int position,Object media, boolean init, boolean isVertical) {
        setLastSelect(sourceIndex);
        TencentTextFocusView tencentTextFocusView = getTencentFocusView(sourceIndex);
        tencentTextFocusView.setVisibility(View.VISIBLE);
        SelectEpisodeItemView itemView = getItemView(sourceIndex);
        // For Page data, the content field wins. If content is null, a TencentContent or
        // MaiduiduiContent is copied field by field into a new Content, and a Content is used as
        // is. Any other media leaves itemContent null.
        if(data instanceof Page) {
            Content itemContent= content;
            if(content == null && media instanceof TencentContent){
                itemContent=new Content();
                itemContent.setContentID(((TencentContent) media).seriessubId);
                itemContent.setTitle(((TencentContent) media).title);
                itemContent.setContentType(((TencentContent) media).contentType);
                itemContent.setVideoType(((TencentContent) media).typeName);
                itemContent.setVideoClass(((TencentContent) media).subType);
            }else if(content == null && media instanceof Content){
                itemContent=(Content)media;
            }else if(content == null && media instanceof MaiduiduiContent){
                itemContent=new Content();
                itemContent.setContentID(((MaiduiduiContent) media).seriessubId);
                itemContent.setTitle(((MaiduiduiContent) media).title);
                itemContent.setContentType(((MaiduiduiContent) media).contentType);
                itemContent.setVideoType(((MaiduiduiContent) media).typeName);
                itemContent.setVideoClass(((MaiduiduiContent) media).subType);
            }
            itemView.setPageData((Page) data, itemContent);
        } else if(data instanceof List) {
            itemView.setEpisodes((List) data, position,media, isVertical);
        }

        // This runs only on the first bind of this panel with init set. The panel becomes visible
        // and selected only when the currently selected panel is not visible, so an earlier
        // visible source keeps the selection.
        if(init && !itemViewMap.containsValue(itemView)) {
            if (!isCurrentVisible()) {
                itemView.setVisibility(View.VISIBLE);
                selectedIndex = sourceIndex;
                updateSelectColor();
            }
        }
        // The put comes after the containsValue check, so that check sees only earlier binds.
        itemViewMap.put(tencentTextFocusView, itemView);
        EpisodeSelectListener listener = listenerMap.get(sourceIndex);

        if(listener != null) {
            itemView.setEpisodeChangeListener(listener);
        }


        // For example, binding sources 1 and then 2 gives a size of 2, so hasMultipleSources
        // becomes true.
        int size = itemViewMap.size();
        if(size > 1) {
            hasMultipleSources = true;
        }
    }

    public void setContent(Content mContent) {
        content=mContent;
    }

    /**
     * A null or empty name leaves both the tab text and the panel title unchanged.
     */
    public void setEpisodeTitle(int index, String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        getTencentFocusView(index).setText(name);
        getItemView(index).setTitle(name);
    }


    public void setVipImg(int vipImgRes) {
        this.vipImgRes = vipImgRes;
    }

    /**
     * Shows this panel and selects it without hiding other panels or touching focus.
     */
    public void setSelectShow(int sourceIndex) {
        SelectEpisodeItemView itemView = getItemView(sourceIndex);
        if(itemView != null) {
            itemView.setVisibility(View.VISIBLE);
            selectedIndex = sourceIndex;
            updateSelectColor();
        }
    }


    /**
     * Text wider than the view is aligned to the start so its beginning stays readable. Shorter
     * text is aligned to the end.
     */
    private void updateVipSource(String episodeTitle) {
        float titleWidth = vipSourceView.getPaint().measureText(episodeTitle);
        if(titleWidth > vipSourceView.getWidth()) {
            vipSourceView.setGravity(Gravity.START);
        } else {
            vipSourceView.setGravity(Gravity.END);
        }
        vipSourceView.setText(episodeTitle);
    }

    public void setVipSource(String episodeTitle) {
        // Posting delays the measurement until after layout, so getWidth reports the laid-out
        // width instead of 0.
        vipSourceView.post(()-> updateVipSource(episodeTitle));
    }

    /**
     * Returns the label of the selected source's tab.
     */
    public String getCurrenteText(){
        return getTencentFocusView(selectedIndex).getText();
    }

    public void setVipSourceView(boolean show) {
        if(vipSourceView != null) {
            // INVISIBLE keeps the view's space in the layout, so hiding it does not shift its
            // neighbours.
            vipSourceView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }



}

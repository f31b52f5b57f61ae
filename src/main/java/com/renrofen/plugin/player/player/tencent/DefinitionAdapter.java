/*
 * Drives the grid of playback definition (quality) choices in a player settings popup. It is
 * backed by a DefinitionData that holds either KttvNetVideoInfo definitions (isTencent) or
 * DefinitionTrack entries (isNewTv). The adapter registers itself as the grid's action handler and
 * as an Observer of that data, so a data notification rebinds every row. Binding compares each
 * row's code with getCurrentDefinition() to choose the label, hint GIF, VIP corner badge, selected
 * tick and text colours. Clicking a different definition forwards it to the
 * DefinitionSelectListener, reports it to the sensor SDK and rebinds all rows, while setLiveInfo
 * supplies the live threshold used by hints, badges and getSelectedPosition2.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.AppContext;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.DetailCorner;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.widget.GridActionHandle;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.plugin.player.player.DefinitionTrack;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.sport.R;
import com.renrofen.tvlog.Log;
import com.renrofen.core.log.Logger;
import com.renrofen.util.DefinitionUtils;
import com.renrofen.util.FocusManager;
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.jetbrains.annotations.NotNull;

/**
 * Items are typed as Object because each row is either a KttvNetVideoInfo.DefnInfo or a
 * DefinitionTrack, and onItemClick casts a row according to which kind DefinitionData reports.
 */
public class DefinitionAdapter extends GridAdapter<DefinitionAdapter.DefinitionViewHolder, Object> implements GridActionHandle<DefinitionAdapter.DefinitionViewHolder, Object>, Observer {

    private static final String TAG = "DefinitionAdapter";
    /**
     * Each onCreateViewHolder call overwrites this, so it refers to the most recently inflated
     * item view only.
     */
    View focusView;
    private DefinitionData definitionData;
    private DefinitionSelectListener definitionListener;
    /**
     * Page source passed to click reporting; when it is null, reportDefinitionClick sends "直播"
     * instead.
     */
    private Object source;
    /**
     * Copied from liveInfo.definitionNewTV by setLiveInfo, and set to an empty string when there
     * is no liveInfo; it is the threshold code for the hint GIF and the VIP badge.
     */
    private String newTvDefinition;
    /**
     * Product id used to build a DetailCorner for the superscript badge; when empty, the bundled
     * vip drawable is shown instead.
     */
    private String defPrdId;
    private LiveInfo liveInfo;
    /**
     * Popup whose hide timer is cancelled after a successful definition switch.
     */
    private AutoHidePopupWindow actionListener;

    public DefinitionAdapter(Object iSensor, DefinitionData data, AutoHidePopupWindow popupWindow) {
        super(true);
        this.source = iSensor;
        definitionData = data;
        actionListener = popupWindow;
        setGridActionHandle(this);
        // As an Observer the adapter stays referenced by the data object, and update() then
        // rebinds all rows whenever the data notifies its observers.
        data.addObserver(this);
    }

    /**
     * 判断传入的 标识 与 当前选中的清晰度 是否相同
     *
     * @param definitionCode 获取到的清晰度 code
     * @return 是否是当前清晰度
     */
    private boolean isCurrentDefinition(String definitionCode) {
        // Without data, no code counts as current, so onItemClick will always forward the
        // selection.
        if (definitionData == null) {
            return false;
        }

        // auto 在此情况下不视为当前清晰度
        if (definitionData.isAutoIgnored() && "auto".equals(definitionCode)) {
            return false;
        }

        // TextUtils.equals treats two nulls as equal and a null against a non-null as different.
        return TextUtils.equals(getCurrentDefinition(), definitionCode);
    }

    /**
     * Returns the selected code, except that a non-"auto" selection on KttvNetVideoInfo data is
     * replaced by the code the player actually reports; e.g. selected "shd" while
     * getCurDefinition() reports "hd" yields "hd". A selected "auto" stays "auto", and missing
     * data also yields "auto".
     */
    private String getCurrentDefinition() {
        if (definitionData == null) {
            return "auto";
        }
        String def = definitionData.getSelectedDefinition();
        // 腾讯播放器取其当前清晰度
        if (!"auto".equals(def) && definitionData.isTencent() && definitionData.getVideoInfo() != null
                && definitionData.getVideoInfo().getCurDefinition() != null) {
            return definitionData.getVideoInfo().getCurDefinition().getDefn();
        }

        return def;
    }

    /**
     * definitionCode must be non-null, because a String switch throws NullPointerException on
     * null. "auto" and any unlisted code fall to the default label, and onBindViewHolder relies on
     * that label to widen the row.
     */
    private String getDefinitionLabel(String definitionCode) {
        String label;
        switch (definitionCode) {
            case "uhd":
                label = "4K";
                break;
            case "8kuhd":
                label = "8K";
                break;
            case "hd":
                label = "高清";
                break;
            case "shd":
                label = "超清";
                break;
            case "fhd":
                label = "1080P";
                break;
            case "sd":
                label = "标清";
                break;
            case "msd":
                label = "流畅";
                break;
            case "hdr10":
                label = "臻彩影视";
                break;
            default:
                label = "智能清晰度";
                break;
        }
        return label;
    }

    /**
     * Only the first matching CornerItem is used, and only its vertical image. With no match or a
     * null URL, the ImageView is left untouched, including its visibility.
     */
    private void setCornerImage(ImageView cornerImg, Object object) {
        List<CornerItem> imageList = SuperScriptManager.getInstance().findSuitCornerItem(object, 0);
        if (imageList != null && imageList.size() > 0) {
            String superUrlV = imageList.get(0).cornerVImg;
            String superUrlH = imageList.get(0).cornerImg;
            Log.e("lihua", "superUrl: " + superUrlV);
            if (superUrlV != null) {
                // Clearing the drawable first stops a reused holder from showing its previous
                // badge while the new image loads.
                cornerImg.setImageResource(0);
                cornerImg.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(new IImageLoader.Builder(cornerImg, cornerImg.getContext(), superUrlV)
                        .setScaleType(ImageView.ScaleType.FIT_CENTER));
            }
        }
    }

    private void reportDefinitionClick(String def, Context context) {
        SensorIntelligentItemLog.trackPlayerClick(context, source == null ? "直播" : source, def, "按钮");
    }

    /**
     * Finds the grid index to preselect, starting from getCurrentDefinition(). For live content, a
     * non-empty newTvDefinition replaces it with a threshold match from the video info list.
     * Otherwise the VIP definition stored on liveInfo is used when tencentDefinitionHasVip is set.
     * The method returns 0 when nothing matches or data is null.
     */
    public int getSelectedPosition2() {
        if (definitionData == null) {
            return 0;
        }

        String current = getCurrentDefinition();
        if (liveInfo != null) {
            if (!TextUtils.isEmpty(newTvDefinition) && definitionData.getVideoInfo() != null) {
                List<KttvNetVideoInfo.DefnInfo> tempData = definitionData.getVideoInfo().getDefinitionList();
                if (tempData != null) {
                    int size = tempData.size();

                    if (size > 0) {
                        // The scan runs from the last entry backwards and keeps the first entry
                        // ranked at or above the threshold. For example, in list [x, y, z] where x
                        // and y meet the threshold and z does not, y is chosen.
                        for (int i = size - 1; i >= 0; i--) {
                            if (DefinitionUtils.getRank(liveInfo.definitionNewTV) <= DefinitionUtils.getRank(tempData.get(i).getDefn())) {
                                current = tempData.get(i).getDefn();
                                Logger.log("xxxxxxxxxx", current);
                                break;
                            }
                        }
                    }

                }
            } else if (liveInfo.tencentDefinitionHasVip) {
                if (liveInfo.tencentDefinitionHasVipDefnInfo != null) {
                    current = liveInfo.tencentDefinitionHasVipDefnInfo.getDefn();
                }
            }
        }


        // 按数据类型查找当前清晰度所在位置
        switch (definitionData.getType()) {
            // Returns the index of the first DefnInfo whose code equals current; a missing list or
            // no match falls through to 0.
            case DefinitionData.TYPE_TENCENT:
                if (definitionData.getVideoInfo() != null) {
                    List<KttvNetVideoInfo.DefnInfo> tempData = definitionData.getVideoInfo().getDefinitionList();
                    if (tempData != null) {
                        int size = tempData.size();
                        for (int i = 0; i < size; i++) {
                            if (TextUtils.equals(current, tempData.get(i).getDefn())) {
                                return i;
                            }
                        }
                    }
                }
                break;
            // Returns the index of the first track whose code equals current.
            case DefinitionData.TYPE_TRACKS:
                List<DefinitionTrack> tracks = definitionData.getTracks();
                // 清晰度和当前清晰度相同时返回所在位置
                for (int i = 0; i < tracks.size(); i++) {
                    if (TextUtils.equals(tracks.get(i).getDefn(), current)) {
                        return i;
                    }
                }
                break;
        }

        // Also reached for any data type other than the two handled above.
        return 0;
    }

    @Nullable
    @Override
    public List<Object> getData() {
        // Null when the adapter has no data.
        return definitionData != null ? definitionData.getList() : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id, so ids change when rows move.
        return position;
    }

    @Override
    public int getItemCount() {
        return definitionData.getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull final DefinitionViewHolder holder, int position) {
        if (definitionData.getCount() == 0) {
            return;
        }

        String currentDefinition;
        // Despite its name, currentDefinition below holds this row's code; the player's code is
        // selectDefinition further down.
        String name = definitionData.getName(position);
        currentDefinition = definitionData.getDefinitionCode(position);

        String label = getDefinitionLabel(currentDefinition);

        //设置gif图片加载
        if (TextUtils.equals(currentDefinition, newTvDefinition) && liveInfo != null) {
            if (!liveInfo.isPaidState() || DefinitionUtils.getRank(getCurrentDefinition()) < DefinitionUtils.getRank(newTvDefinition)) {

                String url = BootGuide.getBaseUrl("DEFINITION_TIP", "image1");
                String gifDefinitionUrl2 = BootGuide.getBaseUrl("DEFINITION_TIP_V2", "image1");
                // The V2 URL wins over the first one. Exactly one hint view is made visible, and
                // both are hidden when neither URL is configured.
                if (!TextUtils.isEmpty(gifDefinitionUrl2)) {
                    holder.definitionHint2View.setVisibility(View.VISIBLE);
                    holder.definitionHintView.setVisibility(View.GONE);
                    ImageLoader.loadImage(new IImageLoader.Builder(holder.definitionHint2View, holder.definitionHint2View.getContext(), gifDefinitionUrl2)
                            .setHasCorner(true)
                            .asGif()
                            .setPlaceHolder(R.drawable.block_poster_folder)
                            .setErrorHolder(R.drawable.block_poster_folder) //出错时的显示
                            .setScaleType(ImageView.ScaleType.FIT_START));
                } else if (!TextUtils.isEmpty(url)) {
                    holder.definitionHintView.setVisibility(View.VISIBLE);
                    holder.definitionHint2View.setVisibility(View.GONE);

                    ImageLoader.loadImage(new IImageLoader.Builder(holder.definitionHintView, holder.definitionHintView.getContext(), url)
                            .setHasCorner(true)
                            .asGif()
                            .setPlaceHolder(R.drawable.block_poster_folder)
                            .setErrorHolder(R.drawable.block_poster_folder) //出错时的显示
                            .setScaleType(ImageView.ScaleType.FIT_START));
                } else {
                    holder.definitionHintView.setVisibility(View.GONE);
                    holder.definitionHint2View.setVisibility(View.GONE);
                }
            } else {
                holder.definitionHintView.setVisibility(View.GONE);
                holder.definitionHint2View.setVisibility(View.GONE);
            }
        } else {
            // Holders are reused, so every branch sets both hint views explicitly; otherwise a
            // recycled row could keep another row's GIF.
            holder.definitionHintView.setVisibility(View.GONE);
            holder.definitionHint2View.setVisibility(View.GONE);
        }


        // The default-label row is widened to height_310px. The holder's original width is stored
        // once, so a later bind of a normal row can restore it; without the restore, a recycled
        // holder would stay widened.
        if ("智能清晰度".equals(label)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (holder.defaultWidth == null) {
                holder.defaultWidth = lp.width;
            }
            lp.width = holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.height_310px);
            holder.itemView.setLayoutParams(lp);
        } else if (holder.defaultWidth != null) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            lp.width = holder.defaultWidth;
            holder.itemView.setLayoutParams(lp);
        }
        Logger.e(TAG, "onBindViewHolder: " + name);
        if (!TextUtils.isEmpty(name)) {
            // Runs of whitespace collapse to single spaces. A two-part name puts its first token
            // in title2View and its second in titleView, so "A  B C" gives title2 "A" and title
            // "B" and ignores "C". A one-token name clears title2View.
            String[] split = name.replaceAll("\\s+", " ").split(" ");
            if (split.length > 1) {
                holder.title2View.setText(split[0]);
                holder.titleView.setText(split[1]);
            } else if (split.length == 1) {
                holder.title2View.setText("");
                holder.titleView.setText(split[0]);
            }
        }

        // Looks the row's data up by its display name, not by position.
        Object obj = definitionData.findItem(name);
        // 是否收费
        if (!"auto".equals(currentDefinition)) {
            if (obj instanceof KttvNetVideoInfo.DefnInfo) {
                Log.e("lihua", "((KttvNetVideoInfo.DefnInfo) obj).isVip(): " + ((KttvNetVideoInfo.DefnInfo) obj).isVip());
                Log.e("lihua", "this.definition: " + this.newTvDefinition);
                Log.e("lihua", "DefinitionUtils.INSTANCE.getDefinitionLevel(definition): " + DefinitionUtils.getRank(currentDefinition));
                if (((KttvNetVideoInfo.DefnInfo) obj).isVip() == 1 || !TextUtils.isEmpty(this.newTvDefinition) && DefinitionUtils.getRank(currentDefinition) >= DefinitionUtils.getRank(this.newTvDefinition)) {
                    Log.e("lihua", "this.defPrdId: " + this.defPrdId);
                    // When defPrdId is set but SuperScriptManager finds no image, cornerView keeps
                    // whatever visibility and image it had before.
                    if (!TextUtils.isEmpty(this.defPrdId)) {
                        DetailCorner corner = new DetailCorner(this.defPrdId);
                        this.setCornerImage(holder.cornerView, corner);
                    } else {
                        holder.cornerView.setImageResource(R.drawable.vip);
                        holder.cornerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.cornerView.setVisibility(View.GONE);
                }
            } else {
                holder.cornerView.setVisibility(View.GONE);
            }
        } else {
            holder.cornerView.setVisibility(View.GONE);
        }

        String selectDefinition = getCurrentDefinition();
        // In the isTencent branch, focused rows get dark text whether selected or not, an
        // unfocused selected row gets color_e5e5e5 with the tick, and other unfocused rows get
        // color_e5e5e5_90. The isNewTv branch applies the same palette but ignores focus.
        if (definitionData.isTencent()) {
            Logger.log(TAG, "onBindViewHolder:videoInfo: select=" + selectDefinition + " current=" + currentDefinition);
            if (TextUtils.equals(selectDefinition, currentDefinition)) {
                holder.selectView.setVisibility(View.VISIBLE);
                holder.selectView.setImageResource(R.drawable.set_play_select_normal);
                if (holder.itemView.hasFocus()) {
                    holder.titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_1A1A1A));
                    holder.title2View.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_1A1A1A));
                } else {
                    holder.titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_e5e5e5));
                    holder.title2View.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_e5e5e5));
                }
            } else {
                holder.selectView.setVisibility(View.GONE);
                if (holder.itemView.hasFocus()) {
                    holder.titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_1A1A1A));
                    holder.title2View.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_1A1A1A));
                } else {
                    holder.titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_e5e5e5_90));
                    holder.title2View.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_e5e5e5_90));
                }
            }
        } else if (definitionData.isNewTv()) {
            Logger.log(TAG, "onBindViewHolder:newtv: select=" + selectDefinition + " current=" + currentDefinition);
            if (selectDefinition.equals(currentDefinition)) {
                holder.selectView.setVisibility(View.VISIBLE);
                holder.selectView.setImageResource(R.drawable.set_play_select_normal);
                holder.titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_e5e5e5));
                holder.title2View.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_e5e5e5));
            } else {
                holder.selectView.setVisibility(View.GONE);
                holder.titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_e5e5e5_90));
                holder.title2View.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_e5e5e5_90));
            }
        }


        // The second title line is hidden whenever it holds no text, for example after a one-word
        // name.
        if (TextUtils.equals(holder.title2View.getText().toString(), "")) {
            holder.title2View.setVisibility(View.GONE);
        } else {
            holder.title2View.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public DefinitionViewHolder onCreateViewHolder(@Nullable ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_set, parent, false);
        focusView = view;
        return new DefinitionViewHolder(view);
    }

    @Override
    public void onItemClick(@NotNull DefinitionViewHolder holder, @Nullable Object o) {
        // Gravity is reapplied on every click, matching what the holder constructor sets.
        holder.focusContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        holder.itemContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        if (o != null) {
            String def = "";
            // The row is cast according to the data kind; for any other kind def stays empty and
            // the click is ignored.
            if (definitionData.isTencent()) {
                def = ((KttvNetVideoInfo.DefnInfo) o).getDefn();
            } else if (definitionData.isNewTv()) {
                def = ((DefinitionTrack) o).getDefn();
            }

            if (!TextUtils.isEmpty(def)) {
                // Clicking the definition already playing does nothing; "auto" never counts as
                // current when isAutoIgnored() is true, so it can always be chosen again.
                if (!isCurrentDefinition(def)) {

                    // With no listener set, the click is neither applied nor reported.
                    if (definitionListener != null) {
                        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(holder.itemView.getContext());
                        if (sensorTarget != null) {
                            // pageType is set on the sensor target before the switch and the click
                            // report go out.
                            sensorTarget.setPubValue(new SensorDataSdk.PubData("pageType", "播放器"));
                        }
                        definitionListener.onDefinitionSelected(def);

                        reportDefinitionClick("清晰度-" + getDefinitionLabel(def), holder.itemView.getContext());
                        if (actionListener != null) {
                            actionListener.cancelHideTimer();
                        }
                        // All rows are rebound so the tick and colours move to the newly chosen
                        // row.
                        notifyItemRangeChanged(0, definitionData.getCount());
                    }
                }
            }
        }
    }

    @Override
    public boolean canRepeatClick() {
        // Repeated clicks reach onItemClick, which filters out the current definition itself.
        return true;
    }

    @Override
    public void onItemFocusChange(@NotNull DefinitionViewHolder holder, boolean hasFocus, @Nullable Object o) {
        // Focus gives the container the solid background and dark text. Losing focus restores the
        // faint background and picks bright text only for the DefnInfo row that matches
        // getCurrentDefinition(); DefinitionTrack rows always get the dimmed colour here.
        if (hasFocus) {
            FocusManager.getInstance().focusIn(holder.focusContainer, false);
            holder.focusContainer.setBackgroundResource(R.drawable.shape_radius_e5e5e5);
            holder.titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_1A1A1A));
            holder.title2View.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_1A1A1A));
            holder.selectView.setImageResource(R.drawable.set_play_select_normal);
        } else {
            FocusManager.getInstance().focusOut(holder.focusContainer, false);
            holder.focusContainer.setBackgroundResource(R.drawable.shape_radius_10e5e5e5);
            holder.selectView.setImageResource(R.drawable.set_play_select_normal);
            if (o instanceof KttvNetVideoInfo.DefnInfo && definitionData != null && TextUtils.equals(getCurrentDefinition(), ((KttvNetVideoInfo.DefnInfo) o).getDefn())) {
                holder.titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_e5e5e5));
                holder.title2View.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_e5e5e5));
            } else {
                holder.titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_e5e5e5_90));
                holder.title2View.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_e5e5e5_90));
            }
        }
    }

    public void setDefinitionListener(@Nullable DefinitionSelectListener definitionSelectListener) {
        definitionListener = definitionSelectListener;
    }

    @Override
    public int getFocusId() {
        // Same view that the holder keeps as focusContainer and that onItemFocusChange styles.
        return R.id.focus_container;
    }

    /**
     * A null liveInfo resets both derived fields to empty strings, which the isEmpty checks treat
     * as absent. Nothing is rebound here, so rows already on screen keep their old hints and
     * badges until the next bind.
     */
    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
        if (this.liveInfo != null) {
            this.newTvDefinition = liveInfo.definitionNewTV;
            this.defPrdId = liveInfo.getDefPrdId();
        } else {
            this.newTvDefinition = "";
            this.defPrdId = "";
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Every observed data change rebinds all rows; the Observable and its argument are
        // ignored.
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one item_play_set row; titleView is looked up through a different R class
     * than the other views.
     */
    static class DefinitionViewHolder extends GridViewHolder {

        TextView titleView;
        TextView title2View;
        ImageView selectView;
        ImageView cornerView;
        RelativeLayout itemContainer;
        RelativeLayout focusContainer;
        ImageView definitionHintView;
        ImageView definitionHint2View;
        /**
         * Null until the row is first bound as the widened default-label item, after which it
         * keeps the layout width from before widening.
         */
        Integer defaultWidth;

        public DefinitionViewHolder(View view) {
            super(view);
            titleView = view.findViewById(com.renrofen.R.id.title);
            title2View = view.findViewById(R.id.title2);
            selectView = view.findViewById(R.id.select);
            cornerView = view.findViewById(R.id.corner);
            itemContainer = view.findViewById(R.id.rl_set_item);
            definitionHintView = view.findViewById(R.id.definition_hint);
            definitionHint2View = view.findViewById(R.id.definition_hint_2);
            focusContainer = view.findViewById(R.id.focus_container);
            itemContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            focusContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }
}

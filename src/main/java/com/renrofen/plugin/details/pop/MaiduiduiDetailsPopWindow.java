/*
 * Shows a full-screen, focusable popup with one content item's details: title, a VIP and a 4K
 * badge, up to three metadata lines, a description that can scroll, and a horizontal grid of
 * people. show() inflates and binds the views, opens the window, and copies fields from a
 * MaiduiduiContent into instance fields. It then fills the text lines and attaches a PersonAdapter
 * when person results exist. Key and focus listeners pass focus between the description area and
 * the person grid. Clicking a person records a tracker event and opens that person's details page.
 */
package com.renrofen.plugin.details.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.action.ActionRouter;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.Person;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.util.CBoxTextUtils;
import com.renrofen.libs.widget.GridActionHandle;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.libs.widget.LeanHorizontalGridView;
import com.renrofen.plugin.details.util.SensorPageClick;
import com.renrofen.plugin.details.util.CornerActionListener;
import com.renrofen.plugin.details.util.DetailClickTracker;
import com.renrofen.plugin.details.util.MaiduiduiCorner;
import com.renrofen.plugin.details.util.TrackerLauncher;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;

import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout;
import tv.newtv.plugin.mainpage.R;

public class MaiduiduiDetailsPopWindow extends PopupWindow {

    private static final String TAG = "MaiduiduiDetailsPopWindow";
    /**
     * Static, so it is shared by every instance; show() sets it to true and dismiss() sets it back
     * to false.
     */
    public static boolean isShowing = false;
    /**
     * Set at the end of show(); requestDefaultFocus() uses it to pick the grid or the description
     * container.
     */
    private boolean hasPersonData;
    private PersonAdapter adapter;
    private String mTitle;
    private String episodeUpdated;
    private String areaName;
    private String year;
    private String subType;
    private String director;
    private String leadingActor;
    private String resolution;
    private String brief;
    private String description;
    private String newPicVt;
    private String contentId;
    private String contentType;
    private String typeName;
    /**
     * Numeric pay status copied from the content; show() parses it with Integer.parseInt, so any
     * value other than empty or "8" must be numeric or parsing throws.
     */
    private String payStatus;

    /**
     * Separator for the CBoxTextUtils.join calls that build metadata lines two and three.
     */
    private static final String SEPARATION = " · ";

    private TextView title;
    private TextView tvLine1;
    private TextView tvLine2;
    private TextView tvLine3;
    private TextView des;

    private ScaleRelativeLayout mSclTvDes;

    private ImageView image;
    private ImageView vip;
    private ImageView fourK;
    private LeanHorizontalGridView recyclerView;

    private Context context;
    /**
     * Kept so setCorner() can check the content type again after show() has returned.
     */
    private Object mContent;

    private boolean onSclTvDesKey(View v, int keyCode, KeyEvent event) {
        return handleKeyEvent(v, event);
    }

    private boolean onDesKey(View v, int keyCode, KeyEvent event) {
        return handleKeyEvent(v, event);
    }

    /**
     * Shared by both description key listeners. Returning false lets the view handle the key
     * normally. Only a DPAD_UP key-down is consumed, and only when the grid holds at least one
     * person and actually takes focus.
     */
    private boolean handleKeyEvent(View v, KeyEvent event) {
        // While the text is scrolled below the top, up-keys go to scrolling first. For example,
        // after the focus listener sets scrollY to 5, the first up-key scrolls the text, and the
        // next one at scrollY 0 moves focus to the grid.
        if (v == des && des.getScrollY() != 0) {
            return false;
        }

        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (recyclerView == null || adapter == null || adapter.getItemCount() <= 0) {
                return false;
            }

            if (recyclerView.requestFocus()) {
                return true;
            }

        }
        return false;
    }

    /**
     * Moves focus to the person grid when people were bound; otherwise moves it to the description
     * container, but only if that container is visible.
     */
    private void requestDefaultFocus() {
        if (hasPersonData) {
            recyclerView.requestFocus();
        } else {
            if (mSclTvDes != null && mSclTvDes.getVisibility() == View.VISIBLE) {
                mSclTvDes.requestFocus();
            }
        }

    }


    /**
     * Skips a null or empty name and the placeholder "无". String.split treats separation as a
     * regular expression, so the separator must be regex-escaped when needed.
     */
    private void resolveName(String name, List<String> names, String separation) {
        if (CBoxTextUtils.isEmptyOrNull(name) || "无".equals(name)) {
            return;
        }
        String[] strs = name.split(separation);
        for (String str : strs) {
            names.add(str);
        }
    }


    /**
     * Resets the VIP corner image through MaiduiduiCorner, but only for MaiduiduiContent whose
     * current pay status is "6".
     */
    private void setCorner() {

        if (mContent instanceof MaiduiduiContent) {
            MaiduiduiContent maiduiduiContent = (MaiduiduiContent) mContent;
            String payStatusNow = maiduiduiContent.getPayStatus();

            if ("6".equals(payStatusNow)) {
                MaiduiduiCorner.INSTANCE.resetCornerVImg(vip);
            }
        }
    }

    /**
     * 处理角标
     */
    public void setVipImg(int payStatus, String openPayCode) {
        // Status 6 is the only value that shows the VIP badge; every other value hides it.
        if (payStatus == 6) {
            setCorner();
            vip.setVisibility(View.VISIBLE);
        } else {
            vip.setVisibility(View.GONE);
        }
    }

    /**
     * Views are looked up and the window is shown before any data is bound. When content is not a
     * MaiduiduiContent, the detail fields keep their current values, which are null on a new
     * instance.
     */
    public void show(Context context, View anchor, @Nullable Object content, Person person) {
        isShowing = true;
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.tencent_details_description, null);

        vip = view.findViewById(R.id.iv_vip);
        fourK = view.findViewById(R.id.iv_4k);

        title = view.findViewById(R.id.tv_title);
        tvLine1 = view.findViewById(R.id.tv_line1);
        tvLine2 = view.findViewById(R.id.tv_line2);
        tvLine3 = view.findViewById(R.id.tv_line3);
        des = view.findViewById(R.id.tv_des);
        mSclTvDes = view.findViewById(R.id.scl_tv_des);
        mSclTvDes.setOnKeyListener(this::onSclTvDesKey);
        des.setOnKeyListener(this::onDesKey);
        recyclerView = view.findViewById(R.id.recycler_view);
        view.setAlpha(1.0f);

        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        view.requestFocus();
        setBackgroundDrawable(new BitmapDrawable());

        // With MATCH_PARENT width and height and an offset of 0,0 from the top, the popup covers
        // the anchor's window.
        showAtLocation(anchor, Gravity.TOP, 0, 0);

        mContent = content;

        if (content instanceof MaiduiduiContent) {
            MaiduiduiContent maiduiduiContent = (MaiduiduiContent) content;
            payStatus = maiduiduiContent.getPayStatus();
            // Clearing resolution means the 4K check below never shows the badge for this content
            // type.
            resolution = "";
            mTitle = maiduiduiContent.title;
            episodeUpdated = maiduiduiContent.episodeUpdated;
            areaName = maiduiduiContent.areaName;
            year = maiduiduiContent.year;
            typeName = maiduiduiContent.typeName;
            subType = maiduiduiContent.subType;
            director = maiduiduiContent.director;
            leadingActor = maiduiduiContent.leadingActor;
            // brief is cleared, so content typed 综艺 ends up with an empty description (see the
            // line4 choice below).
            brief = "";
            description = maiduiduiContent.description;
            newPicVt = maiduiduiContent.newPicVt;
            contentId = maiduiduiContent.seriessubId;
            contentType = maiduiduiContent.contentType;
        }

        // Status "8" skips badge handling, which leaves the VIP badge at its layout default.
        if (!TextUtils.isEmpty(payStatus) && !"8".equals(payStatus)) {
            setVipImg(Integer.parseInt(payStatus), "");
        }


        // Bit 64 of the resolution number turns on the 4K badge. For example, "80" is 64 + 16, so
        // the badge shows, while "16" leaves it hidden.
        if (!TextUtils.isEmpty(resolution) && ((Integer.parseInt(resolution)) & 64) != 0) {
            fourK.setVisibility(View.VISIBLE);
        }
        title.setText(mTitle);

        // Lines that end up empty are set to GONE rather than left blank.
        if (TextUtils.isEmpty(episodeUpdated)) {
            tvLine1.setVisibility(View.GONE);
        } else {
            tvLine1.setText(episodeUpdated);
        }
        // A year of "0" is replaced with an empty string before the join.
        String line2 = CBoxTextUtils.join(new String[]{areaName,
                        (TextUtils.equals("0", year)) ? "" : year,
                        typeName, subType},
                SEPARATION);

        if (TextUtils.isEmpty(line2)) {
            tvLine2.setVisibility(View.GONE);
        } else {
            tvLine2.setText(line2);
        }
        // Each name is prefixed with its label, unless it is empty or the placeholder "无", in
        // which case it becomes an empty string.
        String l3director = CBoxTextUtils.isEmptyOrNull(director) || "无".equals(director) ? "" : "导演:" + director;
        String l3leadingActor = CBoxTextUtils.isEmptyOrNull(leadingActor) || "无".equals(leadingActor) ? "" : "主演:" + leadingActor;
        String line3 = CBoxTextUtils.join(new String[]{l3director, l3leadingActor},
                SEPARATION);

        if (TextUtils.isEmpty(line3)) {
            tvLine3.setVisibility(View.GONE);
        } else {
            tvLine3.setText(line3);
        }

        String line4;
        // Content typed 综艺 shows brief; all other content shows the full description.
        if ("综艺".equals(typeName)) {
            line4 = brief;
        } else {
            line4 = description;
        }
        des.setText(line4);

        // When the description container gains focus and the text has more than five laid-out
        // lines, focus moves to the TextView itself. The TextView is made focusable and
        // scrollable, then scrolled 5 pixels to show that it can scroll. Text of five lines or
        // fewer keeps focus on the container.
        mSclTvDes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (des.getLineCount() > 5) { //判断缩放文本的控件总行数大于5
                        if (des != null) {
                            mSclTvDes.clearFocus();
                            des.setFocusable(true);
                            des.requestFocus();//获取焦点，让文本控件能够滑动
                            des.setMovementMethod(ScrollingMovementMethod.getInstance());//设置文本内容可以滚动
                            des.setScrollY(5);//稍微滚动一点，提示用户此控件可滚动
                        }
                    }
                }
            }
        });
        // The grid is bound only for a non-null, non-empty results list and a present grid view;
        // in every other case no adapter is set.
        if (person != null && person.results != null && person.results.size() > 0 && recyclerView != null) {
            hasPersonData = true;
            adapter = new PersonAdapter(person.results);
            recyclerView.setGridAdapter(adapter);
        } else {
            hasPersonData = false;
        }
    }

    @Override
    public void dismiss() {
        // The flag is cleared after the popup closes, so other code can check whether a details
        // popup is on screen.
        super.dismiss();
        isShowing = false;
    }

    /**
     * Holds the avatar, name and focus-frame views looked up from one person_item row.
     */
    static class Holder extends GridViewHolder {
        ImageView headImag;
        TextView name;
        ViewGroup focusRelativeLayout;

        public Holder(View itemView) {
            super(itemView);
            headImag = itemView.findViewById(R.id.image_view);
            name = itemView.findViewById(R.id.name);
            focusRelativeLayout = itemView.findViewById(R.id.relative_layout_focus_view);
        }
    }

    /**
     * Serves the person list to the grid and also handles the grid's focus and click callbacks,
     * because the constructor registers the adapter as its own action handler.
     */
    class PersonAdapter extends GridAdapter<Holder, Person.Item> implements GridActionHandle<Holder, Person.Item> {
        List<Person.Item> data;

        public PersonAdapter(List<Person.Item> data) {
            super(false);
            this.data = data;
            setGridActionHandle(this);
        }

        @Nullable
        @Override
        public List<Person.Item> getData() {
            return this.data;
        }

        @Override
        public int getFocusId() {
            // Names the view inside each item that receives focus.
            return R.id.image_view;
        }

        @Override
        public void onItemFocusChange(@NonNull Holder itemViewHolder, boolean hasFocus, @Nullable Person.Item data) {

        }


        @Override
        public int getItemCount() {
            // A null list counts as empty, giving zero items.
            return data == null ? 0 : data.size();
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Person.Item item = data.get(position);
            holder.name.setText(item.name);
            // The placeholder is set first so a reused holder does not show the previous person's
            // avatar while the new one loads. The URL is stored as a tag for the check in the
            // callback.
            holder.headImag.setImageResource(R.drawable.person_default);
            holder.headImag.setTag(R.id.image_view, item.headUrl);
            if (!TextUtils.isEmpty(item.headUrl)) {
                ImageLoader.loadImage(new IImageLoader.Builder(null, context, item.headUrl).
                        setCallback(new LoadCallback<Drawable>() {
                            @Override
                            public void onSuccess(Drawable drawable) {
                                // The holder may have been rebound to another person before the
                                // load finished, so the drawable is applied only if the tag still
                                // matches this item's URL.
                                if (item.headUrl.equals(holder.headImag.getTag(R.id.image_view))) {
                                    holder.headImag.setImageDrawable(drawable);
                                }
                            }

                            @Override
                            public void onFailed(@Nullable Drawable failed) {
                            }
                        }));
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@Nullable ViewGroup parent) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.person_item, parent, false));
        }

        @Override
        public void onItemClick(@NonNull Holder itemViewHolder, @Nullable Person.Item data) {
            // Items without an id are ignored, because the details route below needs one.
            if (data == null || TextUtils.isEmpty(data.id)) {
                return;
            }
            // The tracker records the clicked person as a PERSONLIB item, together with the id,
            // title, content type and program types of the content this popup shows. Navigation
            // follows once the tracker has been created.
            TrackerLauncher.track(context, new TrackerLauncher.Factory<CornerActionListener>() {
                @NonNull
                @Override
                public CornerActionListener create() {
                    SensorPageClick detailClickTracker = new DetailClickTracker();
                    detailClickTracker.setSubstanceId(data.id);
                    detailClickTracker.setSubstanceName(data.name);
                    detailClickTracker.setContentType("PERSONLIB");
                    detailClickTracker.setOriginalSubstanceId(contentId);
                    detailClickTracker.setOriginalSubstanceName(mTitle);
                    detailClickTracker.setOriginalContentType(contentType);
                    detailClickTracker.setOriginalFirstLevelProgramType(typeName);
                    detailClickTracker.setOriginalSecondLevelProgramType(subType);
                    detailClickTracker.setDetailpageType("4");
                    return detailClickTracker;
                }
            });
            ActionRouter.openDetails(context, "PERSONLIB", data.id, "OPEN_DETAILS");
        }

    }

}

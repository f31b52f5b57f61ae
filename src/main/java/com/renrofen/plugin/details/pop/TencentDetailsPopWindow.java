/*
 * Shows a full-screen popup describing one program, filled from either a Content or a
 * TencentContent object, with a title, up to three info lines, a description, badge images and a
 * horizontal row of people. show() is the entry point: it inflates and binds every view, displays
 * the window, then copies the object's fields into instance state and renders them. The later key,
 * focus and click handlers read that shared state. Pressing up from the description moves focus to
 * the people row. Picking a person who has an id records a click event and opens that person's
 * detail page.
 */
package com.renrofen.plugin.details.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.renrofen.action.ActionRouter;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.DetailCorner;
import com.renrofen.cms.bean.Person;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.libs.util.CBoxTextUtils;
import com.renrofen.libs.widget.GridActionHandle;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.libs.widget.LeanHorizontalGridView;
import com.renrofen.plugin.details.util.CornerActionListener;
import com.renrofen.plugin.details.util.DetailClickTracker;
import com.renrofen.plugin.details.util.SensorPageClick;
import com.renrofen.plugin.details.util.TrackerLauncher;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout;
import tv.newtv.cboxtv.views.BlockPosterView;
import tv.newtv.plugin.mainpage.R;

@SuppressLint("ResourceType")
public class TencentDetailsPopWindow extends PopupWindow {
    /**
     * View references are bound only inside show(), so they are null before it runs; the public
     * setVipImg also relies on vip and context having been set there.
     */
    private ImageView image;
    private TextView title;
    private TextView tvLine1, tvLine2, tvLine3;
    private TextView des;
    private ImageView fourK;
    private LeanHorizontalGridView recyclerView;
    private ImageView vip;
    private ScaleRelativeLayout mSclTvDes;

    /**
     * Display values copied from the content object on each show(). They live on in the instance,
     * and PersonAdapter's click tracking reads contentId, mTitle, contentType, typeName and
     * subType.
     */
    private String vipFlag;
    private String payStatus;
    private String resolution;
    private String mTitle;
    private String episodeUpdated;
    private String areaName;
    private String year;
    private String typeName;
    private String subType;
    private String director;
    private String leadingActor;
    private String brief;
    private String description;
    private String newPicVt;
    private String vipProductId;
    private String seriessubId;
    private String contentId;
    private String contentType;

    private Context context;

    private static final String TAG = "TencentDetailsPopWindow";
    private PersonAdapter adapter;
    /**
     * True when the people row got at least one item on the last show(); otherwise the row is set
     * to GONE.
     */
    private boolean hasPersonData;
    /**
     * Static, so one flag is shared by every instance; show() sets it to true.
     */
    public static boolean isShowing;

    private static final String SEPARATION = " · ";

    /**
     * Both key listeners ignore their keyCode argument; handleKeyEvent reads the code from the
     * event itself.
     */
    private boolean onSclKey(View v, int keyCode, KeyEvent event) {
        return handleKeyEvent(v, event);
    }

    private boolean onDesKey(View v, int keyCode, KeyEvent event) {
        return handleKeyEvent(v, event);
    }

    /**
     * Returns true only when it consumes the key, and it consumes only DPAD_UP on ACTION_DOWN, and
     * only when the people list has items and accepts focus. Every other case returns false so the
     * view's own handling continues.
     */
    private boolean handleKeyEvent(View v, KeyEvent event) {
        if (v == des) {
            // While the description text is scrolled, up is left to the scrolling movement method,
            // so the text scrolls back instead of focus jumping away; only at scroll 0 can up
            // leave for the list.
            if (des.getScrollY() != 0) {
                return false;
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (recyclerView != null) {
                        if (adapter != null && adapter.getItemCount() > 0) {
                            // If requestFocus fails, the key falls through to false and is not
                            // consumed.
                            if (recyclerView.requestFocus()) {
                                return true;
                            }
                        }
                    }
                    break;
            }
        }
        return false;
    }


    /***
     * 展示角标
     * @param imageView 展示视图
     * @param item   角标能提供的所有信息
     */
    private void loadSuperscript(ImageView imageView, Object item) {
        // Only the first suitable corner item is used. If none matches or its image is null, the
        // view's visibility is left untouched rather than hidden.
        List<CornerItem> cornerItems = SuperScriptManager.getInstance().findSuitCornerItem(item, 0);
        if (cornerItems != null && cornerItems.size() > 0) {
            String cornerImg = cornerItems.get(0).cornerImg;
            if (cornerImg != null) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(new IImageLoader
                        .Builder(imageView, imageView.getContext(), cornerImg)
                        .setScaleType(ImageView.ScaleType.FIT_CENTER));
            }
        }
    }

    /**
     * 解析name
     *
     * @param subject  源字符
     * @param nameList 存储的列表
     * @param replace  分隔符
     */
    private void resolveName(String subject, List<String> nameList, String replace) {

        // Empty, null, or the literal 无 adds nothing, which leaves the list as it was.
        if (CBoxTextUtils.isEmptyOrNull(subject) || "无".equals(subject)) {
            return;
        }

        // split takes a regular expression, so a literal pipe must be passed escaped as "\\|". For
        // example "A|B" gives A and B, while "A||B" gives A, an empty string and B. Trailing empty
        // pieces are dropped by String.split.
        String[] names = subject.split(replace);
        for (String content : names) {
            nameList.add(content);
        }
    }

    private void setCorner() {
        // The VIP product id is wrapped in a DetailCorner, which serves as the lookup key for
        // SuperScriptManager.
        DetailCorner detailCorner = new DetailCorner(vipProductId);
        loadSuperscript(vip, detailCorner);
    }

    /**
     * The numeric code comes from vipFlag with the label "newtv", or from payStatus with
     * "tencent". For case 4 the label picks the image: "newtv" uses the corner lookup, "tencent"
     * uses the yq drawable. The view is made visible in either case. Unlisted codes hide the
     * badge.
     */
    public void setVipImg(int vipFlag, String payStatus) {

        switch (vipFlag) {
            case 1:
            case 3:
                setCorner();
                break;
            case 4:
                if (TextUtils.equals(payStatus, "newtv")) {
                    setCorner();
                }
                if (TextUtils.equals(payStatus, "tencent")) {
                    vip.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.yq));
                }
                vip.setVisibility(View.VISIBLE);
                break;
            case 5:
            case 6:
                vip.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vip_d));
                vip.setVisibility(View.VISIBLE);
                break;
            case 7:
                vip.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ff_d));
                vip.setVisibility(View.VISIBLE);
                break;
            default:
                vip.setVisibility(View.GONE);
                break;
        }
    }

    @SuppressLint("ResourceType")
    public void show(Context context, View relativeView, @Nullable Object object, Person person) {
        isShowing = true;
        this.context = context;
        // Inflating with a null root drops the layout's own root params, so width and height are
        // set explicitly to MATCH_PARENT below.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.tencent_details_description, null);
        vip = view.findViewById(R.id.iv_vip);
        fourK = view.findViewById(R.id.iv_4k);
        title = view.findViewById(R.id.tv_title);
        tvLine1 = view.findViewById(R.id.tv_line1);
        tvLine2 = view.findViewById(R.id.tv_line2);
        tvLine3 = view.findViewById(R.id.tv_line3);
        des = view.findViewById(R.id.tv_des);
        mSclTvDes = view.findViewById(R.id.scl_tv_des);

        mSclTvDes.setOnKeyListener((v, keyCode, event) -> onSclKey(v, keyCode, event));
        des.setOnKeyListener((v, keyCode, event) -> onDesKey(v, keyCode, event));

        recyclerView = view.findViewById(R.id.recycler_view);

        view.setAlpha(1.0f);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        view.requestFocus();
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.anim_x_side_right);

        // The window is shown before any text is filled in; all views are populated after this
        // call.
        showAtLocation(relativeView, Gravity.TOP, 0, 0);

        List<Person.Item> items = new ArrayList<>();
        // An object of any other type, or null, leaves the fields holding whatever the previous
        // show() stored.
        if (object instanceof Content) {
            Content content = (Content) object;
            vipFlag = content.getVipFlag();
            // Content has no resolution, so "0" keeps the 4K badge hidden; brief is blanked
            // because only the TencentContent path uses it.
            resolution = "0";
            mTitle = content.getTitle();
            episodeUpdated = content.getRecentMsg();
            areaName = content.getArea();
            year = content.getAirtime();
            typeName = content.getVideoType();
            subType = content.getVideoClass();
            director = content.getDirector();
            leadingActor = content.getActors();
            vipProductId = content.getVipProductId();
            brief = "";
            description = content.getDescription();
            newPicVt = content.getVImage();
            contentId = content.getContentID();
            contentType = content.getContentType();
        } else if (object instanceof TencentContent) {
            TencentContent mediaDataItem = (TencentContent) object;
            vipFlag = mediaDataItem.vipFlag;
            payStatus = mediaDataItem.payStatus;
            resolution = mediaDataItem.resolution;
            mTitle = mediaDataItem.title;
            episodeUpdated = mediaDataItem.episodeUpdated;
            areaName = mediaDataItem.areaName;
            year = mediaDataItem.year;
            typeName = mediaDataItem.typeName;
            subType = mediaDataItem.subType;
            director = mediaDataItem.director;
            leadingActor = mediaDataItem.leadingActor;
            brief = mediaDataItem.brief;
            description = mediaDataItem.description;
            newPicVt = mediaDataItem.newPicVt;
            vipProductId = mediaDataItem.vipProductId;
            // For TencentContent, the id used in tracking is its seriessubId.
            contentId = mediaDataItem.seriessubId;
            contentType = mediaDataItem.contentType;

        }

        // vipFlag takes precedence; payStatus is used only when vipFlag is empty or "0", and
        // payStatus "8" means no badge. Either value must parse as a decimal integer. Example:
        // vipFlag "0" and payStatus "5" call setVipImg(5, "tencent"), which shows vip_d.
        if (!TextUtils.isEmpty(vipFlag) && !"0".equals(vipFlag)) {
            setVipImg(Integer.parseInt(vipFlag), "newtv");
        } else if (!TextUtils.isEmpty(payStatus) && !"8".equals(payStatus)) {
            setVipImg(Integer.parseInt(payStatus), "tencent");
        }

        // Only bit 0x40 of the resolution value is tested. For example "72" is 64 + 8, so 72 &
        // 0x40 = 64 and the badge shows, while "8" gives 0.
        if (!TextUtils.isEmpty(resolution) && (Integer.parseInt(resolution) & 0x40) != 0) {
            fourK.setVisibility(View.VISIBLE);
        }

        title.setText(mTitle);

        if (TextUtils.isEmpty(episodeUpdated)) {
            tvLine1.setVisibility(View.GONE);
        } else {
            tvLine1.setText(episodeUpdated);
        }

        // A year of "0" is replaced by an empty string before the join. The line is hidden when
        // the joined text is empty.
        String line2 = CBoxTextUtils.join(new String[]{areaName
                , TextUtils.equals("0", year) ? "" : year
                , typeName
                , subType}, SEPARATION);
        if (TextUtils.isEmpty(line2)) {
            tvLine2.setVisibility(View.GONE);
        } else {
            tvLine2.setText(line2);
        }

        // Each part gets its label only when present and not 无. For example, director "X" with no
        // actors passes "导演:X" and "" to the join.
        String directorShow = !CBoxTextUtils.isEmptyOrNull(director) && !"无".equals(director) ? "导演:" + director : "";
        String mianYanShow = !CBoxTextUtils.isEmptyOrNull(leadingActor) && !"无".equals(leadingActor) ? "主演:" + leadingActor : "";
        String line3 = CBoxTextUtils.join(new String[]{directorShow, mianYanShow}, SEPARATION);
        if (TextUtils.isEmpty(line3)) {
            tvLine3.setVisibility(View.GONE);
        } else {
            tvLine3.setText(line3);
        }

        // The brief replaces the description only for TencentContent whose typeName equals the
        // literal 综艺; Content always shows its description.
        if ("综艺".equals(typeName) && object instanceof TencentContent) {
            des.setText(brief);
        } else {
            des.setText(description);
        }
        if (TextUtils.isEmpty(des.getText())) {
            des.setVisibility(View.GONE);
        }

        // When the container gains focus and the description runs past 5 lines, focus moves to the
        // text view itself and scrolling is enabled. The scroll is nudged to 5 so that
        // handleKeyEvent sees a non-zero scroll and lets DPAD_UP scroll the text instead of
        // jumping to the list.
        // The actors: the person library's, else those the content names ("叶青|白露"). Without
        // any, the row is left out.
        if (person != null && person.results != null) {
            // Names parsed from leadingActor produce items with only a name set. Clicking them
            // does nothing, because onItemClick needs an id, and their head image falls back to
            // the default drawable.
            items.addAll(person.results);
        } else {
            List<String> names = new ArrayList<>();
            resolveName(leadingActor, names, "\\|");
            for (String name : names) {
                Person.Item item = new Person.Item();
                item.name = name;
                items.add(item);
            }
        }
        hasPersonData = !items.isEmpty();
        if (hasPersonData) {
            // A new adapter is built on every show(), so the list reflects only the current
            // object.
            adapter = new PersonAdapter(items);
            recyclerView.setGridAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        mSclTvDes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The handover happens only for text longer than 5 lines. Shorter text keeps
                    // focus on the container, and up from there goes to the list.
                    if (des.getLineCount() > 5) {
                        if (des != null) {
                            if (!TextUtils.isEmpty(des.getText())) {
                                // The container's focus is cleared before the text view takes it,
                                // so focus lands on the scrollable text itself.
                                mSclTvDes.clearFocus();
                                des.setFocusable(true);
                                des.requestFocus();
                                des.setMovementMethod(ScrollingMovementMethod.getInstance());
                                des.setScrollY(5);
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * An inner class, so it can read the popup's context and content fields. It registers itself
     * as its own action handler, which means its onItemClick receives the clicks.
     */
    class PersonAdapter extends GridAdapter<Holder, Person.Item> implements GridActionHandle<Holder, Person.Item> {


        List<Person.Item> data;

        public PersonAdapter(List<Person.Item> data) {
            super(false);
            setGridActionHandle(this);
            this.data = data;
        }

        @Override
        public int getFocusId() {
            // Focus goes to the same view that Holder binds as the head image.
            return R.id.image_view;
        }

        @Nullable
        @Override
        public List<Person.Item> getData() {
            return data;
        }

        @Override
        public void onItemFocusChange(@NonNull Holder holder, boolean b, @Nullable Person.Item item) {

        }

        @Override
        public void onItemClick(@NonNull Holder holder, @Nullable final Person.Item data) {
            // Items with no id, such as those built from the actor string, are ignored on click.
            if (data != null) {
                if (!TextUtils.isEmpty(data.id)) {
                    // The tracker is built lazily by the factory. It labels the clicked person as
                    // "PERSONLIB" and records the program currently shown as the origin.
                    TrackerLauncher.track(context,
                            new TrackerLauncher.Factory<CornerActionListener>() {
                                @NonNull
                                @Override
                                public CornerActionListener create() {
                                    SensorPageClick tracker = new DetailClickTracker();
                                    tracker.setSubstanceId(data.id);
                                    tracker.setSubstanceName(data.name);
                                    tracker.setContentType("PERSONLIB");
                                    tracker.setOriginalSubstanceId(contentId);
                                    tracker.setOriginalSubstanceName(mTitle);
                                    tracker.setOriginalContentType(contentType);
                                    tracker.setOriginalFirstLevelProgramType(typeName);
                                    tracker.setOriginalSecondLevelProgramType(subType);
                                    tracker.setDetailpageType("4");
                                    return tracker;
                                }
                            });
                    // The same "PERSONLIB" type that is recorded in tracking is used to route to
                    // the person's detail page.
                    ActionRouter.openDetails(context, "PERSONLIB", data.id, "OPEN_DETAILS");
                }
            }
        }

        @Override
        public int getItemCount() {
            // Null data counts as an empty list.
            return data == null ? 0 : data.size();
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Person.Item item = data.get(position);
            holder.name.setText(item.name);
            String url = item.headUrl;
            // An empty head URL falls back to a bundled default head image.
            if (!TextUtils.isEmpty(url)) {
                holder.headImag.setImageView(url);
            } else {
                holder.headImag.loadImageResource(R.drawable.search_star_head);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@Nullable ViewGroup viewGroup) {
            // The view is inflated against the parent without attaching, so the parent's layout
            // params apply and the grid adds the view itself.
            return new Holder(LayoutInflater.from(context).inflate(R.layout.person_item, viewGroup, false));
        }
    }

    /**
     * Static holder that caches the lookups for a person cell's head image, name and focus
     * container.
     */
    static class Holder extends GridViewHolder {

        BlockPosterView headImag;
        TextView name;
        RelativeLayout focusRelativeLayout;

        public Holder(View view) {
            super(view);
            headImag = view.findViewById(R.id.image_view);
            name = view.findViewById(R.id.name);
            focusRelativeLayout = view.findViewById(R.id.relative_layout_focus_view);
        }
    }

}

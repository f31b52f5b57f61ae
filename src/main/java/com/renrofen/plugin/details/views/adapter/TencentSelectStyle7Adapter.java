/*
 * Binds a list of items of mixed types into poster cells with a title, an episode label, an
 * optional corner badge and focus and playing indicators. onBindViewHolder picks the title and
 * image by testing the item against known bean classes in order; any other type is read by
 * reflection through annotation-marked fields, found from the first such item and cached. Shared
 * state, namely the marked focus position, a one-shot pending-focus flag, the live state and the
 * hide-corner switch, is changed through setters that rebind every cell, and binding reads it to
 * choose colors and indicator visibility. Clicks report the bound position to an
 * EpisodeSelectListener, and focus gains record the last focused position.
 */
package com.renrofen.plugin.details.views.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.SuperScriptHandler;
import com.renrofen.annotation.CInjectId;
import com.renrofen.annotation.CurrentTopic;
import com.renrofen.annotation.Drm;
import com.renrofen.annotation.EpisodeUpdate;
import com.renrofen.annotation.ImageUrl;
import com.renrofen.annotation.PayStatus;
import com.renrofen.annotation.PrioritySubTitle;
import com.renrofen.annotation.SubTitle;
import com.renrofen.annotation.Title;
import com.renrofen.annotation.TypeName;
import com.renrofen.annotation.Update;
import com.renrofen.annotation.VipFlag;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentCsPsData;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.corner.SuperScriptManager;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.details.util.CornerUtils;
import com.renrofen.plugin.details.views.LiveState;
import com.renrofen.plugin.details.views.listener.EpisodeSelectListener;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.util.FocusManager;
import com.renrofen.view.RippleView;

import java.lang.reflect.Field;
import java.util.List;

import tv.newtv.cboxtv.views.FocusResource;
import tv.newtv.plugin.mainpage.R;

public class TencentSelectStyle7Adapter<T> extends RecyclerView.Adapter<TencentSelectStyle7Adapter.Holder> {
    /**
     * Held as given; getItemId calls hashCode on each entry, so entries must be non-null when ids
     * are requested.
     */
    List<T> items;
    /**
     * Opaque value passed through to CornerUtils when drawing corners for items that are not
     * Program.
     */
    private Object extra;
    /**
     * -1 means no item is marked; getFocusPosition reports that as 0.
     */
    private int focusPosition = -1;
    /**
     * Updated on every focus gain; starts at 0.
     */
    private int lastFocusPosition = 0;

    public TencentSelectStyle7Adapter(List<T> items, Object extra) {
        this.items = items;
        this.extra = extra;
        // Stable ids come from each item's hashCode, so items with equal hash codes share an id.
        setHasStableIds(true);
    }

    /**
     * Cached by resolveAnnotatedFields from the first item reaching the reflection branch of
     * binding; later items are read with these same fields, and an item of another class reads as
     * empty strings because readString catches the failed access.
     */
    private Field titleField;
    private Field imageUrlField;
    private Field subTitleField;
    private Field updateField;
    private Field typeNameField;
    private Field episodeUpdateField;
    private Field cInjectIdField;
    private Field vipFlagField;
    private Field payStatusField;
    private Field drmField;
    private Field currentTopicField;

    /**
     * Scans only the item class's own declared fields, not inherited ones, and records each one
     * carrying a marker annotation, making it accessible. A field with several markers counts only
     * for the first match in the if-chain. The loop stops early once all eleven slots are set; any
     * marker not found leaves its slot null.
     */
    private void resolveAnnotatedFields(T item) {
        Field[] fields = item.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (field.getAnnotation(Title.class) != null) {
                field.setAccessible(true);
                titleField = field;
            } else if (field.getAnnotation(ImageUrl.class) != null) {
                imageUrlField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(SubTitle.class) != null) {
                subTitleField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(Update.class) != null) {
                updateField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(TypeName.class) != null) {
                typeNameField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(EpisodeUpdate.class) != null) {
                episodeUpdateField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(CInjectId.class) != null) {
                cInjectIdField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(PayStatus.class) != null) {
                payStatusField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(VipFlag.class) != null) {
                vipFlagField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(Drm.class) != null) {
                drmField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(CurrentTopic.class) != null) {
                currentTopicField = field;
                field.setAccessible(true);
            }
            if (titleField != null && imageUrlField != null && subTitleField != null &&
                    updateField != null && typeNameField != null && episodeUpdateField != null &&
                    cInjectIdField != null && payStatusField != null && vipFlagField != null &&
                    drmField != null && currentTopicField != null) {
                break;
            }
        }
    }

    private String readCInjectId(T t) {
        return readString(t, cInjectIdField);
    }

    /**
     * Any failure (null field, item of another class, or a non-String value) is printed and yields
     * an empty string; a field holding null returns null.
     */
    private String readString(T t, Field field) {
        try {
            return (String) field.get(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String readImageUrl(T t) {
        return readString(t, imageUrlField);
    }

    private String readPayStatus(T t) {
        return readString(t, payStatusField);
    }

    /**
     * The marker sits on the item's class, not on a field; when present, binding shows the
     * subtitle in place of the title.
     */
    private PrioritySubTitle getPrioritySubTitle(T t) {
        Class<?> cls = t.getClass();
        return cls.getAnnotation(PrioritySubTitle.class);
    }

    private String readSubTitle(T t) {
        return readString(t, subTitleField);
    }

    private String readTitle(T t) {
        return readString(t, titleField);
    }

    /**
     * Picks the label by the type-name field: the first listed type reads the update field and
     * appends a suffix character when it is non-empty, the next three read the episode-update
     * field unchanged, and any other or empty type gives an empty label. Example: the first type
     * with update "12" gives "12" followed by the suffix.
     */
    private String readEpisodeLabel(T t) {
        String episodeLabel = "";
        String typeName = readString(t, typeNameField);
        if (TextUtils.isEmpty(typeName)) {
            return episodeLabel;
        }

        switch (typeName) {
            case "综艺":
                episodeLabel = readString(t, updateField);
                if (!TextUtils.isEmpty(episodeLabel)) {
                    episodeLabel = episodeLabel + "期";
                }
                break;
            case "电视剧":
            case "少儿":
            case "动漫":
                episodeLabel = readString(t, episodeUpdateField);
                break;
            default:
                break;
        }

        return episodeLabel;
    }

    private String readVipFlag(T t) {
        return readString(t, vipFlagField);
    }

    /**
     * When true, binding hides the corner view and skips badge processing entirely.
     */
    private boolean hideCorner;

    public void setHideCorner(boolean hideCorner) {
        this.hideCorner = hideCorner;
    }

    private LiveState liveState = LiveState.NO_START;

    /**
     * Only a real change does any work. Leaving the living state also clears the marked position
     * without pending focus, which rebinds once, and the call below rebinds again; the live state
     * drives the badge on the first cell and the playing indicator on the marked cell.
     */
    public void setLiveState(LiveState liveState) {
        if (this.liveState != liveState) {
            this.liveState = liveState;
            if (this.liveState != LiveState.LIVING) {
                setFocusPosition(-1, false);
            }
            notifyDataSetChanged();
        }
    }

    private EpisodeSelectListener clickListener;

    public void setClickListener(EpisodeSelectListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).hashCode();
    }

    public int getLastFocusPosition() {
        return lastFocusPosition;
    }

    /**
     * Never negative: the unset value -1 reads as 0.
     */
    public int getFocusPosition() {
        if (focusPosition < 0) {
            return 0;
        }
        return focusPosition;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_tencent_select_style7, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final T item = items.get(position);
        String[] titles = new String[]{"", ""};
        // Computed before the type is known; the known bean branches keep this value, and only the
        // reflection branch recomputes it after resolving fields.
        String subTitle = readEpisodeLabel(item);
        String imgUrl = "";

        Logger.log("", "onBindViewHolder: ");

        if (hideCorner) {
            holder.cornerView.setVisibility(View.GONE);
        } else {
            // Program items get their badge from the superscript manager using their recent
            // message, grade and subtitle; every other type goes through CornerUtils with the
            // extra value.
            if (item instanceof Program) {
                SuperScriptManager.getInstance().processSuperScript(SuperScriptHandler.SuperScriptParams
                        .create(holder.cornerView.getContext(), "004", item)
                        .setPosition(0)
                        .setType(((Program) item).getRecentMsg())
                        .setLabel(((Program) item).getGrade())
                        .setTip(((Program) item).getSubTitle())
                        .setContainer(holder.containerLayout)
                        .setMargin(0)
                        .setVisible(true)
                );
            } else {
                CornerUtils.INSTANCE.setCorner(extra, holder.cornerView, item, false);
            }
        }
        // Known types are tested in this order, so an item matching several of them takes the
        // first branch.
        if (item instanceof SubContent) {
            titles[0] = ((SubContent) item).getTitle();
            imgUrl = ((SubContent) item).getImageUrl();
        } else if (item instanceof TencentSubContent) {
            titles[0] = ((TencentSubContent) item).getTitle();
            imgUrl = ((TencentSubContent) item).getImageUrl();
        } else if (item instanceof RaceSubContent) {
            titles[0] = ((RaceSubContent) item).getTitle();
            imgUrl = ((RaceSubContent) item).getImageUrl();
        } else if (item instanceof MatchBean.TxMatchSubContent) {
            titles[0] = ((MatchBean.TxMatchSubContent) item).getTitle();
            imgUrl = ((MatchBean.TxMatchSubContent) item).getPic496x280();
        } else if (item instanceof Program) {
            titles[0] = ((Program) item).getTitle();
            imgUrl = ((Program) item).getImg();
            // A Program falls back to its second image when the primary one is empty.
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = ((Program) item).getImage1();
            }
        } else if (item instanceof LiveUrls) {
            titles[0] = ((LiveUrls) item).name;
            imgUrl = ((LiveUrls) item).hImage;
            // Only the cell at adapter position 0 shows the live-state badge: not-started by
            // default, living or over from liveState. Other cells hide it explicitly because
            // holders are reused.
            if (holder.getAdapterPosition() == 0) {
                int icon = R.drawable.nostart;
                if (liveState == LiveState.LIVING) {
                    icon = R.drawable.living;
                } else if (liveState == LiveState.OVER) {
                    icon = R.drawable.over;
                }
                holder.stateView.setVisibility(View.VISIBLE);
                holder.stateView.setImageResource(icon);
            } else {
                holder.stateView.setVisibility(View.GONE);
            }

            // The playing indicator loads as an animated image unless the system config disables
            // animations, and then as a static image.
            if ((!SystemConfig.getDmlCenter().isAnimationDisabled())) {
                ImageLoader.loadImage(new IImageLoader.Builder(holder.playingView, holder.playingView.getContext(), R.drawable.style7playing).asGif());
            } else {
                ImageLoader.loadImage(new IImageLoader.Builder(holder.playingView, holder.playingView.getContext(), R.drawable.style7play));
            }
        } else if (item instanceof TencentCsPsData) {
            titles[0] = ((TencentCsPsData) item).title;
            imgUrl = ((TencentCsPsData) item).newPicHz;
        } else {
            // Resolves only while the title or image field is missing, so the scan normally runs
            // once per adapter.
            if (titleField == null || imageUrlField == null) {
                resolveAnnotatedFields(item);
            }
            // With the class marker the subtitle becomes the title and the title is only a
            // fallback; without it, title and subtitle fill the two slots.
            if (getPrioritySubTitle(item) != null) {
                titles[0] = readSubTitle(item);
                if (TextUtils.isEmpty(titles[0])) {
                    titles[0] = readTitle(item);
                }
            } else {
                titles[0] = readTitle(item);
                titles[1] = readSubTitle(item);
            }
            // A non-empty current-topic value overrides whichever title was chosen above.
            String title = readString(item, currentTopicField);
            if (!TextUtils.isEmpty(title)) {
                titles[0] = title;
            }

            subTitle = readEpisodeLabel(item);
            imgUrl = readImageUrl(item);
        }


        // The marked cell uses the focused play icon; its title is dark while the cell has focus
        // and dimmed otherwise, and its playing indicator shows only while living and unfocused.
        if (focusPosition == position) {
            holder.playingIcon.setImageResource(R.drawable.cell_focus_play_v2);
            if (holder.itemView.hasFocus()) {
                holder.rippleView.setVisibility(View.VISIBLE);
                holder.playingView.setVisibility(View.GONE);
                holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.color_1A1A1A));
            } else {
                holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.color_60_E5E5E5));
                holder.rippleView.setVisibility(View.GONE);
                if (liveState == LiveState.LIVING) {
                    holder.playingView.setVisibility(View.VISIBLE);
                } else {
                    holder.playingView.setVisibility(View.GONE);
                }
            }
            // The flag is consumed on the first bind of the marked cell, so a setFocusPosition
            // call with focus true requests focus once.
            if (pendingFocus) {
                pendingFocus = false;
                holder.itemView.requestFocus();
            }
        } else {
            // Unmarked cells reset ripple, playing indicator and icon because holders are
            // recycled; their title color is reset only when unfocused.
            if (holder.itemView.hasFocus()) {
                holder.playingIcon.setImageResource(R.drawable.cell_focus_play_default_v2);
                holder.rippleView.setVisibility(View.VISIBLE);
                holder.playingView.setVisibility(View.GONE);
            } else {
                holder.rippleView.setVisibility(View.GONE);
                holder.playingView.setVisibility(View.GONE);
                holder.playingIcon.setImageResource(R.drawable.cell_focus_play_default_v2);
                holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.color_99_e5e5e5));
            }
        }
        holder.titleView.setText(titles[0]);
        if (!TextUtils.isEmpty(subTitle)) {
            holder.updateView.setVisibility(View.VISIBLE);
            holder.updateView.setText(subTitle);
        } else {
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            holder.updateView.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(imgUrl)) {
            // Clearing the image and showing the folder background keeps a recycled cell from
            // showing an older poster.
            holder.posterView.setImageResource(0);
            holder.posterView.setBackgroundResource(R.drawable.block_poster_folder);
        } else {
            ImageLoader.loadImage(
                    new IImageLoader.Builder(holder.posterView, holder.posterView.getContext(), imgUrl)
                            .setHasCorner(true)
                            .setPlaceHolder(R.drawable.block_poster_folder)
                            .setErrorHolder(R.drawable.block_poster_folder)
            );
        }

        // The listener uses the bind-time position for lastFocusPosition, but compares
        // focusPosition with the holder's current adapter position on focus loss.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusPosition = position;
                    holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.color_1A1A1A));
                    holder.titleFocusView.setBackgroundResource(R.drawable.shape_radius_e5e5e5_v2);
                    holder.rippleView.setVisibility(View.VISIBLE);
                    FocusManager.getInstance().focusIn(holder.itemView);
                    holder.rippleView.start(FocusResource.getRippleColor(0));
                    holder.playingView.setVisibility(View.GONE);
                    holder.titleView.setSelected(true);
                } else {
                    holder.titleView.setSelected(false);
                    holder.rippleView.stop();

                    // On focus loss the marked cell keeps the dimmed title and shows the playing
                    // indicator only while living; other cells get the standard unfocused color.
                    if (focusPosition == holder.getAdapterPosition()) {
                        holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.color_60_E5E5E5));
                        holder.playingView.setVisibility(liveState == LiveState.LIVING ? View.VISIBLE : View.GONE);
                    } else {
                        holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.color_99_e5e5e5));
                        holder.playingView.setVisibility(View.GONE);
                    }
                    holder.titleFocusView.setBackgroundResource(0);
                    FocusManager.getInstance().focusOut(holder.itemView);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The position captured at bind time goes to the listener; with no listener set
                // the click does nothing.
                if (clickListener != null) {
                    clickListener.onChange(position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private boolean pendingFocus;

    /**
     * Sets the marked position and whether the next bind of that cell should request focus, then
     * rebinds every cell; passing -1 clears the mark.
     */
    public void setFocusPosition(int position, boolean focus) {
        pendingFocus = focus;
        this.focusPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Views are looked up once per holder: most by id, while the container, corner and state views
     * are found by tag.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        FrameLayout containerLayout;
        ImageView posterView;
        TextView titleView;
        ImageView playingIcon;
        TextView updateView;
        ImageView cornerView;
        ImageView stateView;
        RippleView rippleView;
        ImageView playingView;
        View titleFocusView;

        public Holder(@NonNull View itemView) {
            super(itemView);

            containerLayout = itemView.findViewWithTag("container");
            posterView = itemView.findViewById(R.id.iv);
            titleView = itemView.findViewById(R.id.tv_title);
            playingIcon = itemView.findViewById(R.id.iv_playing);
            updateView = itemView.findViewById(R.id.tv_update);
            cornerView = itemView.findViewWithTag("corner");
            stateView = itemView.findViewWithTag("main_view_state");
            rippleView = itemView.findViewById(R.id.rv_ripple);
            playingView = itemView.findViewById(R.id.playing);
            titleFocusView = itemView.findViewById(R.id.tv_title_f);
        }
    }
}

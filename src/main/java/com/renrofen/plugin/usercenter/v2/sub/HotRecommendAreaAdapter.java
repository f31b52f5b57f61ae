/*
 * Shows a list of Program items as focusable poster cells in a RecyclerView, and on click opens
 * the program and reports the click to the sensor SDK. onCreateViewHolder inflates the cell
 * layout, and ItemViewHolder finds the child views by id and by tag. onBindViewHolder fills in
 * score, episode text, title and poster, then installs focus and click listeners. Gaining focus
 * swaps the plain title for the floating title and scales the cell up, and losing focus reverses
 * both. panelName decides which analytics event reportItemClick sends.
 */
package com.renrofen.plugin.usercenter.v2.sub;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.Program;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.plugin.usercenter.util.TitleSpanUtil;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.core.log.Logger;

import java.util.List;

import tv.newtv.cboxtv.jump.ActivityJumper;
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout;
import tv.newtv.cboxtv.views.custom.FloatTitleBuilder;
import tv.newtv.cboxtv.views.custom.LightningView;
import tv.newtv.plugin.mainpage.R;

public class HotRecommendAreaAdapter extends RecyclerView.Adapter<HotRecommendAreaAdapter.ItemViewHolder> {
    private Context context;
    private List<Program> programs;
    /**
     * Set only by the three-argument constructor. It stays null with the two-argument one, and
     * then reportItemClick fires no event.
     */
    private String panelName;

    public HotRecommendAreaAdapter(Context context, List<Program> programs) {
        this.context = context;
        this.programs = programs;
    }

    public HotRecommendAreaAdapter(Context context, List<Program> programs, String panelName) {
        this.context = context;
        this.programs = programs;
        this.panelName = panelName;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no cells.
        return programs != null ? programs.size() : 0;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final Program program = programs.get(position);
        String score = program.getGrade();
        // An empty grade, the literal text "null", "0.0" or "0" counts as no score and hides the
        // badge. INVISIBLE keeps the badge's space in the layout.
        if (TextUtils.isEmpty(score) || TextUtils.equals(score, "null") || TextUtils.equals(score, "0.0") || TextUtils.equals(score, "0")) {
            if (holder.scoreView != null)
                holder.scoreView.setVisibility(View.INVISIBLE);
        } else {
            // A grade of "10.0" is shortened to "10". Other values, such as "8.5", are shown
            // unchanged.
            if (TextUtils.equals(score, "10.0")) {
                score = "10";
            }
            holder.scoreView.setText(score);
            holder.scoreView.setVisibility(View.VISIBLE);
        }

        // A missing or "null" recent message clears the episode text as well as hiding it, because
        // later steps read that text to decide whether to show it.
        if (TextUtils.isEmpty(program.getRecentMsg()) || TextUtils.equals(program.getRecentMsg(), "null")) {
            if (holder.episodeView != null) {
                holder.episodeView.setText("");
                holder.episodeView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.episodeView.setText(TitleSpanUtil.toCharSequence(program.getRecentMsg()));
            holder.episodeView.setVisibility(View.VISIBLE);
        }

        holder.titleView.setText(program.getTitle());
        holder.titleBuilder.setTitle(program.getTitle());
        holder.titleBuilder.setSubTitle("");
        // This must come after the episode step: the floating title copies whatever text
        // episodeView now holds, which is empty when there is no recent message.
        holder.titleBuilder.setRecentMsg(holder.episodeView.getText().toString());

        String imgUrl = program.getImg();
        // With a URL, the placeholder poster stands in while loading and on error. Without one,
        // the placeholder resource itself is loaded. Both cases use rounded corners.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.loadImage(new IImageLoader.Builder(holder.posterView, holder.posterView.getContext(), imgUrl)
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder)
                    .setHasCorner(true)
            );
        } else {
            ImageLoader.loadImage(new IImageLoader.Builder(holder.posterView, holder.posterView.getContext(), Integer.valueOf(R.drawable.block_poster_folder))
                    .setHasCorner(true)
            );
        }
        // Listeners are set again on every bind, replacing those left from the program the
        // recycled holder showed before, so each cell acts on its current program.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (holder.titleBuilder != null) {
                    holder.titleBuilder.onFocusChange(hasFocus);
                }
                if (hasFocus) {
                    holder.focusLayout.setSelected(true);
                    ((LightningView) holder.posterView).startAnimation();
                    // When the floating title reports that it is shown, the episode label is
                    // hidden so the two do not overlap.
                    if (holder.titleBuilder.show(true)) {
                        holder.episodeView.setVisibility(View.GONE);
                    }
                    holder.titleView.setVisibility(View.GONE);
                    scaleUp(view);
                } else {
                    holder.focusLayout.setSelected(false);
                    ((LightningView) holder.posterView).stopAnimation();
                    holder.focusLayout.setSelected(false);
                    // On focus loss, the episode label comes back only if the floating title
                    // stayed hidden and there is episode text to show.
                    if (!holder.titleBuilder.show(false) && holder.titleBuilder.getVisibility() != View.VISIBLE) {
                        if (!TextUtils.isEmpty(holder.episodeView.getText().toString())) {
                            holder.episodeView.setVisibility(View.VISIBLE);
                        }
                    }
                    holder.titleView.setVisibility(View.VISIBLE);
                    scaleDown(view);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The program is opened first and the click reported second. reportItemClick
                // catches its own exceptions, so reporting cannot break the click.
                ActivityJumper.jump(program);
                reportItemClick(program);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Grows the cell from 1.0 to 1.1 on both axes together over 300 ms. scaleDown plays the
     * reverse from 1.1, so a cell that gains and then loses focus ends at 1.0.
     */
    private void scaleUp(View view) {
        final AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.1f);
        animatorSet.play(animator).with(animator2);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    private void scaleDown(View view) {
        final AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1.0f);
        animatorSet.play(animator).with(animator2);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Common fields go first, with "观看记录" as the default playSource. panelName then picks one of
     * four events and its playSource. Any other name, including null, sends no event.
     */
    private void reportItemClick(Program program) {
        // Any exception while logging or reporting only prints a stack trace.
        try {
            Logger.debug("dbg", "dbg:----itemClickUpload: mContentType" + panelName + ";" + "object=" + program.toString());

            String mContentType = program.getContentType();
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
            if (sensorTarget == null) {
                return;
            }
            sensorTarget.setPubValue(new SensorDataSdk.PubData("playSource", "观看记录"));
            // A blank content id or title is sent as an empty string.
            sensorTarget.putValue("substanceid", TextUtils.isEmpty(program.getContentId()) ? "" : program.getContentId());
            sensorTarget.putValue("substancename", TextUtils.isEmpty(program.getTitle()) ? "" : program.getTitle());
            //二级面板 需添加  二级面板ID随意
            sensorTarget.putValue("secondLevelPanelID", "");
            sensorTarget.putValue("secondLevelPanelName", panelName);
            sensorTarget.putValue("contentType", mContentType);

            if (TextUtils.equals(panelName, "收藏")) {
                sensorTarget.setPubValue(new SensorDataSdk.PubData("playSource", "我的收藏"));
                sensorTarget.trackEvent("myCollection");
            } else if (TextUtils.equals(panelName, "订阅")) {
                sensorTarget.setPubValue(new SensorDataSdk.PubData("playSource", "我的订阅"));
                sensorTarget.trackEvent("mySubscription");
            } else if (TextUtils.equals(panelName, "关注")) {
                sensorTarget.setPubValue(new SensorDataSdk.PubData("playSource", "我的关注"));
                sensorTarget.trackEvent("myFollowing");
            } else if (TextUtils.equals(panelName, "历史记录")) {
                sensorTarget.setPubValue(new SensorDataSdk.PubData("playSource", "观看记录"));
                sensorTarget.trackEvent("ViewRecord");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the view itself.
        return new ItemViewHolder(LayoutInflater
                .from(context).inflate(R.layout.item_usercenter_universal, parent, false));
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView scoreView;
        TextView titleView;
        ImageView focusView;
        TextView episodeView;
        ImageView posterView;
        ImageView cornerView;
        ScaleRelativeLayout focusLayout;

        FloatTitleBuilder titleBuilder;

        /**
         * The focus layout and floating title are found by tag rather than by id. The title
         * builder may be missing, so its position is set only when it is found.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            scoreView = itemView.findViewById(R.id.id_score);
            titleView = itemView.findViewById(R.id.id_title);
            focusView = itemView.findViewById(R.id.id_focus);
            episodeView = itemView.findViewById(R.id.id_episode_data);
            posterView = itemView.findViewById(R.id.id_poster);
            cornerView = itemView.findViewById(R.id.id_superscript);
            focusLayout = itemView.findViewWithTag("cell_focus");
            titleBuilder = itemView.findViewWithTag("tag_float_title_view");
            if (titleBuilder != null) {
                titleBuilder.setTitlePosition("1", false);
            }
        }
    }
}

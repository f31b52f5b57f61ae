/*
 * Binds a list of MatchBean.Match entries into race item cells of a grid and handles clicks on
 * them. The list lives in this adapter and is supplied through setData; getData, getItemCount and
 * findLiveIndex all read it, and binding fetches the entry for a position through the grid base
 * class. The constructor registers the adapter as its own grid action handle, so onItemClick and
 * onItemFocusChange are called on this same object. A click first sends a tracking report, in the
 * main-page form when the context is MainActivity and the schedule-page form otherwise, and then
 * routes to a details page for the content id.
 */
package com.renrofen.plugin.details.views.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.TimeUtil;
import com.renrofen.action.ActionRouter;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.widget.GridActionHandle;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.plugin.details.util.ContentClickTracker;
import com.renrofen.plugin.details.util.SensorPageClick;
import com.renrofen.plugin.details.util.TrackerLauncher;
import com.renrofen.plugin.details.views.RaceItemView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.plugin.mainpage.R;

public class RaceMatchAdapter extends GridAdapter<RaceMatchAdapter.RaceMatchHolder, MatchBean.Match> implements
        GridActionHandle<RaceMatchAdapter.RaceMatchHolder, MatchBean.Match> {
    /**
     * Kept from construction; its type decides which tracking report a click sends, and it is the
     * context used for routing.
     */
    private Context context;
    /**
     * Backing list, null until setData is called; getItemCount then reports 0.
     */
    private List<MatchBean.Match> data;

    public RaceMatchAdapter(Context context) {
        super(false);
        this.context = context;
        // Registers this object as the grid action handle declared in the implements clause, so
        // the click and focus callbacks below receive the grid's events.
        setGridActionHandle(this);
    }

    /**
     * 上报主页埋点
     */
    private void reportMainClick(Context context, MatchBean.Match match, int position) {
        // Values come from the sensor target bound to the context; when there is none, tabTitle
        // stays empty and the tracker is still called with an empty JSON object.
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
        String tabTitle = "";
        JSONObject jsonObject = new JSONObject();
        if (sensorTarget != null) {
            tabTitle = sensorTarget.getValue("tabTitle", "");

            try {
                JSONObject param = new JSONObject();
                param.put("tabTitle", tabTitle);
                param.put("log_id", "");
                // Positions are reported one-based: adapter position 0 becomes "1".
                param.put("recommendPosition", String.valueOf(position + 1));
                // Tab title and position go to the sensor target as next-event parameters,
                // separately from the topic and panel fields collected into jsonObject below.
                sensorTarget.setNextSensorParam(param);
                jsonObject.put("topicID", sensorTarget.findValue("topicID", ""));
                jsonObject.put("topicName", sensorTarget.findValue("topicName", ""));
                jsonObject.put("topicPosition", sensorTarget.findValue("topicPosition", ""));
                jsonObject.put("firstLevelPanelID", sensorTarget.findValue("firstLevelPanelID", ""));
                jsonObject.put("firstLevelPanelName", sensorTarget.findValue("firstLevelPanelName", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The lambda needs an effectively final copy because tabTitle is reassigned above.
        String finalTabTitle = tabTitle;
        // The lambda builds the content-click record from the match's id, subtitle, content type
        // and action type plus the same one-based position; program-type and recommend-title
        // fields are sent empty.
        TrackerLauncher.trackWithData(context, jsonObject, () -> {
            SensorPageClick sensorPageClick = new ContentClickTracker();
            sensorPageClick.setTabTitle(finalTabTitle);
            sensorPageClick.setSubstanceId(match.getContentId());
            sensorPageClick.setSubstanceName(match.getSubTitle());
            sensorPageClick.setContentType(match.getContentType());
            sensorPageClick.setClickType("内容");
            sensorPageClick.setActionType(match.getL_actionType());
            sensorPageClick.setFirstLevelProgramType("");
            sensorPageClick.setSecondLevelProgramType("");
            sensorPageClick.setRecommendTitle("");
            sensorPageClick.setRecommendPosition(String.valueOf(position + 1));
            return sensorPageClick;
        });
    }

    /**
     * 上报赛程页埋点
     */
    private void reportRaceClick(Context context, MatchBean.Match match, int position) {
        try {
            // Unlike the main-page report, this writes the click fields straight onto the sensor
            // target, uses the match title rather than the subtitle, and fires the racePageClick
            // event itself.
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
            if (sensorTarget != null) {

                sensorTarget.putValue("substanceid", match != null ? match.getContentId() : "");
                sensorTarget.putValue("substancename", match != null ? match.getTitle() : "");
                sensorTarget.putValue("contentType", match != null ? match.getContentType() : "");
                sensorTarget.putValue("ClickType", "内容");
                sensorTarget.putValue("actiontype", "");

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("playSource", "赛程表");
                jsonObject.put("tabTitle", sensorTarget.getValue("tabTitle", ""));
                jsonObject.put("log_id", "");
                jsonObject.put("recommendPosition", String.valueOf(position + 1));
                sensorTarget.setNextSensorParam(jsonObject);
                sensorTarget.putValue("recommendPosition", String.valueOf(position + 1));
                sensorTarget.trackEvent("racePageClick", jsonObject);
            }
        } catch (JSONException e) {
            // A JSON failure is rethrown unchecked here, so it leaves the click handler, whereas
            // the main-page report only prints it.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the first index whose play window contains the current time, start inclusive and end
     * exclusive. Example: start 1000, end 2000 matches at 1500 but not at 2000. Empty times count
     * as 0, so an entry with no end time never matches. A null or empty list, or no match, also
     * yields 0, so 0 alone does not mean the first entry is live.
     */
    public int findLiveIndex() {
        List<MatchBean.Match> data = getData();
        if (data != null && data.size() > 0) {
            long currentTime = TimeUtil.currentTimeMillis();
            for (int i = 0; i < data.size(); i++) {
                long startTime = 0;
                long endTime = 0;
                try {
                    MatchBean.Match match = data.get(i);
                    startTime = TextUtils.isEmpty(match.getPlayStartTime()) ? 0 : Long.valueOf(match.getPlayStartTime());
                    endTime = TextUtils.isEmpty(match.getPlayEndTime()) ? 0 : Long.valueOf(match.getPlayEndTime());
                    if (startTime <= currentTime && currentTime < endTime) {
                        return i;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(@NotNull RaceMatchHolder holder, int position) {
        MatchBean.Match data = getDataByPosition(position);
        // The race item view receives the whole match and renders it itself.
        holder.raceItemView.setData(data);
    }

    @NotNull
    @Override
    public RaceMatchHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated without attaching to the parent; the holder then finds the race item view
        // inside it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_race_item, parent, false);
        return new RaceMatchHolder(view);

    }

    @Nullable
    @Override
    public List<MatchBean.Match> getData() {
        return data;
    }

    @Override
    public int getFocusId() {
        return R.id.focus_view;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onItemClick(@NotNull RaceMatchHolder holder, @Nullable MatchBean.Match data) {
        // Null data is ignored. Routing uses the AI-details action only when the content type
        // equals "AI-CHANNEL" exactly, otherwise the standard details action; both pass the
        // content id and type.
        if (data != null) {
            if (context instanceof MainActivity) {
                // The position reported comes from the holder's position field.
                reportMainClick(context, data, holder.position);
            } else {
                reportRaceClick(context, data, holder.position);
            }

            if (TextUtils.equals("AI-CHANNEL", data.getContentType())) {
                ActionRouter.routeContent(context, data.getContentId(), "OPEN_AI_DETAILS", data.getContentType());
            } else {
                ActionRouter.routeContent(context, data.getContentId(), "OPEN_DETAILS", data.getContentType());
            }
        }
    }

    public void setData(List<MatchBean.Match> data) {
        this.data = data;
    }

    @Override
    public void onItemFocusChange(@NotNull RaceMatchHolder holder, boolean hasFocused, @Nullable MatchBean.Match data) {

    }

    /**
     * Reports that clicking the same item repeatedly is allowed.
     */
    @Override
    public boolean canRepeatClick() {
        return true;
    }

    /**
     * Holds the race item view found by id in the inflated layout; each bind hands it one match.
     */
    static class RaceMatchHolder extends GridViewHolder {
        RaceItemView raceItemView;

        public RaceMatchHolder(View itemView) {
            super(itemView);

            raceItemView = itemView.findViewById(R.id.race_item_view);
        }

    }
}

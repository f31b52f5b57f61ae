/*
 * Renders the user-center header: login button, nickname, avatar, grade icon, membership marks and
 * up to two membership validity rows. Callers set state through chained setters (setLogin, setVip,
 * setUserInfo, setVipTimeInfo) and then call build(), which is the only step that writes that
 * state into the inflated child views. build() picks a logged-out or logged-in layout, and the
 * logged-in path delegates the validity rows to setVipData(). Clicks on the login button are
 * forwarded to a HeadClickListener set by the caller.
 */
package com.renrofen.plugin.usercenter.view;

import com.renrofen.view.CircleImageView;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.cms.bean.UserIncrease;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.common.time.format.DateFormatter;
import com.renrofen.provider.impl.UserProvider;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * FrameLayout that inflates user_info_head into itself and keeps references to its children, so
 * every constructor must go through init().
 */
@SuppressLint("SetTextI18n")
public class UserInfoHeadView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "UserInfoHeadView";
    private ImageView vipFlag;
    private ImageView vipFlag2;
    private CircleImageView avatar;
    private TextView hintOpenVip;
    private TextView nickName;
    private ImageView levelImg;
    private Button login;
    /**
     * Kept from init() and used when loading the grade icon.
     */
    private Context context;
    private UserInfoK userInfo;
    private boolean isLogin;
    private boolean isVip;
    private HeadClickListener onHeadClickListener;
    private LinearLayout llUserInfoVip;
    private TextView tvUserInfoVipName;
    private TextView tvUserInfoVipTime;
    private LinearLayout llUserInfoVip2;
    private TextView tvUserInfoVipName2;
    private TextView tvUserInfoVipTime2;

    /**
     * Source for the two validity rows; null hides both rows.
     */
    private UserProvider.VipTimeInfo mVipTimeInfo;


    /**
     * Fired only when the visible login button is clicked.
     */
    public interface HeadClickListener {
        void onHeadClick();
    }

    public UserInfoHeadView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public UserInfoHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserInfoHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is attached to this view, so the findViewById lookups below resolve inside the
     * inflated header.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.user_info_head, this);
        vipFlag = findViewById(R.id.user_info_vip);
        vipFlag2 = findViewById(R.id.user_info_vip_tx);
        avatar = findViewById(R.id.user_info_avatar);
        hintOpenVip = findViewById(R.id.hint_to_open_vip);
        nickName = findViewById(R.id.user_info_head_nick_name);
        levelImg = findViewById(R.id.img_grade_group);
        login = findViewById(R.id.login);

        llUserInfoVip = findViewById(R.id.ll_user_info_vip);
        tvUserInfoVipName = findViewById(R.id.tv_user_info_vip_name);
        tvUserInfoVipTime = findViewById(R.id.tv_user_info_vip_time);

        llUserInfoVip2 = findViewById(R.id.ll_user_info_vip2);
        tvUserInfoVipName2 = findViewById(R.id.tv_user_info_vip_name2);
        tvUserInfoVipTime2 = findViewById(R.id.tv_user_info_vip_time2);
    }

    /**
     * 格式化日期
     * yyyy-MM-dd -> yyyy年MM月dd日
     *
     * @param time 日期
     */
    private String getVipTime(String time) {
        // Null or blank input is returned unchanged, so the caller gets back exactly what it
        // passed.
        if (time == null || time.trim().equals("")) {
            return time;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            // Input must match yyyy-MM-dd and is rewritten in the Chinese year-month-day form.
            Date date = format.parse(time);
            return format1.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the raw string is shown instead of failing.
            return time;
        }
    }

    /**
     * The context argument is not used; the loader gets the view's own getContext() and the given
     * url object.
     */
    private void loadRoundImage(Context context, CircleImageView view, Object url) {
        ImageLoader.loadImage(new IImageLoader.Builder(view, getContext(), url));
    }

    /**
     * Like the other setters, this only stores state and returns this for chaining; nothing
     * changes on screen until build().
     */
    public UserInfoHeadView setVip(boolean vip) {
        isVip = vip;
        return this;
    }

    public UserInfoHeadView setUserInfo(UserInfoK userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    public UserInfoHeadView setLogin(boolean login) {
        isLogin = login;
        return this;
    }

    public UserInfoHeadView setVipTimeInfo(UserProvider.VipTimeInfo vipTimeInfo) {
        mVipTimeInfo = vipTimeInfo;
        return this;
    }

    /**
     * 构造
     */
    public void build() {
        // Treated as logged out when either the flag is false or no user info was set, so a login
        // flag alone is not enough.
        if (!isLogin || userInfo == null) {
            nickName.setVisibility(View.VISIBLE);
            nickName.setText("未登录");
            hintOpenVip.setVisibility(View.VISIBLE);
            vipFlag.setVisibility(View.INVISIBLE);
            vipFlag2.setVisibility(View.GONE);
            levelImg.setVisibility(View.GONE);
            if (login.getVisibility() != View.VISIBLE) {
                login.setVisibility(View.VISIBLE);
            }
            // Registering here means onClick can only be reached after a logged-out build.
            login.setOnClickListener(this);
        } else {
            UserIncrease userIncrease = userInfo.user_increase;
            if (userIncrease != null) {
                String gradeIcon = userIncrease.getGrade_icon();
                if (!TextUtils.isEmpty(gradeIcon)) {
                    // Only the first comma-separated entry is loaded; "a.png,b.png" loads "a.png",
                    // while ",b.png" yields an empty first entry and hides the icon.
                    gradeIcon = gradeIcon.split(",")[0];
                    if (!TextUtils.isEmpty(gradeIcon)) {
                        levelImg.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(new IImageLoader.Builder(levelImg, context, gradeIcon));
                    } else {
                        levelImg.setVisibility(View.GONE);
                    }
                } else {
                    levelImg.setVisibility(View.GONE);
                }
            } else {
                levelImg.setVisibility(View.GONE);
            }
            // Hides the login button left visible by an earlier logged-out build.
            if (login.getVisibility() == View.VISIBLE) {
                login.setVisibility(View.GONE);
            }
            if (isVip) {
                vipFlag.setVisibility(View.VISIBLE);
            } else {
                vipFlag.setVisibility(View.INVISIBLE);
            }

            // The type value "11" or "7" picks one of two mark drawables; any other value hides
            // the mark.
            if (TextUtils.equals(userInfo.getType(), "11")) {
                vipFlag2.setImageResource(R.drawable.uc_head_member_mark_tx_v4);
                vipFlag2.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(userInfo.getType(), "7")) {
                vipFlag2.setImageResource(R.drawable.uc_head_member_mark_qq_v4);
                vipFlag2.setVisibility(View.VISIBLE);
            } else {
                vipFlag2.setVisibility(View.GONE);
            }

            // With an empty avatar or nickname the views keep whatever they showed before, so a
            // rebuild does not clear them.
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                avatar.setVisibility(View.VISIBLE);
                loadRoundImage(context, avatar, userInfo.getAvatar());
            }

            if (!TextUtils.isEmpty(userInfo.getNickName())) {
                nickName.setText(userInfo.getNickName());
            }

            setVipData();
            // The open-membership hint is shown only in the logged-out state.
            hintOpenVip.setVisibility(View.GONE);
        }
    }

    private void setVipData() {
        // Both rows are hidden and cleared first, so stale data from an earlier build never
        // survives an early return.
        llUserInfoVip.setVisibility(View.GONE);
        llUserInfoVip2.setVisibility(View.GONE);
        tvUserInfoVipName.setText("");
        tvUserInfoVipTime.setText("");
        tvUserInfoVipName2.setText("");
        tvUserInfoVipTime2.setText("");
        if (mVipTimeInfo == null) {
            return;
        }
        // An empty list leaves both rows hidden; the list itself is expected to be non-null.
        if (mVipTimeInfo.getVipInfoList().size() == 0) {
            return;
        }
        String name = "";
        String time = "";
        String name2 = "";
        String time2 = "";
        // A single entry always fills the first row, whatever its alias.
        if (mVipTimeInfo.getVipInfoList().size() == 1) {
            UserProvider.VipInfoEntity vipInfo = mVipTimeInfo.getVipInfoList().get(0);
            name = vipInfo.getName();
            if (vipInfo.isEffective()) {
                // Effective entries show their formatted end time; others show the expired text.
                time = "有效期:" + DateFormatter.formatDate(vipInfo.getEndDatetime());
            } else {
                time = "已过期";
            }
        } else {
            // With several entries, those with the TX_SPORTS_NBA_VIP alias go to row one and all
            // others to row two, and a later entry overwrites an earlier one. For A (that alias),
            // B, C the rows end up as A and C.
            for (UserProvider.VipInfoEntity vipInfo : mVipTimeInfo.getVipInfoList()) {
                if (TextUtils.equals(vipInfo.getPrdAlias(), "TX_SPORTS_NBA_VIP")) {
                    name = vipInfo.getName();
                    if (vipInfo.isEffective()) {
                        time = "有效期:" + DateFormatter.formatDate(vipInfo.getEndDatetime());
                    } else {
                        time = "已过期";
                    }
                } else {
                    name2 = vipInfo.getName();
                    if (vipInfo.isEffective()) {
                        time2 = "有效期:" + DateFormatter.formatDate(vipInfo.getEndDatetime());
                    } else {
                        time2 = "已过期";
                    }
                }
            }
        }
        // A row is shown only when both its name and its time text are non-empty; time is always
        // set once an entry lands in a row, so in practice the name decides.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(time)) {
            llUserInfoVip.setVisibility(View.VISIBLE);
            tvUserInfoVipName.setText(name);
            // Bolds the name through the paint rather than a typeface.
            tvUserInfoVipName.getPaint().setFakeBoldText(true);
            tvUserInfoVipTime.setText(time);
        }
        if (!TextUtils.isEmpty(name2) && !TextUtils.isEmpty(time2)) {
            llUserInfoVip2.setVisibility(View.VISIBLE);
            tvUserInfoVipName2.setText(name2);
            tvUserInfoVipName2.getPaint().setFakeBoldText(true);
            tvUserInfoVipTime2.setText(time2);
        }
    }

    /**
     * Returns a new list with the TX_SPORTS_NBA_VIP entry moved to the end. Only the last such
     * entry is kept, so [N1, B, N2] becomes [B, N2]; the input list is not modified.
     */
    private List<UserProvider.VipInfoEntity> setVipInfo(List<UserProvider.VipInfoEntity> logsList) {
        UserProvider.VipInfoEntity vipInfo = null;
        List<UserProvider.VipInfoEntity> logs = new ArrayList<>();
        for (UserProvider.VipInfoEntity log : logsList) {
            if ("TX_SPORTS_NBA_VIP".equals(log.getPrdAlias())) {
                vipInfo = log;
                continue;
            }
            logs.add(log);
        }
        if (vipInfo != null) {
            logs.add(vipInfo);
        }
        return logs;
    }

    @Override
    public void onClick(View v) {
        // The id check matters because this view is a general OnClickListener; only the login
        // button is registered with it.
        if (v.getId() == R.id.login) {
            if (onHeadClickListener != null) {
                onHeadClickListener.onHeadClick();
            }
        }
    }

    public void setOnHeadClickListener(HeadClickListener onHeadClickListener) {
        this.onHeadClickListener = onHeadClickListener;
    }

    /**
     * Focus is requested only while the login button is visible, that is, after a logged-out
     * build.
     */
    public void setLoginFocus() {
        if (login.getVisibility() == View.VISIBLE) {
            login.requestFocus();
        }
    }
}

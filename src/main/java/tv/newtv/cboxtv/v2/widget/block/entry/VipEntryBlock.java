/*
 * A member entry panel that switches between a logged-out login prompt and a logged-in summary:
 * nickname, up to two VIP names, and ticket and coupon counts. It registers with the host's
 * UserProvider as a login-state listener. Each onLoginStateChange stores the state and user data,
 * then redraws through updateUI, and regaining window focus asks the provider to refresh the user.
 * Child views are found by tag strings, and the same tags route clicks. Each click first records
 * an analytics event when the panel sits in MainActivity, then opens the login, member center,
 * ticket or coupon screen. Listener registration is renewed on attach and dropped on detach.
 */
package tv.newtv.cboxtv.v2.widget.block.entry;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.ChannelActionsManager;
import com.renrofen.UserCenter;
import com.renrofen.core.log.Logger;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.details.util.ContentClickTracker;
import com.renrofen.plugin.details.util.SensorPageClick;
import com.renrofen.plugin.details.util.TrackerLauncher;
import com.renrofen.plugin.usercenter.v2.CouponActivity;
import com.renrofen.plugin.usercenter.v2.LoginActivity;
import com.renrofen.plugin.usercenter.v2.MemberCenterActivity;
import com.renrofen.plugin.usercenter.v2.TicketActivity;
import com.renrofen.provider.HostProviders;
import com.renrofen.provider.impl.UserProvider;

import java.util.Locale;

import org.json.JSONObject;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class VipEntryBlock extends RelativeLayout implements View.OnClickListener, UserProvider.LoginStateListener {
    /**
     * Last user data received from the provider, which may be null. Only updateUserInfo reads it.
     */
    private UserProvider.UserState mUserInfo = null;
    /**
     * Compared against UserProvider.STATE_LOGGED_IN to choose between the logged-in and logged-out
     * layouts.
     */
    private int loginState = 0;

    /**
     * Held so the same provider instance the listener was added to can later have it removed.
     */
    private UserProvider mUserProvider = null;

    public VipEntryBlock(Context context) {
        this(context, null);
    }

    public VipEntryBlock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipEntryBlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initalized();
    }

    /**
     * Registers click handling for the five tags that onClick recognises, then subscribes to
     * login-state changes if the host supplies a UserProvider.
     */
    private void initalized() {
        LayoutInflater.from(getContext()).inflate(R.layout.vip_entry_block_layout, this, true);
        addClickListener(findViewWithTag("login"));
        addClickListener(findViewWithTag("open_vip"));
        addClickListener(findViewWithTag("continue_vip"));
        addClickListener(findViewWithTag("gy_card"));
        addClickListener(findViewWithTag("yh_card"));
        mUserProvider = HostProviders.getProvider(UserProvider.class);

        if (mUserProvider != null) {
            mUserProvider.addListener(this);
        }
    }

    /**
     * Skips null so a layout that lacks one of the tags does not crash during setup.
     */
    private void addClickListener(View v) {
        if (v != null) {
            v.setOnClickListener(this);
        }
    }

    // 更新UI
    private void updateUI() {
        updateUserInfo(loginState == UserProvider.STATE_LOGGED_IN);
    }

    /**
     * Every lookup is by tag. In the logged-in branch the detail fields are filled only when
     * mUserInfo is non-null; otherwise the user_info panel is shown with whatever it held before.
     */
    private void updateUserInfo(boolean logged) {

        View userInfo = findViewWithTag("user_info");
        View login = findViewWithTag("login");
        TextView username = (TextView) findViewWithTag("username");
        TextView vipName1 = (TextView) findViewWithTag("vip_chanel_1");
        TextView vipName2 = (TextView) findViewWithTag("vip_chanel_2");
        TextView gyNum = (TextView) findViewWithTag("gy_num");
        TextView yhNum = (TextView) findViewWithTag("yh_num");
        Button openVip = (Button) findViewWithTag("open_vip");
        Button continueVip = (Button) findViewWithTag("continue_vip");

        if (logged) {

            if (userInfo != null) {
                userInfo.setVisibility(VISIBLE);
            }

            if (login != null) {
                login.setVisibility(GONE);
            }

            if (mUserInfo != null) {

                if (username != null) {
                    if (mUserInfo.getUserInfo() != null) {
                        username.setText(mUserInfo.getUserInfo().nickName);
                    }
                }

                mUserInfo.getVipNameList();
                // A non-empty VIP list means an active membership, so renewal is offered instead
                // of opening. For example, a list with one name fills vip_chanel_1, hides
                // vip_chanel_2 and shows continue_vip.
                if (!mUserInfo.getVipNameList().isEmpty()) {
                    if (vipName1 != null) {
                        vipName1.setVisibility(VISIBLE);
                        vipName1.setText((CharSequence) mUserInfo.getVipNameList().get(0));
                    }

                    if (vipName2 != null) {
                        if (mUserInfo.getVipNameList().size() > 1) {
                            vipName2.setVisibility(VISIBLE);
                            vipName2.setText((CharSequence) mUserInfo.getVipNameList().get(1));
                        } else {
                            vipName2.setVisibility(GONE);
                        }
                    }

                    openVip.setVisibility(GONE);
                    continueVip.setVisibility(VISIBLE);
                } else {
                    openVip.setVisibility(VISIBLE);
                    continueVip.setVisibility(GONE);

                    if (vipName1 != null) {
                        vipName1.setVisibility(GONE);
                    }
                    if (vipName2 != null) {
                        vipName2.setVisibility(GONE);
                    }
                }

                if (gyNum != null) {
                    gyNum.setVisibility(VISIBLE);
                    // Formats the count with the default locale followed by the unit character, so
                    // a count of 3 gives "3张".
                    gyNum.setText(String.format(Locale.getDefault(), "%d张", mUserInfo.getTicketCount()));
                }

                if (yhNum != null) {
                    yhNum.setVisibility(VISIBLE);
                    yhNum.setText(String.format(Locale.getDefault(), "%d张", mUserInfo.getCouponCount()));
                }
            }


        } else {
            if (userInfo != null) {
                userInfo.setVisibility(GONE);
            }

            if (login != null) {
                login.setVisibility(VISIBLE);
            }

            if (openVip != null) {
                openVip.setVisibility(VISIBLE);
            }

            if (continueVip != null) {
                continueVip.setVisibility(GONE);
            }

            if (gyNum != null) {
                gyNum.setVisibility(GONE);
            }

            if (yhNum != null) {
                yhNum.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mUserProvider != null)
            mUserProvider.removeListener(this);
        mUserProvider = com.renrofen.provider.HostProviders.getProvider(UserProvider.class);
        if (mUserProvider != null)
            mUserProvider.addListener(this);

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getTag() instanceof String) {
            String from = (String) v.getTag();
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getContext());
            // Analytics run only with a sensor target and a MainActivity context. The second-level
            // panel ID and name override the first-level ones when the second-level ID is
            // non-empty.
            if(sensorTarget != null && getContext() instanceof MainActivity){
                try {
                    String pageId = sensorTarget.findValue("firstLevelPanelID","");
                    String pageName = sensorTarget.findValue("firstLevelPanelName","");
                    if(!TextUtils.isEmpty(sensorTarget.findValue("secondLevelPanelID",""))){
                        pageId = sensorTarget.findValue("secondLevelPanelID","");
                        pageName = sensorTarget.findValue("secondLevelPanelName","");
                    }
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageID", pageId));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageName", pageName));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("pageType", "推荐位"));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageID", pageId));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageName", pageName));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageType", "推荐位"));
                    JSONObject object = new JSONObject();
                    object.put("substanceSource","CMS");
                    object.put("original_substanceid",sensorTarget.findValue("firstLevelPanelID",""));
                    object.put("original_substancename",sensorTarget.findValue("firstLevelPanelName",""));
                    object.put("original_Secsubstanceid", sensorTarget.findValue("secondLevelPanelID",""));
                    object.put("original_Secsubstancename", sensorTarget.findValue("secondLevelPanelName",""));
                    object.put("topicID", sensorTarget.findValue("topicID",""));
                    object.put("topicName", sensorTarget.findValue("topicName",""));
                    object.put("topicPosition", sensorTarget.findValue("topicPosition",""));
                    object.put("recommendPosition", "");
                    object.put("ClickType", "按钮");
                    String recommendNo = "";
                    // Maps the tag to the display label sent as substancename. An unrecognised tag
                    // leaves it as an empty string.
                    switch (from){
                        case "login":
                            recommendNo = "登录";
                            break;
                        case "open_vip":
                            recommendNo = "开通会员VIP";
                            break;
                        case "continue_vip":
                            recommendNo = "续费会员VIP";
                            break;
                        case "gy_card":
                            recommendNo = "观影劵";
                            break;
                        case "yh_card":
                            recommendNo = "优惠券";
                            break;
                    }
                    object.put("substancename", recommendNo);
                    TrackerLauncher.trackWithData(getContext(), object, () -> {
                        SensorPageClick click = new ContentClickTracker();
                        click.setCurrentPageType("推荐位");
                        return click;
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            if (TextUtils.equals(from, "login")) {
                //动态判断
                if (Constant.LOGIN_MODEL_SILENT.equals(Libs.get().getLoginMode())) {
                    ChannelActionsManager.getChannelActions().openLoginLoadingActivity(getContext(), false);
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when getContext() is not
                    // an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            } else if (TextUtils.equals(from, "open_vip") || TextUtils.equals(from, "continue_vip")) {
                Intent intent = new Intent(getContext(), MemberCenterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } else if (TextUtils.equals(from, "gy_card")) {
                // Ticket and coupon screens are opened by class name through UserCenter rather
                // than by a direct Intent.
                UserCenter.jumpUserCenter(TicketActivity.class.getName(), null);
            } else if (TextUtils.equals(from, "yh_card")) {
                UserCenter.jumpUserCenter(CouponActivity.class.getName(), null);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribing keeps the provider from calling back into a view that is no longer
        // attached.
        super.onDetachedFromWindow();
        if (mUserProvider != null) {
            mUserProvider.removeListener(this);
        }
    }

    @Override
    public void onLoginStateChange(int state, @Nullable UserProvider.UserState userInfo) {
        Logger.log("VipEntryBlock", "onLoginStateChange state=" + state);
        this.loginState = state;
        this.mUserInfo = userInfo;
        updateUI();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only gaining window focus triggers a refresh; losing it does nothing.
        if (hasWindowFocus) {
            if (mUserProvider != null) {
                mUserProvider.refreshUser();
            }
        }
    }

}

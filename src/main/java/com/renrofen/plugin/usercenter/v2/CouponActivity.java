/*
 * Shows a TV-style coupon page: a scrollable list of the user's vouchers, a count of unused ones,
 * and a QR code for paying or exchanging on a phone. onCreateComplete binds the views, picks a QR
 * flow by login mode, and asks the presenter for vouchers. The presenter reports back through
 * onVouchersLoaded and onMemberQrCodeReady. onVouchersLoaded fills the shared vouchers list, which
 * dispatchKeyEvent also reads to block focus moves when it is empty. A posted refresh task keeps
 * the member QR code current until onDestroy removes it and clears the presenter.
 */
package com.renrofen.plugin.usercenter.v2;

import com.renrofen.util.VersionUtil;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.AppContextHolder;
import com.renrofen.ChannelActionsManager;
import com.renrofen.UserInfoCallback;
import com.renrofen.cms.BootGuide;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.host.libary.SensorData;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.util.QrCodeUtil;
import com.renrofen.plugin.usercenter.util.ToastUtil;
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl;
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVoucher;
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVouchers;
import com.renrofen.plugin.usercenter.v2.member.CouponAdapter;
import com.renrofen.plugin.usercenter.v2.member.VoucherListener;
import com.renrofen.plugin.usercenter.v2.presenter.CouponContract;
import com.renrofen.plugin.usercenter.v2.presenter.CouponListView;
import com.renrofen.plugin.usercenter.v2.presenter.CouponPresenter;
import com.renrofen.util.DeviceUtil;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.newtv.plugin.mainpage.R;

/**
 * Acts as the presenter's view callback, the click handler for its own buttons, and the adapter's
 * VoucherListener, so one instance receives every event for this page.
 */
@NBSInstrumented
public class CouponActivity extends BaseActivity implements CouponListView,
        View.OnClickListener, VoucherListener {
    private static final String TAG = "CouponActivity";

    private QrCodeUtil qrCodeLoader;
    private String forwardUrl;

    private ImageView qrImage;
    private ImageView emptyIcon;

    private RecyclerView recyclerView;
    private CouponAdapter adapter;
    /**
     * Starts empty and is only appended to in onVouchersLoaded; its size decides whether the
     * adapter is attached and whether down-key presses are swallowed.
     */
    private List<UnusedVoucher> vouchers = new ArrayList<>();

    private TextView canUseCountView;
    private TextView addCouponView;
    private TextView payVipView;

    private String sessionId;
    /**
     * Holds only the most recently scheduled QR refresh, which is the one onDestroy cancels.
     */
    private Runnable expireRunnable;

    private CouponContract presenter;

    public NBSTraceUnit _nbs_trace;

    /**
     * 展示优惠券详情
     */
    private void showCouponDetail(UnusedVoucher Voucher) {


        // The popup is built fresh on each call, so nothing of an earlier detail view is reused.
        View view = LayoutInflater.from(this).inflate(R.layout.coupon_detail, null);

        ConstraintLayout detailArea = view.findViewById(R.id.coupon_detail_area);
        TextView faceAmtView = view.findViewById(R.id.coupon_detail_faceAmt);
        TextView memo = view.findViewById(R.id.coupon_detail_memo);
        TextView validEndTimeView = view.findViewById(R.id.coupon_detail_validity_period);
        TextView descName = view.findViewById(R.id.coupon_detail_scopeOfUse);

        // The amount arrives in fen and is shown in yuan, e.g. 1250 becomes "12.5" followed by the
        // unit suffix.
        faceAmtView.setText(formatFaceAmount(Voucher.getFaceAmt()) + "元");
        memo.setText(Voucher.getMemo());
        validEndTimeView.setText(Voucher.getStatusDescValidEndTime());
        descName.setText(Voucher.getDescName());

        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        // Giving the popup a background drawable lets it be dismissed with back or an outside
        // touch; qrImage serves only as an anchor for the window token.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(qrImage, Gravity.NO_GRAVITY, 0, 0);
        // Focus is requested after the popup is shown so the remote's OK key lands on the detail
        // area, and its click closes the popup.
        detailArea.requestFocus();
        detailArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                popupWindow.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });


    }

    /**
     * 把以分为单位的整型金额转换为以元为单位的字符串
     */
    private String formatFaceAmount(int faceAmt) {
        // Dividing by 100 always terminates, so divide without a scale cannot throw; the result
        // keeps only the needed scale, e.g. 2000 gives "20" and 5 gives "0.05".
        BigDecimal big = BigDecimal.valueOf(faceAmt);
        BigDecimal big100 = new BigDecimal(100);
        return big.divide(big100).toString();
    }

    private void reportPageSensorData() {

        ISensorTarget iSensorTarget = SensorDataSdk.getSensorTarget(this);
        if (iSensorTarget != null) {
            // Sets the page's shared analytics properties; onClick calls this just before leaving
            // for the member centre so the next events carry them.
            iSensorTarget.setPubValue(new SensorDataSdk.PubData("rePageID", ""),
                    new SensorDataSdk.PubData("rePageName", "优惠券"),
                    new SensorDataSdk.PubData("pageType", "优惠券"),
                    new SensorDataSdk.PubData("codePageID", ""),
                    new SensorDataSdk.PubData("codePageName", "优惠券"),
                    new SensorDataSdk.PubData("codePageType", "优惠券"));
        }
    }

    @Override
    public void onVouchersLoaded(@NotNull UnusedVouchers unusedVouchers) {

        // A non-zero error code shows the server message and hides the pay button; the list and
        // count are left untouched.
        if (unusedVouchers.getErrorCode() != 0) {

            ToastUtil.showToast(CouponActivity.this, unusedVouchers.getErrorMessage());
            payVipView.setVisibility(View.INVISIBLE);
            return;
        }
        UnusedVouchers.ResponseBean response = unusedVouchers.getResponse();

        if (response.getUnusedVouchers() != null && response.getUnusedVouchers().size() > 0) {
            for (int i = 0; i < response.getUnusedVouchers().size(); i++) {
                String startTime = response.getUnusedVouchers().get(i).getValidStartTime();
                String endTime = response.getUnusedVouchers().get(i).getValidEndTime();
                // The default label is "start 至 end". When the current time is past the parsed
                // end, the label becomes the expiry form instead.
                String validPeriod = startTime + "至" + endTime;
                // parseTimeMillis returns 0 for a blank or unparseable end time, so such a voucher
                // is always labelled as expired.
                long validEndTime = parseTimeMillis(endTime);
                if (DateUtil.getInstance().currentTimeMillis() > validEndTime) {
                    validPeriod = "过期时间：" + endTime;
                }

                vouchers.add(new UnusedVoucher(response.getUnusedVouchers().get(i).getFaceAmt(), response.getUnusedVouchers().get(i).getMemo(), response.getUnusedVouchers().get(i).getCode(), validPeriod, response.getUnusedVouchers().get(i).getDescName()));
            }

        }

        if (response.getExpiredVouchers() != null && response.getExpiredVouchers().size() > 0) {
            for (int i = 0; i < response.getExpiredVouchers().size(); i++) {


                // Entries whose status text equals the expired marker get the expiry label
                // directly. Any other status goes through the same time check as unused vouchers.
                if (TextUtils.equals(response.getExpiredVouchers().get(i).getStatusDesc(), "已过期")) {
                    vouchers.add(new UnusedVoucher(response.getExpiredVouchers().get(i).getFaceAmt(), response.getExpiredVouchers().get(i).getMemo(), response.getExpiredVouchers().get(i).getCode(), "过期时间：" + response.getExpiredVouchers().get(i).getValidEndTime(), response.getExpiredVouchers().get(i).getDescName()));
                } else {
                    String startTime = response.getExpiredVouchers().get(i).getValidStartTime();
                    String endTime = response.getExpiredVouchers().get(i).getValidEndTime();
                    String validPeriod = startTime + "至" + endTime;
                    long validEndTime = parseTimeMillis(endTime);
                    if (DateUtil.getInstance().currentTimeMillis() > validEndTime) {
                        validPeriod = "过期时间：" + endTime;
                    }
                    vouchers.add(new UnusedVoucher(response.getExpiredVouchers().get(i).getFaceAmt(), response.getExpiredVouchers().get(i).getMemo(), response.getExpiredVouchers().get(i).getCode(), validPeriod, response.getExpiredVouchers().get(i).getDescName()));

                }

            }

        }

        // The adapter is only created when at least one voucher exists; otherwise the empty icon
        // is shown and the pay button is hidden.
        if (vouchers.size() > 0) {

            adapter = new CouponAdapter(CouponActivity.this, vouchers, this);
            recyclerView.setAdapter(adapter);
            payVipView.setVisibility(View.VISIBLE);
        } else {
            emptyIcon.setVisibility(View.VISIBLE);
            payVipView.setVisibility(View.INVISIBLE);
        }
        // The count comes only from the unused list, so expired vouchers appended above are shown
        // but not counted. For three unused vouchers the number 3 appears in orange via
        // Html.fromHtml.
        String couponCount = "待使用优惠券 ";
        if (response.getUnusedVouchers() != null) {
            couponCount += "<font color=\"#E99600\">" + response.getUnusedVouchers().size() + "</font>";
        } else {
            couponCount += "<font color=\"#E99600\">0</font>";
        }
        couponCount += " 个";


        canUseCountView.setText(Html.fromHtml(couponCount));


    }

    @Override
    public void onVoucherChanged(UnusedVoucher voucher) {

        // The adapter reports the chosen voucher here; a null choice is ignored rather than
        // opening an empty detail popup.
        if (voucher != null) {
            showCouponDetail(voucher);
        }
    }

    @Override
    public void onMemberQrCodeReady(@NotNull MZUrl t) {

        if (qrImage != null) {
            Logger.debug(TAG, "tencentMemberQrCodeSuccess: " + t.getVerification_uri() + ",t.getExpire_in():" + t.getExpire_in());
            int qrWidth = getResources().getDimensionPixelOffset(R.dimen
                    .width_384px);
            int qrHeight = getResources().getDimensionPixelOffset(R.dimen
                    .height_380px);
            // The QR image is rendered asynchronously at the same fixed pixel size used in the
            // silent-login flow.
            qrCodeLoader.loadQrCodeAsync(t.getVerification_uri(), qrWidth, qrHeight, null,
                    qrImage);

            expireRunnable = new Runnable() {
                @Override
                public void run() {
                    if (presenter != null) {
                        // The refresh reuses the stored sessionId and forwardUrl, and becomes a
                        // no-op once onDestroy has nulled the presenter.
                        presenter.requestTencentMemberQrCode(sessionId, forwardUrl);
                    }
                }
            };
            // expire_in is taken as seconds, e.g. 300 schedules the refresh after 300000 ms.
            long delay = t.getExpire_in() * 1000L;
            qrImage.postDelayed(expireRunnable, delay);
        }

    }

    /**
     * 按键分发
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key-down events are inspected, so the matching key-up always reaches the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    //    当优惠券没有的时候  添加按钮按下键 不生效
                    if (addCouponView != null && addCouponView.hasFocus()) {
                        if (vouchers.size() == 0) {
                            return true;
                        }
                    }
                    //    当优惠券没有的时候  支付按钮按下键 不生效
                    if (payVipView != null && payVipView.hasFocus()) {
                        if (vouchers.size() == 0) {
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    //    添加按钮按左键 不生效
                    if (addCouponView != null && addCouponView.hasFocus()) {
                        // Left is always swallowed on the add button, whatever the voucher count.
                        return true;
                    }
                    break;


            }

        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void getMatchPrdsFails(@NotNull String code, @NotNull String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void getMatchPrdsSuccess(@NotNull String productIds) {

        // Strips list brackets from the product ids, e.g. "[a,b]" becomes "a,b", before passing
        // them to the member centre.
        String productId = productIds.replace("[", "").replace("]", "");


        Intent intent = new Intent();
        intent.setClass(this, MemberCenterActivity.class);
        intent.putExtra("productId", productId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.pay_vip:
                reportPageSensorData();
                Intent intent = new Intent();
                // The product key this page was opened with is passed on unchanged, and may be
                // null.
                intent.putExtra("PRODUCT_KEY",getIntent().getStringExtra("PRODUCT_KEY"));
                intent.setClass(this, MemberCenterActivity.class);
                startActivity(intent);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        qrImage = findViewById(R.id.qr);
        addCouponView = findViewById(R.id.add_coupon);
        payVipView = findViewById(R.id.pay_vip);
        recyclerView = findViewById(R.id.recycleView);
        canUseCountView = findViewById(R.id.canuse_coupon_size);
        emptyIcon = findViewById(R.id.empty_icon);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The cached user token is used as the session id for every presenter request from this
        // page.
        sessionId = CacheManager.getUserStore().getToken();
        String productKey = getIntent().getStringExtra("PRODUCT_KEY");
        if (productKey == null) {
            productKey = "";
        }
        String prdShow = "4";
        // prdShow counts the comma-separated product keys, e.g. "a,b,c" gives "3"; with no key it
        // stays "4".
        if (!TextUtils.isEmpty(productKey)) {
            prdShow = "" + productKey.split(",").length;
        }
        //渲染优惠券列表  获取腾讯二维码
        presenter = new CouponPresenter(this);
        qrCodeLoader = new QrCodeUtil();

        // In silent login mode the QR code links straight to a login-guide URL and is never
        // refreshed. Otherwise the presenter supplies the code, and onMemberQrCodeReady schedules
        // its refreshes.
        if (Constant.LOGIN_MODEL_SILENT.equals(Libs.get().getLoginMode())) {
            forwardUrl = "YSexchangeCard?isExchange=false&tvVersion="
                    + VersionUtil.getVersionName(AppContextHolder.getContext())
                    + "&isStart="
                    + SensorData.is_start
                    + "&prdKeys="
                    + productKey
                    + "&prdShow=" + prdShow;

            try {
                // The open id arrives asynchronously, so this QR code may appear after the voucher
                // request below has been sent.
                ChannelActionsManager.getChannelActions().getOpenIdAsync(new UserInfoCallback() {
                    @Override
                    public void onOpenIDReady(@Nullable String id) {
                        try {
                            // The whole forward string, launcher id included, is URL-encoded so it
                            // can sit as one query parameter. The encoded value is stored back
                            // into forwardUrl.
                            forwardUrl = URLEncoder.encode(forwardUrl + "&launcherID=" + id, "utf-8");
                            String url = BootGuide.getBaseUrl("USER")
                                    + "/oauth2-ucenter/tencent/login_guide/loginForNotDevice?client_id="
                                    + Libs.get().getClientId()
                                    + "&channel_code="
                                    + Libs.get().getChannelId()
                                    + "&forward=" + forwardUrl;
                            int qrWidth = getResources().getDimensionPixelOffset(R.dimen
                                    .width_384px);
                            int qrHeight = getResources().getDimensionPixelOffset(R.dimen
                                    .height_380px);
                            qrCodeLoader.loadQrCodeAsync(url, qrWidth, qrHeight, null,
                                    qrImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            forwardUrl = "YSvipPay?tvVersion=" + VersionUtil.getVersionName(AppContextHolder.getContext()
            ) + "&isStart="
                    + SensorData.is_start + "&prdKeys=" + productKey + "&prdShow=" + prdShow + "&LoginFlag=" + Libs.get().getFlavor();
            // This request's answer comes back through onMemberQrCodeReady, which draws the code
            // and starts the expiry refresh cycle.
            presenter.requestTencentMemberQrCode(sessionId, forwardUrl);
        }
        //获取优惠券列表
        presenter.getUnusedVouchers(sessionId, Libs.get().getAppKey(), Libs.get().getChannelId());
        addCouponView.setOnClickListener(this);
        payVipView.setOnClickListener(this);

        try {
            // The exposure event is wrapped in try/catch so an analytics failure cannot stop the
            // page from opening.
            ISensorTarget iSensorTarget = SensorDataSdk.getSensorTarget(this);
            if (iSensorTarget != null) {
                iSensorTarget.putValue("pagename", "优惠券页");
                iSensorTarget.trackEvent("pageExposure");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStatusUpdate(@NotNull String status, @NotNull String token) {

    }

    @Override
    public void onMessage(@NotNull String name, @NotNull String message) {

    }

    @Override
    public void userOffline(@NotNull String msg) {


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the presenter first means a refresh task already running does nothing.
        // Callbacks are removed before qrImage is nulled, because the view is needed to remove
        // them.
        presenter = null;
        if (qrImage != null) {
            qrImage.removeCallbacks(expireRunnable);
            qrImage = null;
        }
    }

    public long parseTimeMillis(String timeString) {

        // Null or blank input yields 0, which callers compare against the current time.
        if (timeString == null || timeString.trim().equals("")) {
            return 0;
        }

        // Parsing uses the device's default time zone. DateFormat.parse reads from the start of
        // the text, so a value with trailing seconds still parses to the minute.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");


        try {
            Date strtodate = formatter.parse(timeString);
            return strtodate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override below wraps the super call in begin/end monitoring hooks so the
        // agent can time that phase.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to the state monitor before the super call, so it can track
        // whether the app is in the foreground.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}

/*
 * Shows the signed-in user's order history on a D-pad driven screen and offers a
 * renewal-management popup with a QR code. On create, initView wires the views, builds the forward
 * URL for the QR code, subscribes to the "add_order" bus topic and calls checkLoginThenFetch. That
 * method reads the cached token off the main thread and then either requests the orders or shows a
 * toast and finishes. The "response" object of the reply is parsed into orderInfo, and its
 * purchase list is copied into purchaseList, which OrderInfoAdapter reads directly; costShow
 * decides the layout of both the header and the row columns. The presenter answers through
 * showQrCode, which stores the QR URL and schedules a refresh on the main-thread handler once the
 * code expires.
 */
package com.renrofen.plugin.usercenter.v2;

import com.renrofen.util.VersionUtil;
import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.renrofen.UserCenter;
import com.renrofen.UserInfoCallback;
import com.renrofen.action.ActionRouter;
import com.renrofen.cms.BootGuide;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.google.gson.Gson;
import com.renrofen.host.libary.SensorData;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.details.util.DetailClickTracker;
import com.renrofen.plugin.details.util.SensorPageClick;
import com.renrofen.plugin.details.util.TrackerLauncher;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.LoginInterceptor;
import com.renrofen.plugin.usercenter.bean.OrderInfo;
import com.renrofen.plugin.usercenter.bean.OrderInfoPur;
import com.renrofen.plugin.usercenter.bean.OrderInfoRequest;
import com.renrofen.plugin.usercenter.net.NetClient;
import com.renrofen.plugin.usercenter.util.QrCodeUtil;
import com.renrofen.plugin.usercenter.util.ToastUtil;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.util.UserOfflineObserver;
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl;
import com.renrofen.plugin.usercenter.v2.presenter.CouponPresenter3;
import com.renrofen.plugin.usercenter.v2.presenter.ICouponPresenter;
import com.renrofen.plugin.usercenter.v2.presenter.QrCodeView;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.pub.uplog.UpLogProxy;
import com.renrofen.util.DeviceUtil;
import com.renrofen.util.RxBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import tv.newtv.plugin.mainpage.R;

/**
 * Activity that also serves as the QrCodeView of its coupon presenter, which reports back through
 * showQrCode and showQrCodeFail. Each lifecycle override below wraps its super call in
 * instrumentation begin and end calls.
 */
@NBSInstrumented
public class OrderInfoActivity extends BaseActivity implements QrCodeView {
    private static final String TAG = "OrderInfoActivity";
    /**
     * Text shown wherever a value is missing. valueOrDefault returns it for null or "" input, and
     * onBindViewHolder fills every cell with it before binding.
     */
    private final String placeholder = "--";
    /**
     * Set by checkLoginThenFetch on an io thread from the cached user store, then read by
     * fetchOrderInfo to build the "Bearer " header.
     */
    private String accessToken;
    /**
     * Holds the in-flight order request. onSubscribe disposes any earlier request before storing
     * the new one, so a repeated fetch replaces the old request instead of adding a second.
     */
    private Disposable subscription;
    RecyclerView orderRecyclerView;
    private LinearLayoutManager layoutManager;

    TextView userInfoTitle;

    /**
     * Always made visible. It starts unfocusable, and a fetch result or the empty state makes it
     * focusable.
     */
    TextView renewalManageView;//续费管理
    /**
     * Shown and wired only when the flavor is "panda"; otherwise it keeps its layout visibility
     * and no click listener.
     */
    TextView renewalManagePandaView;
    /**
     * 订单概览中的字段
     **/
    LinearLayout orderTitleLayout;
    TextView lineSingleView;
    /**
     * 历史记录订单
     */
    RelativeLayout orderAllLayout;

    /**
     * 订单为空的布局
     */
    TextView buyButton;
    /**
     * emptyView and orderAllLayout toggle as a pair: showEmptyState shows the first and hides the
     * second, and a non-empty fetch does the reverse.
     */
    LinearLayout emptyView;

    //续费管理
    private String sessionToken;
    /**
     * Built in initView. In silent login mode the launcherID is appended and the whole value is
     * URL-encoded, so from then on loadQrCode passes the encoded form to the presenter.
     */
    private String forwardUrl;
    private ICouponPresenter qrCodePresenter;
    /**
     * Created at the end of initView as a focusable, full-screen popup that hosts
     * popupContentView.
     */
    private PopupWindow renewalPopup;
    private ImageView renewalBgView, qrImageView;
    private View popupContentView;
    private QrCodeUtil qrCodeLoader;
    /**
     * Filled in two ways: from the open-id callback in silent login mode, or from the verification
     * URI in showQrCode. showRenewalPopup renders whichever value is current.
     */
    private String qrUrl;
    /**
     * The pending QR refresh. It is kept so a later showQrCode can cancel it before scheduling a
     * new one.
     */
    private Runnable refreshRunnable;
    private String navId;
    //新增订单通知
    private Observable<Boolean> addOrderObservable;
    /**
     * Set from the "add_order" bus topic, then read and reset in onResume.
     */
    private boolean isAddOrder = false;

    public NBSTraceUnit traceUnit;

    public OrderInfoActivity() {
    }

    /**
     * Shows or hides the price header column and moves the left margins of the following header
     * columns to match, using dimension resources. onBindViewHolder repeats the same two margin
     * sets for each row, so any change here must be made there too for headers and rows to line
     * up.
     */
    private void setPriceColumnMargins(boolean isShow) {
        if (isShow) {
            findViewById(R.id.title_price).setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.title_order_time)
                    .getLayoutParams();
            layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_21px);
            layoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.title_exp_time)
                    .getLayoutParams();
            layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_46px);
            layoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.title_do)
                    .getLayoutParams();
            layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_4px);
        } else {
            findViewById(R.id.title_price).setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.title_order_time)
                    .getLayoutParams();
            layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_81px);
            layoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.title_exp_time)
                    .getLayoutParams();
            layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_124px);
            layoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.title_do)
                    .getLayoutParams();
            layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_75px);
        }
    }

    private List<OrderInfoPur> purchaseList = new ArrayList<>();
    private OrderInfo orderInfo;

    /**
     * 网络请求
     */
    private void fetchOrderInfo() {
        // The request body carries the app key, the channel id and the app version name. It runs
        // on the io scheduler and delivers on the main thread, so the observer methods below can
        // change views directly.
        NetClient.INSTANCE.getOrdersApi().getOrderInfo("Bearer " + accessToken,
            new OrderInfoRequest(Libs.get().getAppKey(), Libs.get().getChannelId(),
                VersionUtil.getVersionName(OrderInfoActivity.this)))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new UserOfflineObserver<ResponseBody>() {

                // Called by UserOfflineObserver when the user is reported offline. It cancels the
                // request and passes the server message to the login flow.
                @Override
                public void dealwithUserOffline(String message) {
                    disposeSubscription(subscription);
                    Logger.info(TAG, "dealwithUserOffline: ");
                    UserCenterUtils.userOfflineStartLoginActivity(OrderInfoActivity.this, message);
                }

                @Override
                public void onComplete() {
                    disposeSubscription(subscription);
                    Logger.error(TAG, "====onComplete===");
                }

                // Any transport or parsing failure at this level switches to the empty layout, so
                // the user lands on the renewal and buy buttons instead of a blank list.
                @Override
                public void onError(Throwable e) {
                    Logger.error(TAG, "onError:" + e.toString());
                    showEmptyState();
                    disposeSubscription(subscription);
                    e.printStackTrace();
                }

                // Disposes whatever request was stored before and keeps this one, so only the
                // latest fetch can still deliver.
                @Override
                public void onSubscribe(Disposable d) {
                    Logger.error(TAG, "====onSubscribe===");
                    disposeSubscription(subscription);
                    subscription = d;
                }

                // The body string is read once; an OkHttp ResponseBody can be consumed only once.
                // checkUserOffline sees the raw JSON before any parsing.
                @Override
                public void onNext(ResponseBody t) {
                    try {
                        String jsonStr = t.string();
                        Logger.error(TAG, "data=" + jsonStr);
                        try {
                            checkUserOffline(jsonStr);
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            // optString gives "" when "response" is missing. Gson turns "" into
                            // null, which leads to the empty-state branch below.
                            String response = jsonObject.optString("response");
                            Gson gson = new Gson();
                            orderInfo = gson.fromJson(response, OrderInfo.class);
                            if (orderInfo != null) {
                                Logger.error(TAG, "----------orderInfoBean:" + orderInfo);
                                // The list is cleared and refilled in place because the adapter
                                // reads this same instance. A null purList leaves it empty, which
                                // shows the empty layout.
                                purchaseList.clear();
                                if (orderInfo.getPurList() != null) {
                                    purchaseList.addAll(orderInfo.getPurList());
                                }
                                Logger.error(TAG,
                                    "----------mDOrdersBeans=" + purchaseList.toString());
                                if (purchaseList == null || purchaseList.size() == 0) {
                                    showEmptyState();
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    orderAllLayout.setVisibility(View.VISIBLE);
                                    renewalManageView.setFocusable(true);
                                    if (TextUtils.equals("panda",
                                        Libs.get().getFlavor())) {
                                        renewalManagePandaView.setFocusable(true);
                                    }
                                }

                                // Runs for both empty and non-empty results. notifyDataSetChanged
                                // then rebinds every row with the new costShow value, so the row
                                // margins match the header.
                                setPriceColumnMargins(orderInfo.getCostShow());
                                adapter.notifyDataSetChanged();

                            } else {
                                showEmptyState();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showEmptyState();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showEmptyState();
                    }
                    // One body is expected per call, so the request is disposed once that body has
                    // been handled.
                    disposeSubscription(subscription);
                }
            });
    }

    /**
     * Runs from refreshRunnable once the QR code expires. It does nothing after destroy, and
     * qrCodePresenter is null after onDestroy, so the refresh chain stops there. A successful
     * answer arrives in showQrCode, which schedules the next refresh.
     */
    private void loadQrCode() {
        if (isDestroyed()) {
            return;
        }
        if (qrCodePresenter != null) {
            qrCodePresenter.loadTencentMemberQrCode(sessionToken, forwardUrl);
        }
    }

    private String valueOrDefault(String value) {
        if (value != null && !value.isEmpty()) {
            return value;
        }
        return placeholder;
    }

    /**
     * Reads the cached token on an io thread and emits exactly one value, with "" standing for no
     * token, so the main-thread consumer decides. Example: an empty cached token shows the
     * login-status toast and finishes the activity. Any other token starts fetchOrderInfo.
     */
    private void checkLoginThenFetch() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            @SuppressLint("LongLogTag")
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // The token status is only logged here; it does not change which branch is taken.
                Logger.debug(TAG, "---isTokenRefresh:status:"
                    + LoginStatusHelper.getInstance().getTokenStatus(OrderInfoActivity.this));
                accessToken = CacheManager.getUserStore()
                    .getToken();
                if (!TextUtils.isEmpty(accessToken)) {
                    e.onNext(accessToken);
                } else {
                    e.onNext("");
                }
            }
        })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String token) throws Exception {
                    Logger.error(TAG, "====accept:=======hasToken= " + !TextUtils.isEmpty(token));
                    // Called from initView and from onResume after a new order, so each call
                    // issues a new order request with the latest cached token.
                    if (!TextUtils.isEmpty(token)) {
                        fetchOrderInfo();
                    } else {
                        ToastUtil
                            .showToast(OrderInfoActivity.this, getResources().getString(R.string.login_status_exception));
                        finish();
                    }
                }
            });
    }

    /**
     * Focus is requested on buyButton and then on renewalManageView, which has just been made
     * focusable. The second request decides where focus ends, and a D-pad down press from there is
     * redirected to buyButton by dispatchKeyEvent.
     */
    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        orderAllLayout.setVisibility(View.GONE);
        buyButton.requestFocus();
        renewalManageView.setFocusable(true);
        if (TextUtils.equals("panda", Libs.get().getFlavor())) {
            renewalManagePandaView.setFocusable(true);
        }
        renewalManageView.requestFocus();
    }

    /**
     * Shows the popup over the decor view at 0,0 and renders qrUrl at sizes taken from dimension
     * resources. Exceptions from showing or rendering are caught and only printed.
     */
    private void showRenewalPopup() {
        try {
            renewalPopup.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
            qrCodeLoader.loadQrCodeAsync(qrUrl,
                    getResources().getDimensionPixelOffset(R.dimen.width_384px),
                    getResources().getDimensionPixelOffset(R.dimen.height_380px), null, qrImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the click data with a factory that builds a DetailClickTracker labelled with this
     * page's name and detail page type "1". Failures are only printed.
     */
    private void reportClickEvent(JSONObject data) {
        try {
            TrackerLauncher.trackWithData(OrderInfoActivity.this, data, () -> {
                SensorPageClick sensorPageClick = new DetailClickTracker();
                sensorPageClick.setOriginalSubstanceName("订购信息页");
                sensorPageClick.setDetailpageType("1");
                return sensorPageClick;

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private OrderInfoAdapter adapter;

    /**
     * Keeps no copy of its own: it binds straight from purchaseList and reads costShow from
     * orderInfo, so those fields must be updated before notifyDataSetChanged.
     */
    class OrderInfoAdapter extends RecyclerView.Adapter<OrderInfoAdapter.OrderViewHolder> {
        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(OrderInfoActivity.this).inflate(
                    R.layout.item_order_info, parent, false);
            return new OrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder,
                                     @SuppressLint("RecyclerView") final int position) {
            // Holders are recycled, so every cell is reset first. Otherwise a row whose record is
            // null would keep text from an earlier row.
            holder.itemNameView.setText(placeholder);
            holder.itemStatusView.setText(placeholder);
            holder.itemOrderTimeView.setText(placeholder);
            holder.expTimeView.setText(placeholder);
            holder.itemPriceView.setText(placeholder);
            holder.doTextView.setText(placeholder);

            if (purchaseList != null && purchaseList.size() > 0) {
                // Mirrors setPriceColumnMargins for the row views, using the same dimension
                // resources for each costShow value.
                if (orderInfo.getCostShow()) {
                    holder.itemPriceView.setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemOrderTimeView
                            .getLayoutParams();
                    layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_21px);
                    layoutParams = (ViewGroup.MarginLayoutParams) holder.expTimeLayout
                            .getLayoutParams();
                    layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_46px);
                    layoutParams = (ViewGroup.MarginLayoutParams) holder.doLayout
                            .getLayoutParams();
                    layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_4px);
                } else {
                    holder.itemPriceView.setVisibility(View.GONE);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemOrderTimeView
                            .getLayoutParams();
                    layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_81px);
                    layoutParams = (ViewGroup.MarginLayoutParams) holder.expTimeLayout
                            .getLayoutParams();
                    layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_124px);
                    layoutParams = (ViewGroup.MarginLayoutParams) holder.doLayout
                            .getLayoutParams();
                    layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_75px);
                }
                // A null record keeps the placeholders, hides the expiry title and removes any
                // click listener left from an earlier binding.
                OrderInfoPur pur = purchaseList.get(position);
                if (pur == null) {
                    holder.expTimeTitleView.setVisibility(View.GONE);
                    holder.itemView.setOnClickListener(null);
                    return;

                }
                holder.itemNameView.setText(valueOrDefault(pur.getName()));
                holder.itemStatusView.setText(valueOrDefault(pur.getStatus()));
                holder.itemOrderTimeView.setText(valueOrDefault(pur.getPaidTm()));
                //检票或观看有效期
                if (TextUtils.equals(OptKey.GO_USE.getAction(), pur.getOptKey())) {
                    holder.expTimeTitleView.setVisibility(View.VISIBLE);
                    holder.expTimeTitleView.setText("检票有效期至");
                }
                else if(TextUtils.equals(OptKey.WATCH.getAction(), pur.getOptKey())) {
                    holder.expTimeTitleView.setVisibility(View.VISIBLE);
                    holder.expTimeTitleView.setText("观看有效期至");
                }else {
                    holder.expTimeTitleView.setVisibility(View.GONE);
                    holder.expTimeTitleView.setText(placeholder);
                }
                holder.expTimeView.setText(valueOrDefault(pur.getExpTm()));
                holder.itemPriceView.setText(valueOrDefault(pur.getPrice()));
                holder.doTextView.setText(valueOrDefault(pur.getOptMsg()));

                Logger.error(TAG, "onBindViewHolder:position=" + position);
                // While the row has focus, its name view is marked selected; losing focus clears
                // the mark.
                holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            holder.itemNameView.setSelected(true);
                            Logger.error(TAG, "---hasFocus---detail---RecyclerView" + position);
                        } else {
                            holder.itemNameView.setSelected(false);
                        }
                    }
                });
                // Routes by action key. GO_USE and WATCH open details by cryType and cryId. RE_MG
                // shows the renewal popup. RE and PAY open the member center with the productId
                // through LoginInterceptor. Any other key only reports the click.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        Logger.error(TAG, "---setOnClickListener--position=" + position);
                        //跳转到详情页
                        if (TextUtils.equals(OptKey.GO_USE.getAction(), pur.getOptKey())) {
                            ActionRouter.openDetails(OrderInfoActivity.this, pur.getCryType(), pur.getCryId(), "OPEN_DETAILS");
                        } else if(TextUtils.equals(OptKey.WATCH.getAction(), pur.getOptKey())) {
                            ActionRouter.openDetails(OrderInfoActivity.this, pur.getCryType(), pur.getCryId(), "OPEN_DETAILS");
                        }
                        //跳转到续费
                        else if (TextUtils.equals(OptKey.RE_MG.getAction(), pur.getOptKey())) {
                            showRenewalPopup();
                        }
                        //跳转到会员中心
                        else if(TextUtils.equals(OptKey.RE.getAction(), pur.getOptKey())
                        ) {
                            Bundle bundle = new Bundle();
                            bundle.putString("productId", pur.getPrdId());
                            LoginInterceptor.Companion.launchTarget(
                                    MemberCenterActivity.class.getName(), bundle);
                        } else if(TextUtils.equals(OptKey.PAY.getAction(), pur.getOptKey()))
                        {
                            Bundle bundle = new Bundle();
                            bundle.putString("productId", pur.getPrdId());
                            LoginInterceptor.Companion.launchTarget(
                                    MemberCenterActivity.class.getName(), bundle);
                        }

                        // Tagging and reporting come after navigation and catch every exception,
                        // so a reporting failure never blocks the jump above.
                        try {
                            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(OrderInfoActivity.this);

                            // PAY and RE set the referring page values. WATCH and GO_USE clear the
                            // position and topic values and set the play source. RE_MG and unknown
                            // keys set none.
                            if (TextUtils.equals(OptKey.PAY.getAction(), pur.getOptKey())
                                    || TextUtils.equals(OptKey.RE.getAction(), pur.getOptKey())
                                ) {
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageID", ""));
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageName", "订购信息页"));
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("pageType", "订购信息页"));
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageName", "订购信息页"));
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageType", "订购信息页"));
                            } else if (TextUtils.equals(OptKey.WATCH.getAction(), pur.getOptKey())
                                    || TextUtils.equals(OptKey.GO_USE.getAction(), pur.getOptKey())
                                 ) {
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("recommendPosition", ""));
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("topicPosition", ""));
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("playSource", "订购信息页"));
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("topicID", ""));
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("topicName", ""));
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("topicPosition", ""));
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("masterplateid", ""));
                            }
                            // Prefers cryId and falls back to prdId. Example: a null or "" cryId
                            // with prdId "p1" reports substanceid "p1".
                            String contentId = "";
                            if (pur.getCryId() != null && !pur.getCryId().isEmpty()) {
                                contentId = pur.getCryId();
                            } else {
                                contentId = pur.getPrdId();
                            }
                            JSONObject data = new JSONObject();
                            data.put("substanceid", contentId);
                            data.put("contentType", pur.getCryType());
                            data.put("actiontype", pur.getOptKey());
                            data.put("substancename", pur.getName());
                            data.put("ClickType", "内容");
                            reportClickEvent(data);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list is treated as zero rows.
            return purchaseList != null ? purchaseList.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, which pairs with setHasStableIds(true) in initView.
            return position;
        }

        /**
         * Looks up the row's views once per holder, so each bind avoids repeated findViewById
         * calls.
         */
        class OrderViewHolder extends RecyclerView.ViewHolder {
            TextView itemNameView;
            TextView itemStatusView;
            TextView itemPriceView;
            TextView itemOrderTimeView;
            View expTimeLayout;
            TextView expTimeTitleView;
            TextView expTimeView;
            View doLayout;
            TextView doTextView;

            public OrderViewHolder(View itemView) {
                super(itemView);
                itemNameView = itemView.findViewById(R.id.item_name);
                itemStatusView = itemView.findViewById(R.id.item_status);
                itemPriceView = itemView.findViewById(R.id.item_price);
                itemOrderTimeView = itemView.findViewById(R.id.item_order_time);
                expTimeLayout = itemView.findViewById(R.id.item_exp_time_layout);
                expTimeTitleView = itemView.findViewById(R.id.item_exp_time_title);
                expTimeView = itemView.findViewById(R.id.item_exp_time);
                doLayout = itemView.findViewById(R.id.item_do_layout);
                doTextView = itemView.findViewById(R.id.item_do);
            }
        }
    }

    /**
     * Does nothing on null or an already disposed handle, so fetchOrderInfo can call it from
     * several callbacks in any order.
     */
    private void disposeSubscription(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Binds the views, prepares the QR flow and the buttons, sets up the list and the bus
     * subscription, starts the fetch, and builds the popup. The fetch result is delivered through
     * the main-thread scheduler, which posts it, so it arrives after initView returns, when the
     * popup and its views already exist.
     */
    private void initView() {
        navId = getIntent().getStringExtra("navId");
        userInfoTitle = findViewById(R.id.user_info_title);
        orderTitleLayout = findViewById(R.id.ll_order_title);
        lineSingleView = findViewById(R.id.line_single);
        orderRecyclerView = findViewById(R.id.recycle_order);
        orderAllLayout = findViewById(R.id.rl_order_all);
        buyButton = findViewById(R.id.tv_go_buy);
        emptyView = findViewById(R.id.ll_empty_view);

        // Read synchronously here, apart from accessToken, and passed to the QR presenter.
        sessionToken = CacheManager.getUserStore().getToken();
        qrCodePresenter = new CouponPresenter3(this);
        // Example: version "1.0" and flavor "f" give "YSrenewManage?tvVersion=1.0&isStart=" plus
        // SensorData.is_start plus "&prdShow=4&LoginFlag=f".
        forwardUrl = "YSrenewManage?tvVersion=" + VersionUtil.getVersionName(AppContextHolder.getContext())
                + "&isStart=" + SensorData.is_start + "&prdShow=4&LoginFlag=" + Libs.get().getFlavor();
        // In silent mode qrUrl is built locally once the open id arrives, and the presenter is not
        // asked here. In other modes the presenter is asked at once and answers through
        // showQrCode.
        if (Constant.LOGIN_MODEL_SILENT.equals(Libs.get().getLoginMode())) {
            //静默登录，加入launcherID
            try {
                ChannelActionsManager.getChannelActions().getOpenIdAsync(new UserInfoCallback() {
                    @Override
                    public void onOpenIDReady(@Nullable String id) {
                        try {
                            // Appended before encoding, so the launcherID becomes part of the
                            // single forward value. A null id is appended as the text "null" by
                            // Java string concatenation.
                            forwardUrl = forwardUrl + "&launcherID=" + id;
                            // Encoded so that its own "?" and "&" stay inside qrUrl's forward
                            // parameter instead of splitting into separate parameters.
                            forwardUrl = URLEncoder.encode(forwardUrl, "utf-8");
                            qrUrl = BootGuide.getBaseUrl("USER")
                                    + "/oauth2-ucenter/tencent/login_guide/loginForNotDevice?client_id="
                                    + Libs.get().getClientId() + "&channel_code=" + Libs.get().getChannelId()
                                    + "&forward=" + forwardUrl;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            qrCodePresenter.loadTencentMemberQrCode(sessionToken, forwardUrl);
        }
        qrCodeLoader = new QrCodeUtil();


        renewalManageView = findViewById(R.id.renewal_manage);
        renewalManagePandaView = findViewById(R.id.renewal_manage_panda);
        renewalManageView.setVisibility(View.VISIBLE);
        // Unfocusable until the fetch finishes, so focus cannot land on it before the page knows
        // whether orders exist.
        renewalManageView.setFocusable(false);
        if (TextUtils.equals("panda", Libs.get().getFlavor())) {
            renewalManagePandaView.setVisibility(View.VISIBLE);
            renewalManagePandaView.setFocusable(false);
            renewalManagePandaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    showRenewalPopup();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        renewalManageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The flag is put on the intent before its extras are copied, so the bundle sent
                // to the order page carries isJumpInvoke; PRODUCT_KEY is then set again
                // explicitly.
                getIntent().putExtra("isJumpInvoke", true);
                Bundle bundle = new Bundle(getIntent().getExtras());
                bundle.putString("PRODUCT_KEY", getIntent().getStringExtra("PRODUCT_KEY"));
                UserCenter.jumpUserCenter(MyOrderActivity.class.getName(), bundle);

                try {

                    JSONObject data = new JSONObject();
                    data.put("substancename", "消费记录");
                    data.put("ClickType", "按钮");
                    reportClickEvent(data);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        userInfoTitle.setText(getResources().getString(R.string.dgxx));

        layoutManager = new LinearLayoutManager(OrderInfoActivity.this);
        orderRecyclerView.setLayoutManager(layoutManager);

        adapter = new OrderInfoAdapter();
        // Stable ids let the RecyclerView match rows to positions across notifyDataSetChanged
        // calls.
        adapter.setHasStableIds(true);
        orderRecyclerView.setAdapter(adapter);
        // With no item animator, a full rebind after each fetch happens without change animations.
        orderRecyclerView.setItemAnimator(null);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                LoginInterceptor.Companion.launchTarget(
                        MemberCenterActivity.class.getName(), null);
                try {

                    JSONObject data = new JSONObject();
                    data.put("substancename", "去购买");
                    data.put("ClickType", "按钮");
                    reportClickEvent(data);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The returned Disposable is not kept. onDestroy detaches by passing this same observable
        // to RxBus.removeObserver, and bus errors are ignored by the empty error consumer.
        addOrderObservable = RxBus.getInstance().observe("add_order");
        addOrderObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isAddOrder) throws Exception {
                        OrderInfoActivity.this.isAddOrder = isAddOrder;
                        Logger.debug(TAG, "mIsAddOrder:" + OrderInfoActivity.this.isAddOrder);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

        checkLoginThenFetch();

        popupContentView = LayoutInflater.from(this)
            .inflate(R.layout.layout_renewal_manage, null);
        renewalBgView = popupContentView.findViewById(R.id.renewal_manage_bg);
        qrImageView = popupContentView.findViewById(R.id.qr);
        // Full-screen and focusable, so while it is shown the popup receives key events instead of
        // the activity.
        renewalPopup = new PopupWindow(popupContentView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The background image URL comes from the boot configuration and is loaded into
        // renewalBgView.
        String imageHttpUrl = BootGuide.getBaseUrl("RENEWAL_MANAGE_5.0", "image1");
        ImageLoader.loadImage(new IImageLoader.Builder(renewalBgView, this, imageHttpUrl));
        // A non-null background drawable lets the focusable popup close itself on the back key and
        // on outside touches.
        renewalPopup.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        // The layout must be set before initView, because every findViewById there depends on it.
        setContentView(R.layout.activity_order_info);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
        // Detaches the bus subscription and nulls the presenter so loadQrCode does nothing from
        // now on. It clears any pending refresh and nulls the handler and qrImageView, so
        // showQrCode ignores later answers.
        RxBus.getInstance().removeObserver("add_order", addOrderObservable);
        addOrderObservable = null;
        qrCodePresenter = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        refreshRunnable = null;
        qrImageView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();

        // Each resume uploads a fixed log code and tracks a page exposure event carrying this
        // page's name.
        UpLogProxy.getInstance().uploadLog(8, "1");
        try {
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);
            if (sensorTarget != null) {
                sensorTarget.putValue("pagename","订购信息页");
                sensorTarget.trackEvent("pageExposure");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "onResume:mIsAddOrder:" + isAddOrder);
        // After an "add_order" notification, the list scrolls to the top and refetches, and the
        // flag is cleared so one notification triggers only one refresh.
        if (this.isAddOrder) {
            orderRecyclerView.scrollToPosition(0);
            checkLoginThenFetch();
            this.isAddOrder = false;
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Does nothing on failure: qrUrl keeps its previous value and no refresh is scheduled, so the
     * refresh chain stops after a failed load.
     */
    @Override
    public void showQrCodeFail(@NotNull String code, @NotNull String msg) {

    }

    @Override
    public void showQrCode(@NotNull MZUrl mzUrl) {
        // 对接腾讯会员码

        if (qrImageView != null) {
            Logger.debug(TAG, "tencentMemberQrCodeSuccess: " + mzUrl.getVerification_uri()
                + ",t.getExpire_in():" + mzUrl.getExpire_in());
            // Replaces any URL built in initView; the next showRenewalPopup renders this one.
            qrUrl = mzUrl.getVerification_uri();
            // Re-renders at once only if the popup is open; otherwise the new URL is rendered when
            // the popup is next shown.
            if (renewalPopup != null && renewalPopup.isShowing()) {
                qrCodeLoader.loadQrCodeAsync(qrUrl,
                        getResources().getDimensionPixelOffset(R.dimen.width_384px),
                        getResources().getDimensionPixelOffset(R.dimen.height_380px), null, qrImageView);
            }
            // Checked before scheduling, so no refresh is queued on a handler belonging to a
            // destroyed activity.
            if(isDestroyed()) return;
            //二维码过期后自动刷新
            if (handler != null) {
                // Cancels the pending refresh first, so only one refresh is ever queued.
                if (refreshRunnable != null) {
                    handler.removeCallbacks(refreshRunnable);
                }
                refreshRunnable = new Runnable() {
                    @Override
                    public void run() {
                        loadQrCode();
                    }
                };
                // expire_in is in seconds. Example: 120 gives a delay of 120 * 1000L = 120000 ms;
                // the long multiplier keeps large values from overflowing int.
                handler.postDelayed(refreshRunnable, mzUrl.getExpire_in() * 1000L);
            }
        }
    }

    /**
     * A field initializer, so it exists from construction, before any presenter callback.
     * onDestroy nulls it, which stops new refresh scheduling.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Only a D-pad down press is handled; every other key goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //下键：空订单时焦点移到购买按钮，列表未到底时继续滚动
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
            && event.getAction() == KeyEvent.ACTION_DOWN) {
            // With the list hidden and a renewal button focused, down moves straight to the
            // visible buy button.
            if (orderAllLayout.getVisibility() != View.VISIBLE) {
                if (renewalManageView.hasFocus() || renewalManagePandaView.hasFocus()) {
                    if (buyButton.getVisibility() == View.VISIBLE) {
                        return buyButton.requestFocus();
                    }
                }
            }
            // Looks for the next focusable view below the current focus inside the list. If one
            // exists, the default dispatch moves focus there.
            View next = FocusFinder.getInstance().findNextFocus(orderRecyclerView,
                orderRecyclerView.findFocus(), View.FOCUS_DOWN);
            // Example: focus is on the last laid-out row and more rows exist below. next is null
            // and the list can still scroll, so it scrolls by 100 px; the next press finds the
            // newly laid-out row.
            if (next == null) {
                if (orderRecyclerView.canScrollVertically(1)) {
                    orderRecyclerView.smoothScrollBy(0, 100);
                } else {
                    // At the bottom with the empty layout shown, focus moves to the buy button.
                    if (emptyView.getVisibility() == View.VISIBLE) {
                        buyButton.requestFocus();
                    }
                }
                // Consumed in both branches, so the default handling cannot move focus out of the
                // list at the bottom.
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Does nothing here; offline handling for the order request goes through dealwithUserOffline.
     */
    @Override
    public void userOffline(@NotNull String jsonStr) {

    }

    /**
     * Each value's action string equals its name and is compared with pur.getOptKey() through
     * TextUtils.equals. A null key from the server matches none of them.
     */
    enum OptKey {
        RE("RE"),//续订
        RE_MG("RE_MG"),//续费管理
        GO_USE("GO_USE"),//检票
        WATCH("WATCH"),//观看
        PAY("PAY");//缴费

        private final String action;

        OptKey(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }

    }

    /**
     * Starts tracing and wraps the super call with create instrumentation; the layout itself is
     * set later in onCreateComplete.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Adds nothing; key handling happens in dispatchKeyEvent.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Wraps the super call in restart instrumentation.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * Reports the start to the application state monitor, then ends the start instrumentation
     * after the super call.
     */
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Reports the stop to the application state monitor before the super call.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}

/*
 * Routes navigation requests to app screens. Bundle requests pass a network check first.
 * resolveIntent then maps action_type, and for details also content_type, to a target activity,
 * and launchIntent starts it from the global context with the bundle merged in as extras. External
 * action and query strings are instead parsed into a string map and handed to ActivityJumper. Some
 * actions open their screen through LoginInterceptor, UserCenter or the channel actions. Those
 * either return a placeholder intent marked support_external_jump, which launchIntent reports as
 * handled without starting it, or return no intent at all.
 */
package com.renrofen

import com.renrofen.util.VersionUtil
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import com.renrofen.cboxtv.plugin.search.SearchActivity
import com.renrofen.cms.BootGuide
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.filter.BuildFilterActivity
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.core.log.Logger
import com.renrofen.plugin.details.ColumnPageActivity
import com.renrofen.plugin.details.ProgramCollectionV2Activity
import com.renrofen.plugin.details.ProgrameSeriesAndVarietyDetailActivity
import com.renrofen.plugin.details.RaceActivity
import com.renrofen.plugin.details.RaceScheduleActivity
import com.renrofen.plugin.details.SmartThemeDetailActivity
import com.renrofen.plugin.details.TencentActivity
import com.renrofen.plugin.details.TencentRaceActivity
import com.renrofen.plugin.rank.RankDetailActivity
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.UserCenterActivity
import com.renrofen.plugin.usercenter.v2.CacheClearActivity
import com.renrofen.plugin.usercenter.v2.CollectionDetailActivity
import com.renrofen.plugin.usercenter.v2.CouponActivity
import com.renrofen.plugin.usercenter.v2.LoginActivity
import com.renrofen.plugin.usercenter.v2.MemberCenterActivity
import com.renrofen.plugin.usercenter.v2.MyGradeActivity
import com.renrofen.plugin.usercenter.v2.MyOrderActivity
import com.renrofen.plugin.usercenter.v2.MyPointsActivity
import com.renrofen.plugin.usercenter.v2.OrderInfoActivity
import com.renrofen.plugin.usercenter.v2.PersonalizedCashierActivity
import com.renrofen.plugin.usercenter.v2.PlaySettingActivity
import com.renrofen.plugin.usercenter.v2.PointsExchangeActivity
import com.renrofen.plugin.usercenter.v2.RedeemCodeActivity
import com.renrofen.plugin.usercenter.v2.RenewalManageActivity
import com.renrofen.plugin.usercenter.v2.SettingActivity
import com.renrofen.plugin.usercenter.v2.TicketActivity
import com.renrofen.plugin.usercenter.v2.UserInfoActivity
import com.renrofen.plugin.usercenter.v2.VersionUpdateOneActivity
import com.renrofen.plugin.usercenter.v2.aboutmine.AboutMineActivity
import com.renrofen.util.DeviceUtil
import com.renrofen.util.EnvironmentInitializer
import com.renrofen.util.ToastUtils

import tv.newtv.cboxtv.MainPageHelper
import tv.newtv.cboxtv.define.DefineMenuActivity
import tv.newtv.cboxtv.jump.ActivityJumper
import tv.newtv.plugin.mainpage.R

/**
 * 解决屏幕跳转逻辑
 *
 */
object JumpHelper {
    /**
     * Tag shared by every log call in this object.
     */
    private const val TAG = "JumpScreen"


    /**
     * 使用全局上下文按 bundle 跳转
     */
    @JvmStatic
    fun jumpWithBundle(bundle: Bundle): Boolean {
        // The context comes from MainPageHelper, so callers supply only the bundle. The result is
        // false when offline or when no intent was started.
        val context = MainPageHelper.getContext()
        return checkNetAndJump(context, bundle)
    }

    /**
     * 外框入口
     */
    @Suppress("BooleanMethodIsAlwaysInverted")
    @JvmStatic
    fun jumpByAction(context: Context?, action: String?, param: String?): Boolean {
        // A null context or a null or empty action returns false before anything is parsed or
        // logged.
        if (TextUtils.isEmpty(action) || context == null) {
            return false
        }

        try {
            val actionType: String?
            val contentType: String
            // Splits at the first '|' only. For example, "OPEN_DETAILS|PS" gives actionType
            // "OPEN_DETAILS" and contentType "PS", while "A|B|C" keeps "B|C" as contentType.
            // Without a bar the whole action is the actionType and contentType is empty.
            if (action != null && action.contains("|")) {
                actionType = action.substring(0, action.indexOf("|"))
                contentType = action.substring(action.indexOf("|") + 1, action.length)
            } else {
                //action 不带 content_type
                actionType = action
                contentType = ""
            }

            Logger.info(
                TAG,
                "param:" +
                        param + ";" +
                        "action:" + action + ";" +
                        "actionType:" + actionType + ";" +
                        "contentType:" + contentType + ";"
            )
            Logger.debug(
                TAG,
                "param:" +
                        param + ";" +
                        "action:" + action + ";" +
                        "actionType:" + actionType + ";" +
                        "contentType:" + contentType + ";"
            )

            // The fixed keys are written before the param pairs, so a param named actionType,
            // contentType or action_from replaces them.
            val map = HashMap<String, String>()
            actionType?.let { map["actionType"] = it }
            map["contentType"] = contentType
            map["action_from"] = "1"

            if (param != null) {
                // A failure while parsing pairs stops the loop but keeps the pairs already added.
                // The error is logged and the jump still goes ahead with that partial map.
                var exception: Exception? = null
                try {
                    // Splits on '&' and drops trailing empty pieces. For example,
                    // "id=5&name=a=b&flag" yields id→"5", name→"a=b" and flag→"". An empty middle
                    // piece, as in "a=1&&b=2", parses to [""], and dropLastWhile empties that
                    // list, so it is skipped.
                    param.split("&".toRegex()).dropLastWhile { it.isEmpty() }.forEach {
                        val split = it.parseKeyValue()?.dropLastWhile { s -> s.isEmpty() }
                            ?.toTypedArray()
                        if (split != null && split.isNotEmpty()) {
                            // A key with no value, or with an empty value such as "k=", is stored
                            // with "" because the trailing empty part was dropped.
                            val value = if (split.size > 1) split[1] else ""
                            Logger.debug(TAG, "jumpExternal: " + split[0] + ";" + value)
                            map[split[0]] = value
                        }
                    }
                } catch (e: Exception) {
                    exception = e
                }

                exception?.let {
                    Logger.error(TAG, "parseParamMap error=" + it.stackTrace)
                }
            }

            // The return value is ActivityJumper's. Any exception from parsing or jumping is
            // printed and becomes false below.
            return ActivityJumper.jump(map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 跳转Screen
     */
    @JvmStatic
    private fun checkNetAndJump(context: Context, bundle: Bundle? = null): Boolean {
        // Only connectivity gates bundle jumps. Offline, the net_error toast is shown and no
        // intent is resolved.
        val isNetConnect = EnvironmentInitializer.getInstance().isNetworkConnected()
        if (isNetConnect) {
            val actionType = bundle?.getString("action_type")
            // resolveIntent also checks this action first and maps it to SmartThemeDetailActivity.
            if (actionType == "OPEN_SMART_THEME_DETAIL") {
                // 智能主题详情页始终视为已处理
                launchIntent(context, bundle)
                return true
            }
            // For every other action the result is whether launchIntent actually started an
            // activity.
            return launchIntent(context, bundle)
        } else {
            ToastUtils.makeToastFromResource(context, R.string.net_error, Toast.LENGTH_SHORT).show()
            return false
        }
    }

    private fun launchIntent(context: Context, bundle: Bundle?): Boolean {
        // Null comes back for unknown or unsupported actions, for toast-only paths, for branches
        // that call LoginInterceptor or the channel actions without setting an intent, and after
        // an exception. All of these yield false.
        val intent = resolveIntent(context, bundle)
        if (intent != null) {
            // Branches that delegate the launch set this extra on an intent with no component.
            // Returning here keeps that placeholder from being passed to startActivity.
            if (intent.getStringExtra("support_external_jump") == "true") {
                // 跳转已在别处处理，不需要继续处理
                return true
            }
            try {
                // The bundle is merged after resolveIntent ran, so values it wrote into the bundle
                // (IS_H5, action_uri) reach the target. A key present in both replaces the
                // intent's own extra.
                if (bundle != null) {
                    intent.putExtras(bundle)
                }
                // startActivity runs on the global context, which need not be an Activity. Android
                // then requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                // The context argument only builds the component; the launch always uses
                // MainPageHelper's context. Any launch failure, such as an unresolvable intent,
                // returns false.
                MainPageHelper.getContext().startActivity(intent)

            } catch (e: Exception) {
                e.printStackTrace()
                Logger.exception(TAG, "exception", e)
                return false
            }
            // True is returned only when startActivity did not throw.
            return true
        }
        return false
    }

    @JvmStatic
    private fun resolveIntent(context: Context?, bundle: Bundle?): Intent? {

        // The intent stays null on every toast-only or delegating path, so null means there is
        // nothing for the caller to start.
        var intent: Intent? = null
        try {
            val actionType = bundle?.getString("action_type")
            val contentType = bundle?.getString("content_type")
            val uuid = bundle?.getString("content_uuid")
            val channelId = bundle?.getInt("channelId")
            Logger.info(
                TAG,
                "actionType : $actionType;" +
                        "contentType : $contentType;" +
                        "uuid:$uuid"
            )

            // Checked ahead of the table, so this action never reaches any toast branch.
            if (actionType == "OPEN_SMART_THEME_DETAIL") {
                return Intent(context, SmartThemeDetailActivity::class.java)
            }

            // Branches that dereference bundle with !! throw on a null bundle. The catch below
            // logs the error and the method returns the intent set so far, which is null.
            when (actionType) {

                "OPEN_ACTIVITY",
                "OPEN_POINT_LUCKDRAW" -> {
                    // Missing keys default to "". weexUri and action_uri are read from the
                    // caller's bundle.
                    val weex = bundle!!.getString("weexUri", "")
                    val url = bundle.getString("action_uri", "")
                    val sSupportUri = DeviceUtil.isSupportUri()
                    val sDmlLib = SystemConfig.dmlCenter.isWeexEnabled
                    // With no URI support and a non-empty weexUri, this shows the
                    // offline-unsupported toast. Otherwise, if Weex is disabled and action_uri is
                    // non-empty, it opens SpecialActivity as H5. Any other case toasts, so URI
                    // support with Weex enabled also yields no intent.
                    if (!sSupportUri && !weex.isNullOrEmpty()) {
                        ToastUtils.makeToastFromResource(
                            context?.applicationContext,
                            R.string.not_support_offline_type, Toast.LENGTH_LONG
                        )
                            .show()
                    } else if (!sDmlLib && !url.isNullOrEmpty()) {
                        intent = Intent(context, SpecialActivity::class.java)
                    } else {
                        ToastUtils.makeToastFromResource(
                            context?.applicationContext,
                            R.string.not_support_offline_type, Toast.LENGTH_LONG
                        ).show()
                    }
                    // A safe call, because intent is still null on both toast paths.
                    intent?.putExtra("IS_H5", true)
                }

                "OPEN_QUICKAPP" -> {
                    // OPEN_QUICKAPP never produces an intent; only the toast text depends on URI
                    // support.
                    if (!DeviceUtil.isSupportUri()) {
                        ToastUtils.makeToastFromResource(
                            context?.applicationContext,
                            R.string.not_support_offline_type, Toast.LENGTH_LONG
                        ).show()
                    } else {
                        ToastUtils.makeToastFromResource(
                            context,
                            R.string.not_support_direct_type, Toast.LENGTH_LONG
                        ).show()
                    }
                }

                "OPEN_MY_SECOND" -> {
                    intent = Intent(context, UserCenterActivity::class.java)
                }

                "OPEN_SPECIAL" -> {
                    intent = Intent(context, SpecialActivity::class.java)
                }

                "OPEN_DETAILS", "OPEN_POINT_WATCH" -> {
                    // A missing or empty content_uuid aborts a details jump before content_type is
                    // looked at. It shows a toast and returns null.
                    if (uuid.isNullOrEmpty()) {
                        ToastUtils.makeToast(
                            context,
                            "配置的跳转参数ContentUUID出现异常",
                            Toast.LENGTH_SHORT
                        ).show()
                        return null
                    }
                    // A null or unlisted content_type falls to the else toast and leaves the
                    // intent null.
                    when (contentType) {
                        "CL", "TC", "TV", "TX-TV" -> {//栏目
                            intent = Intent(context, ColumnPageActivity::class.java)
                        }

                        "CT" -> {
                            intent = Intent(context, RaceActivity::class.java)
                        }

                        "TX-CT" -> {
                            intent = Intent(context, TencentRaceActivity::class.java)
                        }

                        "TX-PS" -> {
                            intent = Intent(context, TencentActivity::class.java)
                        }

                        "CP", "PG", "TX-PG" -> {
                            // The player is addressed by class name inside the app's own package.
                            // When the current activity has a sensor target, its key is copied in
                            // as sensorKey.
                            intent = Intent()
                            val currentActivity = ActivityStacks.get().currentActivity
                            val iSensorTarget = SensorDataSdk.getSensorTarget(currentActivity)
                            if (iSensorTarget != null) {
                                intent.putExtra("sensorKey", iSensorTarget.getSensorKey())
                            }
                            intent.setClassName(
                                MainPageHelper.getContext().packageName,
                                "com.renrofen.plugin.player.NewTvPlayerV2Activity"
                            )
                        }

                        "CG", "TX-CG" -> {//分组
                            intent = Intent(context, ProgramCollectionV2Activity::class.java)
                        }

                        "PS" -> {//剧集
                            intent = Intent(
                                context,
                                ProgrameSeriesAndVarietyDetailActivity::class.java
                            )
                        }

                        else -> {
                            ToastUtils.makeToastFromResource(
                                context,
                                R.string.not_support_direct_type, Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }

                "OPEN_CLEAR_CACHE" -> {
                    intent = Intent(context, CacheClearActivity::class.java)
                }

                "OPEN_SEARCH" -> {
                    intent = Intent(context, SearchActivity::class.java)
                }

                "OPEN_SCREEN" -> {
                    intent = Intent(context, BuildFilterActivity::class.java)
                }

                "OPEN_AD" -> {
                    intent = Intent().apply {
                        setClassName(
                            MainPageHelper.getContext().packageName,
                            "com.renrofen.plugin.player.VideoAdActivity"
                        )
                    }
                }

                "OPEN_VIDEO" -> {
                    // This is the same player launch as the CP/PG details path, but without the
                    // content_uuid check.
                    intent = Intent()
                    val currentActivity = ActivityStacks.get().currentActivity
                    val iSensorTarget = SensorDataSdk.getSensorTarget(currentActivity)
                    if (iSensorTarget != null) {
                        intent.putExtra("sensorKey", iSensorTarget.getSensorKey())
                    }
                    intent.setClassName(
                        MainPageHelper.getContext().packageName,
                        "com.renrofen.plugin.player.NewTvPlayerV2Activity"
                    )
                }

                "OPEN_CUSTOM_NAV" -> {
                    // The bundle goes straight to LoginInterceptor and intent stays null, so
                    // launchIntent reports false for this action.
                    LoginInterceptor.launchTarget(DefineMenuActivity::class.java.name,bundle)
                }

                "OPEN_UPGRADE" -> {
                    intent = Intent(context, VersionUpdateOneActivity::class.java)
                }

                "OPEN_FILTER", "OPEN_LISTPAGE" -> {
                    intent = Intent(context, BuildFilterActivity::class.java)
                }

                "OPEN_SCHEDULE", "OPEN_CT_SCHEDULE" -> {
                    intent = Intent(context, RaceScheduleActivity::class.java)
                }

                "OPEN_OS_SETTINGS" -> {
                    intent = Intent(context, PlaySettingActivity::class.java)
                }

                "OPEN_SETTINGS" -> {
                    intent = Intent(context, SettingActivity::class.java)
                }

                "OPEN_EXCHANGECODE" -> {//兑换码
                    // A placeholder: the redeem screen is opened through UserCenter with no
                    // bundle, and this intent only tells launchIntent to return true.
                    intent = Intent()
                    intent.putExtra("support_external_jump", "true")
                    UserCenter.jumpUserCenter(RedeemCodeActivity::class.java.name, null)

                }

                "OPEN_NAV" -> {
                    // The flag is set before parsing, so it stays true even if parsing throws or
                    // the parsed intent is rejected. A malformed apkParam throws inside parseUri;
                    // the outer catch then logs it and returns null.
                    val apkParam = bundle!!.getString("apkParam", "")
                    if (apkParam != null && apkParam.isNotEmpty()) {
                        Constant.isInnerJumpPanel = true//第三方应用内部跳转标识置为true
                        // restrictParsedIntent returns null for disallowed targets, which leads to
                        // the toast below.
                        intent = restrictParsedIntent(Intent.parseUri(apkParam, 0))
                        if (intent == null) {
                            ToastUtils.makeToast(context, "跳转参数异常", Toast.LENGTH_LONG).show()
                        }
                    } else {
                        ToastUtils.makeToast(context, "跳转参数异常", Toast.LENGTH_LONG).show()
                    }
                }

                "OPEN_MY_POINT" -> {//我的积分
                    intent = Intent(context, MyPointsActivity::class.java)
                }

                "OPEN_POINT_EXCHANGE" -> {//积分兑换
                    intent = Intent()
                    intent.putExtra("support_external_jump", "true")
                    LoginInterceptor.launchTarget(PointsExchangeActivity::class.java.name, null)
                }

                "OPEN_POINT_DAILYCHECKIN",
                "OPEN_POINT_FIRSTLOGIN",
                "OPEN_POINT_LOGIN",
                "OPEN_LOGIN" -> {//点击登录

                    // In silent login mode the channel actions show a loading screen and no intent
                    // is returned. Any other mode opens LoginActivity.
                    if (Libs.get().getLoginMode() == Constant.LOGIN_MODEL_SILENT) {
                        ChannelActionsManager.getChannelActions()
                            .openLoginLoadingActivity(context, false)
                    } else {
                        intent = Intent(context, LoginActivity::class.java)
                    }
                }

                "OPEN_HISTORY",//观看记录
                "OPEN_COLLECTION",//喜爱列表
                "OPEN_SUBSCRIBE",//订阅列表
                "OPEN_FOCUS",//关注列表
                "OPEN_USERCENTER" -> {
                    // These five actions share one target and differ only in the action_type extra
                    // that launchIntent copies from the bundle.
                    intent = Intent(context, CollectionDetailActivity::class.java)
                }

                "OPEN_ADDCOUPON" -> {//添加优惠券
                    intent = Intent()
                    intent.putExtra("support_external_jump", "true")
                    UserCenter.jumpUserCenter(CouponActivity::class.java.name, null)
                }

                "OPEN_VIPPAY", "OPEN_PRODUCT_BUY" -> {//购买
                    // Purchase, points-membership and VIP-center actions all resolve to
                    // MemberCenterActivity.
                    intent = Intent(context, MemberCenterActivity::class.java)

                }
                "OPEN_POINT_MEMBERPURCHASE" -> {//积分会员开通
                    intent = Intent(context, MemberCenterActivity::class.java)
                }

                "OPEN_VIPCENTER" -> {//会员中心
                    intent = Intent(context, MemberCenterActivity::class.java)

                }
                "OPEN_GAMEDETAIL" -> {
                    intent = Intent(context, RaceActivity::class.java)

                }
                "OPEN_BD_LIST" -> {
                    intent = Intent(context, RankDetailActivity::class.java)
                }
                "OPEN_ORDER_INFO" -> {//订单详情页
                    intent = Intent()
                    intent.putExtra("support_external_jump", "true")
                    // The caller's bundle goes to LoginInterceptor. The placeholder keeps
                    // launchIntent from starting a second screen.
                    LoginInterceptor.launchTarget(OrderInfoActivity::class.java.name,bundle)

                }

                "OPEN_POINT_MOBILEBIND" -> {//绑定手机
                    intent = Intent()
                    intent.putExtra("support_external_jump", "true")
                    LoginInterceptor.launchTarget(UserInfoActivity::class.java.name, null)

                }


                "OPEN_USER_PROTOCOL" -> {//用户协议
                    // The page opens as H5 when the device supports URIs or when no weex base URL
                    // is configured; otherwise a toast is shown.
                    var weex = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP_WEEX")

                    val url = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP")
                    if (DeviceUtil.isSupportUri() || TextUtils.isEmpty(weex)) {
                        intent = Intent(context, SpecialActivity::class.java)
                        // Writes into the caller's bundle rather than the intent. launchIntent's
                        // putExtras then carries these extras over and replaces any action_uri the
                        // caller sent. With base B, version V and flavor F the result is
                        // "B?page=userProtocol&version=V&source=登录页&LoginFlag=F", with values not
                        // URL-encoded.
                        bundle!!.putBoolean("IS_H5", true)
                        bundle.putString(
                            "action_uri",
                            url +
                                    "?page=userProtocol" +
                                    "&version=" + VersionUtil.getVersionName(AppContextHolder.getContext()) +
                                    "&source=登录页" +
                                    "&LoginFlag=" + Libs.get().getFlavor()
                        )
                    } else {
                        ToastUtils.makeToastFromResource(
                            context,
                            R.string.not_support_offline_type, Toast.LENGTH_LONG
                        ).show()
                    }

                }
                "OPEN_ABOUTUS", "OPEN_POINT_OFFCIALACCOUNT" -> {//关于我们->关于我的
                    intent = Intent()
                    intent.putExtra("support_external_jump", "true")
                    // Both actions open AboutMineActivity through LoginInterceptor without the
                    // bundle, and return a placeholder.
                    LoginInterceptor.launchTarget(AboutMineActivity::class.java.name, null)

                }

                "OPEN_HELP_FEEDBACK" -> {//应用设置 ->帮助与反馈   weex
                    var weex = BootGuide.getBaseUrl("Help_FeedBack_WEEX_2022")
                    val url = BootGuide.getBaseUrl("Help_FeedBack_H5_2022")
                    // This uses the same rule as the user-protocol branch. The bundle's action_uri
                    // becomes the H5 base followed by "?pageEntry=应用设置".
                    if (DeviceUtil.isSupportUri() || TextUtils.isEmpty(weex)) {
                        intent = Intent(context, SpecialActivity::class.java)
                        bundle!!.putBoolean("IS_H5", true)
                        bundle.putString("action_uri", "$url?pageEntry=应用设置")
                    } else {
                        ToastUtils.makeToastFromResource(
                            context,
                            R.string.not_support_offline_type, Toast.LENGTH_LONG
                        ).show()
                    }

                }

                "OPEN_LINK" -> {
                    // Unlike the protocol and help branches, this one relies on the action_uri the
                    // caller already put in the bundle.
                    intent = Intent(context, SpecialActivity::class.java)
                    intent.putExtra("IS_H5", true)
                }

                "OPEN_AUTO_RENEW" -> {
                    intent = Intent()
                    intent.putExtra("support_external_jump", "true")
                    // The auto-renew, grade, purchase-history and movie-ticket actions pass the
                    // caller's bundle to LoginInterceptor and return placeholders.
                    LoginInterceptor.launchTarget(RenewalManageActivity::class.java.name,bundle)
                }


                "OPEN_GROW_LEVEL" -> {
                    intent = Intent()
                    intent.putExtra("support_external_jump", "true")
                    LoginInterceptor.launchTarget(MyGradeActivity::class.java.name,bundle)
                }


                "OPEN_PURCHASE_HISTORY" -> { //购买记录
                    intent = Intent()
                    intent.putExtra("support_external_jump", "true")
                    LoginInterceptor.launchTarget(MyOrderActivity::class.java.name,bundle)

                }

                "OPEN_MOVIE_TICKET" -> { //我的电影票
                    intent = Intent()
                    intent.putExtra("support_external_jump", "true")
                    LoginInterceptor.launchTarget(TicketActivity::class.java.name,bundle)

                }

                "OPEN_CASHIER" -> {//个性化收银台
                    // No intent is set, so launchIntent returns false even though LoginInterceptor
                    // was called.
                    LoginInterceptor.launchTarget(PersonalizedCashierActivity::class.java.name,bundle)

                }

                else -> {
                    // Reached for any unlisted or null action_type; it leaves the intent null.
                    ToastUtils.makeToastFromResource(
                        context,
                        R.string.not_support_direct_type, Toast.LENGTH_LONG
                    ).show()
                }

            }

        } catch (ex: Exception) {
            // Only logged. The method returns whatever intent existed when the exception was
            // thrown.
            Logger.error(TAG, ex.toString())
        }
        // Logs the result at error level on every path, including a null intent.
        Logger.error(TAG, "create Intent=$intent")
        return intent
    }


    /**
     * Clears the selector so resolution depends on the intent's own fields. Then it ANDs the flags
     * with the inverted mask of the four URI-grant flags; for example, 0x10000001 becomes
     * 0x10000000 because READ (0x1) is removed.
     */
    private fun restrictParsedIntent(parsed: Intent): Intent? {
        parsed.setSelector(null)
        parsed.flags = parsed.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
        val appContext = MainPageHelper.getContext()
        // An intent that resolves to no activity is still returned. launchIntent's startActivity
        // will then fail and return false.
        val info = parsed.resolveActivityInfo(appContext.packageManager, 0) ?: return parsed
        // This rejects only non-exported activities in this app's own package. Activities in other
        // packages, and exported ones here, pass through.
        if (info.packageName == appContext.packageName && !info.exported) {
            return null
        }
        return parsed
    }

    /**
     * Splits at the first '=' only when the key is non-empty. For example, "a=b=c" gives
     * ["a","b=c"], "flag" gives ["flag"] and "=x" gives ["=x"]. A null receiver gives null, and an
     * exception falls back to a one-element list.
     */
    private fun String?.parseKeyValue(): List<String>? {
        try {
            this?.let {
                val indexOf = it.indexOf("=")
                return if (indexOf > 0) {
                    val key = it.substring(0, indexOf)
                    val value = it.substring(indexOf + 1)
                    arrayListOf(key, value)
                } else {
                    arrayListOf(it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return this?.let { arrayListOf(it) }
        }
        return null
    }


}

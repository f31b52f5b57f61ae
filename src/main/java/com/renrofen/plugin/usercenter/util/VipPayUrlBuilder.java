/*
 * Assembles the relative URL of the purchase page from a Bundle of content and product extras plus
 * app and device state. buildPayUrl picks a path, then appends a fixed sequence of query
 * parameters. Their values come from the bundle, VersionUtil, SensorData, CityCodeManager and
 * Libs. buildPayUrlWithProducts first joins the products' keys into the bundle's PRODUCT_KEY
 * entry, then delegates. Values are appended as they are, without URL encoding.
 */
package com.renrofen.plugin.usercenter.util;

import com.renrofen.util.VersionUtil;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrofen.AppContext;
import com.renrofen.host.libary.SensorData;
import com.renrofen.libs.Libs;
import com.renrofen.model.CityCodeManager;
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity;
import com.renrofen.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class VipPayUrlBuilder {

    /**
     * 购买URL
     *
     * @param bundle fow 购买页面  不传时根据 source 选择路由
     *               contentId 内容ID
     *               contentUUID 内容UUID
     *               contentType  内容类型
     *               vipProductId / productId 产品ID
     *               title 内容标题
     *               source 产品来源
     *               payStatus 支付状态
     *               vipFlag 会员标识
     *               entryPoint 入口标识
     * @param defaultPath bundle 中没有 fow 时使用的路径
     * @return 购买URL
     */
    public static String buildPayUrl(Bundle bundle, String defaultPath) {

        StringBuffer stringBuffer = new StringBuffer();

        String fow = null;
        String productId = null;
        // Sent as openTkt and never changed.
        String privivalege = "true";
        String prdKeys = null;
        String contentId = "";
        String contentUUID;
        String contentType;
        String contentName = "";
        String source = "";
        String payStatus = "";
        String vipFlag = "";
        // contentUUID, contentType and entryPoint are assigned in both branches below, so they
        // need no initial value here.
        String entryPoint;

        // Absent or empty extras become empty strings. The exceptions are fow, which falls back to
        // defaultPath, and productId, which prefers vipProductId over productId.
        if (bundle != null) {
            fow = bundle.getString("fow");
            fow = TextUtils.isEmpty(fow) ? defaultPath : fow;
            contentId = TextUtils.isEmpty(bundle.getString("contentId")) ? "" : bundle.getString("contentId");
            contentUUID = TextUtils.isEmpty(bundle.getString("contentUUID")) ? "" : bundle.getString("contentUUID");
            contentType = TextUtils.isEmpty(bundle.getString("contentType")) ? "" : bundle.getString("contentType");
            productId = TextUtils.isEmpty(bundle.getString("vipProductId")) ? (TextUtils.isEmpty(bundle.getString("productId")) ? "" : bundle.getString("productId")) : bundle.getString("vipProductId");
            contentName = TextUtils.isEmpty(bundle.getString("title")) ? "" : bundle.getString("title");
            source = TextUtils.isEmpty(bundle.getString("source")) ? "" : bundle.getString("source");
            payStatus = TextUtils.isEmpty(bundle.getString("payStatus")) ? "" : bundle.getString("payStatus");
            vipFlag = TextUtils.isEmpty(bundle.getString("vipFlag")) ? "" : bundle.getString("vipFlag");
            entryPoint = TextUtils.isEmpty(bundle.getString("entryPoint")) ? "" : bundle.getString("entryPoint");
            // PRODUCT_KEY takes precedence over prdKey. Either one is a comma-separated list whose
            // entry count becomes prdShow. Example: "a,b,c" gives prdShow=3, while an empty list
            // gives prdShow=4.
            prdKeys = TextUtils.isEmpty(bundle.getString("PRODUCT_KEY")) ? bundle.getString("prdKey") : bundle.getString("PRODUCT_KEY");
            if (prdKeys == null) {
                prdKeys = "";
            }
        } else {
            fow = defaultPath;
            productId = "";
            prdKeys = "";
            contentUUID = "";
            contentType = "";
            entryPoint = "";
        }


        // The source-based routes run only when both the bundle's fow and defaultPath are empty.
        // With a null bundle, source stays empty and the final branch is taken.
        if (!TextUtils.isEmpty(fow)) {
            stringBuffer.append(fow);
        } else if ("TX_CP".equals(source) || "NEWTV".equals(source)) {
            // Example: source TX_CP with vipFlag 4 and no PRODUCT_KEY routes to /YSvip?; adding a
            // PRODUCT_KEY routes to /YSvipPay? instead.
            if ("4".equals(vipFlag) && TextUtils.isEmpty(bundle.getString("PRODUCT_KEY"))) {
                stringBuffer.append("/YSvip?");
            } else {
                stringBuffer.append("/YSvipPay?");

            }
        } else if ("PURE_TX".equals(source)) {
            // For PURE_TX the same choice depends on payStatus 7 rather than on vipFlag.
            if ("7".equals(payStatus) && TextUtils.isEmpty(bundle.getString("PRODUCT_KEY"))) {
                stringBuffer.append("/YSvip?");
            } else {
                stringBuffer.append("/YSvipPay?");

            }
        } else {
            stringBuffer.append("/YSvipPay?");
        }
        // fow is appended as given and productId= follows it directly, so any ? or & separator has
        // to be part of fow already.
        stringBuffer.append("productId=")
                .append(productId)
                .append("&")
                .append("openTkt=")
                .append(privivalege)
                .append("&")
                .append("prdKeys=")
                .append(prdKeys)
                .append("&")
                .append("contentId=")
                .append(contentId)
                .append("&")
                .append("contentUUID=")
                .append(contentUUID)
                .append("&")
                .append("contentType=")
                .append(contentType)
                .append("&")
                .append("contentName=")
                .append(contentName)
                .append("&")
                .append("vipFlag=")
                .append(vipFlag)
                .append("&")
                .append("payStatus=")
                .append(payStatus)
                .append("&")
                .append("tvVersion=")
                .append(VersionUtil.getVersionName(AppContext.getContext()))
                .append("&")
                .append("source=")
                .append(source)
                .append("&")
                .append("isStart=")
                .append(SensorData.is_start)
                .append("&")
                .append("entryPoint=")
                .append(entryPoint)
                .append("&")
                .append("provinceCode=")
                .append(CityCodeManager.getProvinceCode())
                .append("&")
                .append("cityCode=")
                .append(CityCodeManager.getCityCode())
                .append("&")
                .append("LoginFlag=")
                .append(Libs.get().getFlavor())
                .append("&")
                .append("prdShow=")
                .append(TextUtils.isEmpty(prdKeys)? "4" : prdKeys.split(",").length);

        // Only the two zhiboxing flavors add deviceId, taken from SensorData.chipId.
        if(Libs.get().getFlavor().equals("zhiboxing") || Libs.get().getFlavor().equals("zhiboxing_newtv")) {
            stringBuffer.append("&")
                    .append("deviceId=")
                    .append(SensorData.chipId);
        }
        return stringBuffer.toString();
    }

    /**
     * The caller's bundle is modified when products yield any key. It must then be non-null,
     * because PRODUCT_KEY is written into it.
     */
    public static String buildPayUrlWithProducts(Bundle bundle, String defaultPath, List<ProductsEntity> products){
        ArrayList<String> prdKeys = PayUtils.INSTANCE.collectPrdKeys(products);
        // With no keys the bundle is left unchanged, and any PRODUCT_KEY already in it still
        // applies.
        if(prdKeys.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            // Example: keys a, b and c become "a,b,c", with commas only between entries.
            for (int i = 0; i < prdKeys.size(); i++) {
                stringBuffer.append(prdKeys.get(i));
                if(i != prdKeys.size() - 1) {
                    stringBuffer.append(",");
                }
            }
            bundle.putString("PRODUCT_KEY", stringBuffer.toString());
        }
        return buildPayUrl(bundle, defaultPath);
    }

}

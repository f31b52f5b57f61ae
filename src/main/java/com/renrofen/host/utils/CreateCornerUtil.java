/*
 * Decorates a poster's ViewGroup with up to four corner badge images, a separate VIP badge, an ad
 * badge, and two text overlays: a recent-update line at bottom-left and a grade at bottom-right.
 * Each overlay is looked up by a string tag before it is created, so repeated calls on a reused
 * container reuse views instead of stacking new ones. processSuperScript fetches the corner items
 * on an io thread and hands them to processSuperscript on the main thread. That method creates
 * missing placeholders, fills the positions named by the items, hides the rest, then updates or
 * removes the text overlays. CORNER_HEIGHT is shared static state, set on the first
 * processSuperscript call.
 */
package com.renrofen.host.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.AppContext;
import com.renrofen.AppContextHolder;
import com.renrofen.SuperScriptHandler;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.Program;
import com.renrofen.core.log.Logger;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.sport.R;
import com.renrofen.util.ActivityUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateCornerUtil {
    private static final String TAG = "CreateCornerUtil";

    /**
     * Starts as WRAP_CONTENT and is replaced by the height_38px pixel size the first time
     * processSuperscript runs. The value is shared by every container, so badges created before
     * that call (for example by processAdSuperScript) keep WRAP_CONTENT height.
     */
    private static int CORNER_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Badge width in raw pixels, used as-is in every corner's LayoutParams with no density
     * scaling.
     */
    private static int CORNER_WIDTH = 300;

    /**
     * Each badge ImageView carries one of these as its tag, and every add method looks its view up
     * by that tag before creating a new one.
     */
    public static final String BLOCK_CORNER_LEFT_TOP = "CORNER_LEFT_TOP";

    public static final String BLOCK_CORNER_LEFT_BOTTOM = "CORNER_LEFT_BOTTOM";

    public static final String BLOCK_CORNER_RIGHT_TOP = "CORNER_RIGHT_TOP";

    public static final String BLOCK_VIP_CORNER_RIGHT_TOP = "CORNER_VIP_RIGHT_TOP";

    public static final String BLOCK_CORNER_RIGHT_BOTTOM = "CORNER_RIGHT_BOTTOM";

    private static final Pattern DATE_PATTERN = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");

    private static final Pattern INT_PATTERN = Pattern.compile("\\d+");

    /**
     * Resolves a dimension resource to whole pixels through the application context, so the result
     * does not depend on the caller's context.
     */
    private static int getDimenValue(int dimen) {
        return AppContext.getContext().getResources().getDimensionPixelSize(dimen);
    }

    /**
     * Shows the grade at the bottom-right, reusing the TEXT_GRADE_MSG view if one exists. A true
     * showType means a position-4 badge is shown, and the method returns without touching the
     * overlay. Values meaning no grade (empty, "null", "0", "0.0") remove the overlay. "10.0" is
     * shortened to "10", so a label of 10.0 reads 10 while 8.5 stays 8.5.
     */
    private static void addGradeMsgText(Context context, String message, String superscript, ViewGroup container, boolean showType
            , boolean replace) {
        if (showType) return;
        TextView textView = container.findViewWithTag("TEXT_GRADE_MSG");
        if (TextUtils.isEmpty(message) || TextUtils.equals(message, "null") || TextUtils.equals(message, "0.0") || TextUtils.equals(message, "0")) {
            removeGradeMsg(container);
            return;
        }
        if ("10.0".equals(message)) {
            message = "10";
        }


        if (textView == null) {
            textView = new TextView(context);
            FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textLp.gravity = Gravity.END | Gravity.BOTTOM;
            int rightMargin = getDimenValue(R.dimen.width_12px);
            int bottomMargin = getDimenValue(R.dimen.height_11px);
            textLp.rightMargin = rightMargin;
            textLp.bottomMargin = bottomMargin;

            ActivityUtils.setTextSize(context, textView, 22);
            textView.setTextColor(Color.parseColor("#FF50E3C2"));
            textView.setLayoutParams(textLp);
            textView.setBackgroundResource(R.drawable.update_item_black_bg);
            textView.setTag("TEXT_GRADE_MSG");
            container.addView(textView, textLp);
        }
        // Without replace, a non-empty tip keeps the grade's layout space but hides it. In any
        // other case it is made visible again, which undoes a GONE set earlier by
        // addRightBottomSuperscript.
        if (!replace && !TextUtils.isEmpty(superscript)) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }

        textView.setText(message);
    }

    /**
     * Strips a leading "layout_", so "layout_012" and "012" both compare as "012" and pass, while
     * "layout_005" becomes "005" and fails. The id must be non-null, because startsWith on null
     * throws; processSuperscript catches and logs that.
     */
    private static boolean isAllowRecentMsg(String sourceBlockId) {
        if (sourceBlockId.startsWith("layout_")) {
            sourceBlockId = sourceBlockId.substring(7);
        }
        return TextUtils.equals(sourceBlockId, "002") || TextUtils.equals(sourceBlockId, "003") || TextUtils.equals(sourceBlockId, "004")
                || TextUtils.equals(sourceBlockId, "008") || TextUtils.equals(sourceBlockId, "009")
                || TextUtils.equals(sourceBlockId, "010") || TextUtils.equals(sourceBlockId, "011")
                || TextUtils.equals(sourceBlockId, "012") || TextUtils.equals(sourceBlockId, "013")
                || TextUtils.equals(sourceBlockId, "014") || TextUtils.equals(sourceBlockId, "015")
                || TextUtils.equals(sourceBlockId, "016") || TextUtils.equals(sourceBlockId, "017")
                || TextUtils.equals(sourceBlockId, "018") || TextUtils.equals(sourceBlockId, "019")
                || TextUtils.equals(sourceBlockId, "021") || TextUtils.equals(sourceBlockId, "023")
                || TextUtils.equals(sourceBlockId, "056") || TextUtils.equals(sourceBlockId, "158")
                || TextUtils.equals(sourceBlockId, "159") || TextUtils.equals(sourceBlockId, "161")
                || TextUtils.equals(sourceBlockId, "162") || TextUtils.equals(sourceBlockId, "163")
                || TextUtils.equals(sourceBlockId, "164") || TextUtils.equals(sourceBlockId, "165")
                || TextUtils.equals(sourceBlockId, "166") || TextUtils.equals(sourceBlockId, "198")
                || TextUtils.equals(sourceBlockId, "199") || TextUtils.equals(sourceBlockId, "167");
    }

    /**
     * Shows the recent-update line at the bottom-left, single-line and ellipsized at the end, with
     * width_50px left free at the right edge. A true showType means a position-3 badge is shown,
     * and the method returns with the overlay unchanged.
     */
    private static void addRecentMsgText(Context context, String message, String superscript, ViewGroup container, boolean showType
            , boolean replace) {
        if (showType) return;
        TextView textView = (TextView) container.findViewWithTag("TEXT_RECENT_MSG");

        if (TextUtils.isEmpty(message) || TextUtils.equals(message, "null")) {
            removeRecentMsg(container);
            return;
        }

        if (textView == null) {
            int leftMargin = getDimenValue(R.dimen.width_12px);
            int bottomMargin = getDimenValue(R.dimen.height_11px);
            int rightMargin = getDimenValue(R.dimen.width_50px);

            textView = new TextView(context);
            FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textLp.gravity = Gravity.START | Gravity.BOTTOM;
            textLp.leftMargin = leftMargin;
            textLp.rightMargin = rightMargin;
            textLp.bottomMargin = bottomMargin;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.height_22px));
            textView.setTextColor(Color.WHITE);
            textView.setLayoutParams(textLp);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setBackgroundResource(R.drawable.update_item_black_bg);
            textView.setTag("TEXT_RECENT_MSG");
            container.addView(textView, textLp);
        }

        if (!replace && !TextUtils.isEmpty(superscript)) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }

        // The first run of digits is wrapped in a white font tag and rendered through
        // Html.fromHtml, so "Updated to 12" becomes "Updated to <font color='#FFFFFF'>12</font>".
        // If that first number is exactly "0", the overlay is removed instead. Text without digits
        // is set as plain text.
        Matcher matcher = INT_PATTERN.matcher(message);
        if (matcher.find()) {
            String result = matcher.group(0);
            if (!TextUtils.isEmpty(result)) {
                if (!TextUtils.equals("0", result)) {
                    String newResult = String.format("<font color='#FFFFFF'>%s</font>", result);
                    String content = message.replace(result, newResult);
                    textView.setText(Html.fromHtml(content));
                } else {
                    removeRecentMsg(container);
                }
            } else {
                textView.setText(message);
            }
        } else {
            textView.setText(message);
        }
    }

    /**
     * Removes the overlay rather than hiding it, so the next add call rebuilds it with fresh
     * layout params.
     */
    private static void removeRecentMsg(ViewGroup container) {
        TextView textView = container.findViewWithTag("TEXT_RECENT_MSG");
        if (textView != null) {
            container.removeView(textView);
        }
    }

    /**
     * Same as removeRecentMsg, for the grade overlay.
     */
    private static void removeGradeMsg(ViewGroup container) {
        TextView textView = container.findViewWithTag("TEXT_GRADE_MSG");
        if (textView != null) {
            container.removeView(textView);
        }
    }

    /**
     * margin is used as the child index in addView, so it sets the badge's drawing order among the
     * container's children rather than a spacing. No gravity is set, so FrameLayout puts the badge
     * at the top-left, offset by the 12px dimens.
     */
    private static void addLeftTopSuperscript(Context context, CornerItem item, ViewGroup container,
                                              int margin) {
        ImageView corner = container.findViewWithTag(BLOCK_CORNER_LEFT_TOP);
        if (corner == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    CORNER_WIDTH, CORNER_HEIGHT);
            lp.leftMargin = getDimenValue(R.dimen.width_12px);
            lp.topMargin = getDimenValue(R.dimen.height_12px);

            corner = new ImageView(context);
            corner.setLayoutParams(lp);
            corner.setScaleType(ImageView.ScaleType.CENTER);
            corner.setTag(BLOCK_CORNER_LEFT_TOP);
            container.addView(corner, margin, lp);
        }

        showCorner(item, corner, ImageView.ScaleType.FIT_START);
    }

    /**
     * A bottom-left badge takes the same spot as the recent-update overlay, so that text is
     * cleared and set GONE first. The badge view is created once per container, and the layout_005
     * bottom margin is fixed at that moment, so later calls with another block id keep it.
     */
    private static void addLeftBottomSuperscript(Context context, String sourceBlockId, CornerItem item,
                                                 ViewGroup container,
                                                 int margin) {
        View recentMsg = container.findViewWithTag("TEXT_RECENT_MSG");
        if (recentMsg != null) {
            ((TextView) recentMsg).setText("");
            recentMsg.setVisibility(View.GONE);
        }

        ImageView corner = container.findViewWithTag(BLOCK_CORNER_LEFT_BOTTOM);
        if (corner == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    CORNER_WIDTH, CORNER_HEIGHT);
            lp.leftMargin = ActivityUtils.getScaledSize(12, 0);
            if (TextUtils.equals(sourceBlockId, "layout_005")) {
                lp.bottomMargin = ActivityUtils.getScaledSize(101, 1);
            } else {
                lp.bottomMargin = getDimenValue(R.dimen.height_12px);
            }
            lp.gravity = Gravity.BOTTOM;

            corner = new ImageView(context);
            corner.setTag(BLOCK_CORNER_LEFT_BOTTOM);
            corner.setLayoutParams(lp);
            container.addView(corner, margin, lp);
        }

        showCorner(item, corner, ImageView.ScaleType.FIT_START);
    }

    /**
     * If a VIP badge already sits at the top-right, the regular top-right badge is neither created
     * nor updated, so the VIP badge keeps that corner.
     */
    private static void addRightTopSuperscript(Context context, CornerItem item, ViewGroup container,
                                               int margin) {

        ImageView vipCornerView = container.findViewWithTag(BLOCK_VIP_CORNER_RIGHT_TOP);
        if (vipCornerView != null)
            return;

        ImageView corner = container.findViewWithTag(BLOCK_CORNER_RIGHT_TOP);
        if (corner == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    CORNER_WIDTH, CORNER_HEIGHT);
            lp.rightMargin = getDimenValue(R.dimen.width_12px);
            lp.topMargin = getDimenValue(R.dimen.height_12px);
            lp.gravity = Gravity.END;

            corner = new ImageView(context);
            corner.setTag(BLOCK_CORNER_RIGHT_TOP);
            corner.setLayoutParams(lp);
            container.addView(corner, margin, lp);
        }

        showCorner(item, corner, ImageView.ScaleType.FIT_END);

    }

    /**
     * Creates or refreshes the BLOCK_VIP_CORNER_RIGHT_TOP badge. Its presence is what makes
     * addRightTopSuperscript skip the regular top-right badge.
     */
    private static void addVipSuperscript(Context context, CornerItem item, ViewGroup container,
                                          int margin) {

        ImageView corner = container.findViewWithTag(BLOCK_VIP_CORNER_RIGHT_TOP);
        if (corner == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    CORNER_WIDTH, CORNER_HEIGHT);
            lp.rightMargin = ActivityUtils.getScaledSize(12, 0);
            lp.topMargin = ActivityUtils.getScaledSize(12, 1);
            lp.gravity = Gravity.END | Gravity.TOP;

            corner = new ImageView(context);
            corner.setTag(BLOCK_VIP_CORNER_RIGHT_TOP);
            corner.setLayoutParams(lp);
            container.addView(corner, margin, lp);
        }

        showCorner(item, corner, ImageView.ScaleType.FIT_END);
    }

    /**
     * Mirrors addLeftBottomSuperscript for the bottom-right corner: the grade overlay is cleared
     * and set GONE before the badge is shown.
     */
    private static void addRightBottomSuperscript(Context context, String sourceBlockId, CornerItem item,
                                                  ViewGroup container, int margin) {
        View gradeTextView = container.findViewWithTag("TEXT_GRADE_MSG");
        if (gradeTextView != null) {
            ((TextView) gradeTextView).setText("");
            gradeTextView.setVisibility(View.GONE);
        }

        ImageView corner = container.findViewWithTag(BLOCK_CORNER_RIGHT_BOTTOM);
        if (corner == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    CORNER_WIDTH, CORNER_HEIGHT);
            if (TextUtils.equals(sourceBlockId, "layout_005")) {
                lp.bottomMargin = ActivityUtils.getScaledSize(101, 1);
            } else {
                lp.bottomMargin = getDimenValue(R.dimen.height_12px);
            }
            lp.rightMargin = getDimenValue(R.dimen.width_12px);
            lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;

            corner = new ImageView(context);
            corner.setTag(BLOCK_CORNER_RIGHT_BOTTOM);
            corner.setLayoutParams(lp);
            container.addView(corner, margin, lp);
        }

        showCorner(item, corner, ImageView.ScaleType.FIT_END);
    }

    /**
     * A null item returns before anything changes, which is how placeholder badges are created
     * empty. For a position-2 item whose cornerImg is the literal "vip", the URL comes from the
     * MARK_VIPPRODUCTID template formatted with cornerId. If that template is empty, the code
     * falls through and passes "vip" itself to the loader. An empty cornerImg makes the view
     * visible but loads nothing, so any earlier image stays in place.
     */
    private static void showCorner(CornerItem item, ImageView corner, ImageView.ScaleType scaleType) {
        if (item == null) {
            return;
        }
        corner.setVisibility(View.VISIBLE);
        String cornerImg = item.cornerImg;
        //加载图标
        if (!TextUtils.isEmpty(cornerImg)) {
            if (TextUtils.equals("2", item.cornerPosition) && TextUtils.equals("vip", item.cornerImg)) {
                String url = BootGuide.getBaseUrl("MARK_VIPPRODUCTID");
                if (!TextUtils.isEmpty(url)) {
                    //加载VIP视频标识
                    String icon = String.format(url, item.cornerId);
                    ImageLoader.loadImage(new IImageLoader.Builder(corner, AppContext.getContext(), icon)
                            .setScaleType(scaleType));
                    return;
                }
            }
            ImageLoader.loadImage(new IImageLoader.Builder(corner, AppContext.getContext(), cornerImg)
                    .setScaleType(scaleType));
        }

    }

    /**
     * The corner lookup runs on the scheduler returned by Schedulers.io(). The views are touched
     * only on the main thread.
     */
    public static void processSuperScript(SuperScriptHandler.SuperScriptParams params) {
        // Only building and subscribing the chain sits inside this try; the lookup and the view
        // update run later on their own threads. The emitter sends a single list and never
        // completes.
        try {
            Observable
                    .<List<CornerItem>>create(emitter ->
                            emitter.onNext(SuperScriptManager.getInstance().findSuitCornerItem(params.getPayload(), params.getMargin()))
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cornerItems -> {
                        processSuperscript(params.getContext(), cornerItems, params.getSourceId(), params.getPosition(),
                                params.getType(), params.getLabel(), params.getTip(), params.getContainer(), params.getMargin(), params.isVisible(),
                                params.getPayload());
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "processSuperScript: " + e.getMessage());
        }
    }

    /**
     * margin receives the caller's position and serves as the addView child index for every badge.
     * Views are built with AppContextHolder's context, not the context argument. The tip arrives
     * as top, the recent-update text as type, the grade as label, and renew says whether overlays
     * may be shown.
     */
    @SuppressLint("CheckResult")
    private static void processSuperscript(Context context, List<CornerItem> item, String posterSourceBlockId, int margin,
                                           String type, String label, String top, ViewGroup container, int marginTopB,
                                           boolean renew, Object object) {
        if (container == null) {
            return;
        }

        // The check is on the shared static field, so the pixel height is resolved only on the
        // first call.
        if (CORNER_HEIGHT == ViewGroup.LayoutParams.WRAP_CONTENT) {
            CORNER_HEIGHT = getDimenValue(R.dimen.height_38px);
        }

        Context mContext = AppContextHolder.getContext();

        List<CornerItem> allowedCornerTemplate = item == null ? new ArrayList<>() : item;

        // Each position's view is looked up before any placeholder is made. A placeholder created
        // here is not in these locals, so the hide step below skips it, but it holds no image
        // because showCorner ignores the null item.
        ImageView cornerLeftTopView = container.findViewWithTag(BLOCK_CORNER_LEFT_TOP);
        if (cornerLeftTopView == null) {
            addLeftTopSuperscript(mContext, null, container, margin);
        }

        ImageView cornerLeftBottomView = container.findViewWithTag(BLOCK_CORNER_LEFT_BOTTOM);
        if (cornerLeftBottomView == null) {
            addLeftBottomSuperscript(mContext, posterSourceBlockId, null, container, margin);
        }

        ImageView cornerRightTopView = container.findViewWithTag(BLOCK_CORNER_RIGHT_TOP);
        if (cornerRightTopView == null) {
            addRightTopSuperscript(mContext, null, container, margin);
        }

        ImageView cornerRightBottomView = container.findViewWithTag(BLOCK_CORNER_RIGHT_BOTTOM);
        if (cornerRightBottomView == null) {
            addRightBottomSuperscript(mContext, posterSourceBlockId, null, container, margin);
        }


        // Records which positions received an item: cornerPosition "1" is top-left, "2" top-right,
        // "3" bottom-left and "4" bottom-right. Other values are ignored. Two items for the same
        // position both draw into the one view, and the later item's image is loaded last.
        List<String> showType = new ArrayList<>();
        if (allowedCornerTemplate != null && allowedCornerTemplate.size() > 0) {
            for (CornerItem cornerTemplate : allowedCornerTemplate) {
                if ("1".equals(cornerTemplate.cornerPosition)) {
                    addLeftTopSuperscript(mContext, cornerTemplate, container, margin);
                    showType.add("1");
                } else if ("3".equals(cornerTemplate.cornerPosition)) {
                    addLeftBottomSuperscript(mContext, posterSourceBlockId, cornerTemplate, container, margin);
                    showType.add("3");
                } else if ("2".equals(cornerTemplate.cornerPosition)) {
                    addRightTopSuperscript(mContext, cornerTemplate, container, margin);
                    showType.add("2");
                } else if ("4".equals(cornerTemplate.cornerPosition)) {
                    addRightBottomSuperscript(mContext, posterSourceBlockId, cornerTemplate, container, margin);
                    showType.add("4");
                }
            }
        }

        // Positions with no item this time are hidden, not removed, so a reused container keeps
        // the views for the next call.
        if (showType.indexOf("1") == -1 && cornerLeftTopView != null) {
            cornerLeftTopView.setVisibility(View.GONE);
        }

        if (showType.indexOf("3") == -1 && cornerLeftBottomView != null) {
            cornerLeftBottomView.setVisibility(View.GONE);
        }

        if (showType.indexOf("2") == -1 && cornerRightTopView != null) {
            cornerRightTopView.setVisibility(View.GONE);
        }

        if (showType.indexOf("4") == -1 && cornerRightBottomView != null) {
            cornerRightBottomView.setVisibility(View.GONE);
        }

        try {
            // For blocks that fail isAllowRecentMsg, a renew call without a tip leaves both
            // overlays as they are. Every other case removes both overlays.
            if (!isAllowRecentMsg(posterSourceBlockId)) {
                if (renew && TextUtils.isEmpty(top))
                    return;
                removeGradeMsg(container);
                removeRecentMsg(container);
                return;
            }
            // Recent message is hidden for ads and for programs currently in their live time
            boolean showRecentMsg = true;
            if (object instanceof Program) {
                Program program = (Program) object;
                if (program.isAd() == 1) {
                    showRecentMsg = false;
                } else if (program.getVideo() != null) {
                    LiveInfo liveInfo = new LiveInfo(program.getTitle(), program.getVideo());
                    showRecentMsg = !liveInfo.isLiveTime();
                    Logger.e(TAG, "processSuperscript: " + showRecentMsg);
                }
            }
            // The recent line needs text, renew and showRecentMsg. showType.contains("3") lets
            // addRecentMsgText stay out of a shown bottom-left badge. For example, an ad program
            // with type "Updated to 12" and renew true still has its overlay removed.
            if (!TextUtils.isEmpty(type) && renew && showRecentMsg) {
                Logger.e("recentMsg", type);
                addRecentMsgText(mContext, type, top, container, showType.contains("3"), renew);
            } else {
                removeRecentMsg(container);
            }

            // The grade follows the same rule without the program check, and a position-4 badge
            // makes addGradeMsgText return early.
            if (!TextUtils.isEmpty(label) && renew) {
                Logger.e("grade", label);
                addGradeMsgText(mContext, label, top, container, showType.contains("4"), renew);
            } else {
                removeGradeMsg(container);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "processSuperscript: " + e.getMessage());
        }
    }

    private static String getVipIconUrl(String imgPath) {
        return "";
    }

    /**
     * Adds a VIP badge only when getVipIconUrl gives a non-empty URL for imgPath. Otherwise it
     * removes any existing VIP badge, which lets addRightTopSuperscript place the regular
     * top-right badge again. The containment test matches any substring of "1|3|4", so "3" and
     * "3|4" pass while "2" does not.
     */
    public static void processVipSuperScript(Context context, String imgPath, String vipProductId, int margin, ViewGroup container) {
        if (container == null)
            return;

        boolean needVipCorner = false;
        String vipIcon = "";
        if (!TextUtils.isEmpty(imgPath) && "1|3|4".contains(imgPath)) {
            vipIcon = getVipIconUrl(imgPath);
            if (!TextUtils.isEmpty(vipIcon))
                needVipCorner = true;
        }

        if (needVipCorner) {
            // The item is built as a position-2 "vip" entry, so showCorner takes its
            // MARK_VIPPRODUCTID template path.
            CornerItem item = new CornerItem();
            item.cornerImg = "vip";
            item.cornerPosition = "2";
            addVipSuperscript(context, item, container, margin);
        } else {
            ImageView vipCornerView = container.findViewWithTag(BLOCK_VIP_CORNER_RIGHT_TOP);
            if (vipCornerView != null) {
                container.removeView(vipCornerView);
            }
        }
    }

    /**
     * Adds an ad badge from a local drawable at the top-left, and only when no top-left view
     * exists. If a corner placeholder is already there, nothing changes. marginTopB is the child
     * index. Width is CORNER_WIDTH pixels, and height stays WRAP_CONTENT until processSuperscript
     * has run once.
     */
    public static void processAdSuperScript(ViewGroup container, int marginTopB) {
        ImageView cornerLeftTopView = container.findViewWithTag(BLOCK_CORNER_LEFT_TOP);
        if (cornerLeftTopView == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    CORNER_WIDTH, CORNER_HEIGHT);
            lp.leftMargin = getDimenValue(R.dimen.width_12px);
            lp.topMargin = getDimenValue(R.dimen.height_12px);

            ImageView corner = new ImageView(container.getContext());
            corner.setLayoutParams(lp);
            corner.setImageResource(R.drawable.ad_corner);
            corner.setScaleType(ImageView.ScaleType.CENTER);
            corner.setTag(BLOCK_CORNER_LEFT_TOP);
            container.addView(corner, marginTopB, lp);
        }
    }
}

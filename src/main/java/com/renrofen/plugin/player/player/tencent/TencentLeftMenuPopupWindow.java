/*
 * Builds and drives a two-level popup menu for a player that is navigated with remote-control
 * keys. The menu has a top (father) panel of rows and a sliding child panel of up to six option
 * lines, which serve both the aspect-ratio and the definition choices. show() inflates the layout,
 * binds every view and listener and loads the saved proportion, so it must run before any other
 * call, because every view field is null until then. release() then displays the window and
 * returns to the top panel. onUserKeyEvent records the focused top row in menuMode, slides between
 * the panels with a 400 ms translation animation, and fills the child lines through
 * updateMenuItems from the shared definitionData and proportion state. A click on a child line is
 * routed by menuMode to selectProportion or selectDefinition, which report the choice through the
 * callback or the listener.
 */
package com.renrofen.plugin.player.player.tencent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.sport.R;
import com.renrofen.util.ScreenUtils;
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;

import java.util.Observable;
import java.util.Observer;

/**
 * Registered as an observer of definitionData in show(), so that update() recomputes
 * definitionCount whenever that data notifies.
 */
public class TencentLeftMenuPopupWindow extends BaseProportionMenu implements Observer {
    private static final String TAG = "TencentLeftMenuPopupWin";
    /**
     * mLevel
     * 1:定格菜单 ，2：子菜单
     */
    private static final int STATE_FATHER = 1;
    /**
     * level holds only these two values, switched by showFatherLayout and showChildLayout; the
     * left, right and enter keys check it before switching panels.
     */
    private static final int STATE_CHILD = 2;
    //定格菜单条目顺序
    private static final int MODE_PROPORTION = 11;
    /**
     * showFatherLayout resets menuMode to MODE_PROPORTION, and each up or down focus step at the
     * top level moves it by one, so these consecutive values follow the top rows in focus order.
     */
    private static final int MODE_DEFINITION = 12;
    private static final int MODE_EXTRA = 13;

    /**
     * One of these two keys is held in proportion; show() picks full screen when the saved config
     * value is 1, and getProportionIndex turns a key into the index sent to the callback.
     */
    public static final String PROPORTION_ORIGINAL_KEY = "player_menu_proportion_original";
    public static final String PROPORTION_FULL_SCREEN_KEY = "player_menu_proportion_full_screen";

    //子菜单是否正在执行动画
    private boolean isAnimaTo = false;
    private Context context;

    //清晰度
    private int definitionCount = 3;

    /**
     * Anchor passed to showAtLocation in release().
     */
    private View anchorView;

    /**
     * Starts at the top panel; it changes only through showFatherLayout and showChildLayout.
     */
    private int level = STATE_FATHER;
    //定格焦点所在位置
    private int menuMode;

    /**
     * Inflated in show(); while it is null, onUserKeyEvent does nothing and reports the key as
     * consumed.
     */
    private FrameLayout rootLayout;
    private FrameLayout fatherLayout;
    private RelativeLayout childLayout;
    private View aspectRatioFocus;
    private TextView aspectRatioText;
    private ImageView aspectRatioIcon;
    private ImageView aspectRatioArrow;

    private View definitionFocus;
    private TextView definitionText;
    private ImageView definitionIcon;
    private ImageView definitionArrow;

    private View seekFocus;
    private TextView seekText;
    private ImageView seekIcon;

    //子菜单焦点
    private View focusLine1;
    /**
     * The six child rows: line n is option n in setLineVisibility, bindClickListener,
     * selectProportion and selectDefinition.
     */
    private View focusLine2;
    private View focusLine3;
    private View focusLine4;
    private View focusLine5;
    private View focusLine6;

    //清晰度image
    private ImageView lineIcon1;
    private ImageView lineIcon2;
    private ImageView lineIcon3;
    private ImageView lineIcon4;
    private ImageView lineIcon5;
    private ImageView lineIcon6;

    //清晰度文字
    private TextView lineText1;
    private TextView lineText2;
    private TextView lineText3;
    private TextView lineText4;
    private TextView lineText5;
    private TextView lineText6;
    //清晰度vip
    private ImageView vipIcon4;
    private ImageView vipIcon5;

    public TencentLeftMenuPopupWindow() {
        super();
    }

    /**
     * 调整滑动位置
     */
    private void adjustFatherPosition(int count) {
        // Called only after focus has actually moved. In the child panel the step is ignored, so
        // menuMode keeps naming the top row that opened the panel. Example: from 11, one DOWN
        // gives 12, MODE_DEFINITION.
        Logger.e(TAG, "changeFatherPosition: " + count + ",current:" + menuMode);
        if (level == STATE_FATHER) {
            menuMode = menuMode + count;
        }
    }

    /**
     * 比较
     */
    private boolean isCurrentDefinition(String definition) {
        if (definitionData == null) {
            return false;
        }
        // Unless the stored current definition is "auto", the value reported by the video info
        // replaces it. So "auto" is matched against the stored setting, while any other choice is
        // matched against what the player reports.
        String curDef = definitionData.getCurrentDefinition();
        if (!"auto".equals(curDef)) {
            KttvNetVideoInfo curInfo = definitionData.getVideoInfo();
            if (curInfo != null) {
                curDef = curInfo.getCurDefinition().getDefn();
            }
        }
        return TextUtils.equals(curDef, definition);
    }

    private int getDefinitionIndex() {
        if (definitionData == null
                || definitionData.getDefinitionList() == null
                || definitionData.getDefinitionList().size() == 0) {
            return 0;
        }

        // Only the definition at position 0 decides the index: "hd" gives 1, "shd" 2, "fhd" 3,
        // "uhd" 4, and anything else, including "sd", gives 0. The index picks the default focus
        // line and the first visible line in updateMenuItems.
        String focusDefn = definitionData.getDefinition(0);
        if (TextUtils.isEmpty(focusDefn)) {
            return 0;
        }
        int index = 0;
        switch (focusDefn) {
            case "shd":
                index = 2;
                break;
            case "hd":
                index = 1;
                break;
            case "fhd":
                index = 3;
                break;
            case "uhd":
                index = 4;
                break;
            default:
                break;
        }
        return index;
    }

    /**
     * 默认焦点
     */
    private View getCurrentFocusView() {
        if (menuMode == MODE_PROPORTION) {
            return focusLine1;
        } else if (menuMode == MODE_DEFINITION) {
            //默认焦点
            int focusIndex = getDefinitionIndex();
            if (focusIndex == 0) {
                return focusLine1;
            } else if (focusIndex == 1) {
                return focusLine2;
            } else if (focusIndex == 2) {
                return focusLine3;
            } else if (focusIndex == 3) {
                return focusLine4;
            } else if (focusIndex == 4) {
                return focusLine5;
            } else if (focusIndex == 5) {
                return focusLine6;
            }
        } else if (menuMode == MODE_EXTRA) {
            return focusLine1;
        }
        return focusLine1;
    }

    private int getProportionIndex(String key) {
        // Unknown keys fall back to 0, the same as original. The result is the value passed to
        // callback.onPosition.
        if (TextUtils.equals(PROPORTION_ORIGINAL_KEY, key)) {
            return 0;
        } else if (TextUtils.equals(PROPORTION_FULL_SCREEN_KEY, key)) {
            return 1;
        }
        return 0;
    }

    /**
     * 显示子菜单界面
     */
    private void showChildLayout() {
        // level switches before the animation, so key handling sees the child state at once. The
        // panel slides from the height_439px offset to 0. The chosen focus line is requested only
        // when the slide ends, after updateMenuItems has already set which lines are visible.
        level = STATE_CHILD;
        fatherLayout.setVisibility(View.GONE);
        childLayout.setVisibility(View.VISIBLE);
        animateTranslationX(childLayout, context.getResources().getDimensionPixelOffset(R.dimen.height_439px),
                0, getCurrentFocusView());
    }

    private Boolean updateVipIcon(KttvNetVideoInfo.DefnInfo i) {

        // Per-entry callback for forEachDefnInfo: it shows the badge for a VIP fhd or uhd entry
        // and returns false for every entry.
        if (1 == i.isVip()) {
            if (TextUtils.equals("fhd", i.getDefn())) {
                vipIcon4.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("uhd", i.getDefn())) {
                vipIcon5.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }

    /**
     * 更新清晰度vip图标
     */
    public void updateDefinitionIcons() {
        if (definitionData == null) {
            return;
        }

        boolean auto = CacheManager.getConfig().getBoolean("auto", false);
        String curDef = definitionData.getCurrentDefinition();
        KttvNetVideoInfo curInfo = definitionData.getVideoInfo();
        // When video info exists, its reported definition replaces the stored one.
        if (curInfo != null) {
            curDef = curInfo.getCurDefinition().getDefn();
        }

        if (auto || TextUtils.equals("auto", curDef)) {
            lineIcon6.setImageResource(R.drawable.setting_select);
        } else {
            if ("sd".equals(curDef)) {
                lineIcon1.setImageResource(R.drawable.setting_select);
            } else if ("hd".equals(curDef)) {
                lineIcon2.setImageResource(R.drawable.setting_select);
            } else if ("shd".equals(curDef)) {
                lineIcon3.setImageResource(R.drawable.setting_select);
            } else if ("fhd".equals(curDef)) {
                lineIcon4.setImageResource(R.drawable.setting_select);
            } else if ("uhd".equals(curDef)) {
                lineIcon5.setImageResource(R.drawable.setting_select);
            }
        }
        // Badges are cleared before being re-applied from the entries, so one left from earlier
        // data does not stay visible.
        vipIcon4.setVisibility(View.GONE);
        vipIcon5.setVisibility(View.GONE);
        if (definitionData.hasDefnInfo()) {
            definitionData.forEachDefnInfo(this::updateVipIcon);
        }
    }

    /**
     * 更新画面比例图标
     */
    public void updateProportionIcons() {
        if (TextUtils.equals(proportion, PROPORTION_ORIGINAL_KEY)) {
            lineIcon1.setImageResource(R.drawable.setting_select);
        } else {
            lineIcon2.setImageResource(R.drawable.setting_select);
        }
    }

    private void updateDefinitionCount() {
        if (definitionData != null && definitionData.getDefinitionList() != null){
            // 智能清晰度不计入数量
            int abatement = 0;
            for (int i = 0; i < definitionData.getDefinitionList().size(); i++) {
                Object o  = definitionData.getDefinitionList().get(i);
                if (o instanceof KttvNetVideoInfo.DefnInfo){
                    KttvNetVideoInfo.DefnInfo info = (KttvNetVideoInfo.DefnInfo) o;
                    if (TextUtils.equals(info.getDefnName(),"智能清晰度")){
                        abatement = -1;
                    }
                }
            }
            definitionCount = definitionData.getDefinitionList().size() + abatement;
        }


    }

    public void setVideoInfo(KttvNetVideoInfo videoInfo) {
        // definitionData must already be set by show(), or this dereference fails. The count is
        // recomputed from the list afterwards.
        definitionData.setVideoInfo(videoInfo, false);
        updateDefinitionCount();
    }

    /**
     * 展示定格菜单
     */
    private void showFatherLayout() {
        // menuMode goes back to MODE_PROPORTION. Because the animation gets null, no row is
        // explicitly focused when the slide ends.
        level = STATE_FATHER;
        menuMode = MODE_PROPORTION;
        childLayout.setVisibility(View.GONE);
        fatherLayout.setVisibility(View.VISIBLE);
        animateTranslationX(fatherLayout, context.getResources().getDimensionPixelOffset(R.dimen.height_439px),
                0, null);
    }

    /**
     * Clears every selection mark; updateProportionIcons and updateDefinitionIcons only add marks.
     */
    public void resetLineIcons() {
        lineIcon1.setImageResource(R.drawable.setting_normal);
        lineIcon2.setImageResource(R.drawable.setting_normal);
        lineIcon3.setImageResource(R.drawable.setting_normal);
        lineIcon4.setImageResource(R.drawable.setting_normal);
        lineIcon5.setImageResource(R.drawable.setting_normal);
        lineIcon6.setImageResource(R.drawable.setting_normal);
    }

    /**
     * 设置选择
     *
     * @param visibility 隐藏还是显示
     * @param lever      　1~6
     */
    private void setLineVisibility(int visibility, int lever) {
        // A line's text, mark and focus view change together, so a hidden line cannot receive
        // focus. Values outside 1 to 6 do nothing.
        switch (lever) {
            case 1:
                lineText1.setVisibility(visibility);
                lineIcon1.setVisibility(visibility);
                focusLine1.setVisibility(visibility);
                break;
            case 2:
                lineText2.setVisibility(visibility);
                lineIcon2.setVisibility(visibility);
                focusLine2.setVisibility(visibility);
                break;
            case 3:
                lineText3.setVisibility(visibility);
                lineIcon3.setVisibility(visibility);
                focusLine3.setVisibility(visibility);
                break;
            case 4:
                lineText4.setVisibility(visibility);
                lineIcon4.setVisibility(visibility);
                focusLine4.setVisibility(visibility);
                break;
            case 5:
                lineText5.setVisibility(visibility);
                lineIcon5.setVisibility(visibility);
                focusLine5.setVisibility(visibility);
                break;
            case 6:
                lineText6.setVisibility(visibility);
                lineIcon6.setVisibility(visibility);
                focusLine6.setVisibility(visibility);
                break;
            default:
                break;
        }
    }

    /**
     * 设置展示的清晰度
     */
    private void applyLineVisibility(int[] linesVisibility) {
        // Entry i controls line i+1: a 1 shows it and any other value hides it. Both VIP badges
        // are hidden first; updateDefinitionIcons shows them again where they apply.
        vipIcon4.setVisibility(View.GONE);
        vipIcon5.setVisibility(View.GONE);
        for (int i = 0; i < linesVisibility.length; i++) {
            int line = i + 1;
            int v = linesVisibility[i];
            if (v == 1) {
                setLineVisibility(View.VISIBLE, line);
            } else {
                setLineVisibility(View.GONE, line);
            }
        }
    }

    /**
     * 展示数据更新
     */
    private void updateMenuItems() {
        resetLineIcons();
        int[] linesVisibility = {1, 1, 0, 0, 0, 0};
        if (menuMode == MODE_PROPORTION) {
            lineText1.setText("原始");
            lineText2.setText("全屏");
            applyLineVisibility(linesVisibility);
            updateProportionIcons();

        } else if (menuMode == MODE_DEFINITION) {
            lineText1.setText("标清");
            lineText2.setText("高清");
            lineText3.setText("超清");
            lineText4.setText("蓝光");
            lineText5.setText("4K");
            lineText6.setText("智能清晰度");
            linesVisibility[5] = 1;
            //默认焦点
            int focusIndex = getDefinitionIndex();
            for (int i = 0; i < 5; i++) {
                if (focusIndex <= i && i < definitionCount + focusIndex) {
                    linesVisibility[i] = 1;
                } else {
                    linesVisibility[i] = 0;
                }
            }
            applyLineVisibility(linesVisibility);
            updateDefinitionIcons();
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private void animateTranslationX(View view, int fromX, int toX, View focusView) {
        // isAnimaTo is raised on start and cleared on end. While it is raised, the left, right and
        // enter keys do not switch panels, so a second switch cannot begin mid-slide.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", fromX, toX);
        animator.setDuration(400);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimaTo = false;
                // Focus is requested only after the slide, once the target lines have been made
                // visible.
                if (focusView != null) {
                    focusView.requestFocus();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimaTo = true;
            }
        });
    }

    @Override
    public boolean onUserKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN keys are interpreted here. Other actions, and down keys not handled
        // below, go to rootLayout. The method returns false only when nothing in the menu has
        // focus on a key down; otherwise it reports the key as consumed.
        super.onUserKeyEvent(event);
        if (rootLayout != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                View currentFocusView = rootLayout.findFocus();
                if (currentFocusView == null) {
                    return false;
                }
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Focus is moved manually with FocusFinder inside rootLayout. menuMode
                        // steps only when a next view exists, so pressing down on the last row
                        // leaves it unchanged.
                        View downView = FocusFinder.getInstance().findNextFocus(rootLayout, currentFocusView, View.FOCUS_DOWN);
                        if (downView != null) {
                            downView.requestFocus();
                            adjustFatherPosition(1);
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        View upView = FocusFinder.getInstance().findNextFocus(rootLayout, currentFocusView, View.FOCUS_UP);
                        if (upView != null) {
                            upView.requestFocus();
                            adjustFatherPosition(-1);
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Left returns to the top panel only from the child panel and never
                        // mid-animation; the key is consumed either way.
                        if (level == STATE_CHILD && !isAnimaTo) {
                            showFatherLayout();
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (level == STATE_FATHER && !isAnimaTo) {
                            showChildLayout();
                            updateMenuItems();
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // In the child panel, or while animating, center and enter fall through to
                        // default and on to rootLayout.dispatchKeyEvent, so the focused line
                        // handles the key itself.
                        if (level == STATE_FATHER && !isAnimaTo) {
                            showChildLayout();
                            updateMenuItems();
                            return true;
                        }
                    default:
                        break;
                }

            }
            rootLayout.dispatchKeyEvent(event);
        }
        return true;
    }

    /**
     * 焦点变化时切换背景和文字颜色
     */
    public void bindFocusHighlight(View focusView, TextView textView) {
        // Swaps the background and text color when focus changes. The listener captures both
        // views, so it must be bound after show() has found them.
        focusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusView.setBackgroundResource(R.drawable.tencent_right_bg_hasfocus);
                    textView.setTextColor(v.getResources().getColor(R.color.color_ff_e5e5e5));
                } else {
                    focusView.setBackgroundResource(R.drawable.tencent_right_bg_nofocus);
                    textView.setTextColor(v.getResources().getColor(R.color.color_99_e5e5e5));
                }
            }
        });
    }

    /**
     * 点击监听
     */
    private void bindClickListener(View view, int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // menuMode is read at click time, so the same line is a proportion choice or a
                // definition choice depending on the top row that opened the panel; in extra mode
                // a click does nothing. The NBS calls bracket the handler for click
                // instrumentation.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (menuMode == MODE_PROPORTION) {
                    selectProportion(position);
                } else if (menuMode == MODE_DEFINITION) {
                    selectDefinition(position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void show(Context context, View view, DefinitionData definitionData) {
        this.context = context;
        this.anchorView = view;
        this.definitionData = definitionData;
        if(definitionData!=null) {
            // A null definitionData skips registration, and definitionCount keeps its previous
            // value.
            this.definitionData.addObserver(this);
        }
        updateDefinitionCount();
        // A saved proportion of 1 means full screen; any other value, including the default 0,
        // means original.
        if(CacheManager.getConfig().getInt("proportion", 0) == 1) {
            proportion = PROPORTION_FULL_SCREEN_KEY;
        } else {
            proportion = PROPORTION_ORIGINAL_KEY;
        }

        rootLayout = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.layout_tencent_right,null);
        fatherLayout = rootLayout.findViewById(R.id.fl_father);
        childLayout = rootLayout.findViewById(R.id.fl_child);

        aspectRatioFocus = rootLayout.findViewById(R.id.focus_aspect_ratio);
        aspectRatioText = rootLayout.findViewById(R.id.tv_spect_ration);
        aspectRatioIcon = rootLayout.findViewById(R.id.iv_spect_ratio);
        aspectRatioArrow = rootLayout.findViewById(R.id.iv_aspect_ration_arrow);
        definitionFocus = rootLayout.findViewById(R.id.focus_definition);
        definitionText = rootLayout.findViewById(R.id.tv_definition);
        definitionIcon = rootLayout.findViewById(R.id.iv_definition);
        definitionArrow = rootLayout.findViewById(R.id.iv_definition_arrow);
        seekFocus = rootLayout.findViewById(R.id.focus_seek);
        seekText = rootLayout.findViewById(R.id.tv_seek);
        seekIcon = rootLayout.findViewById(R.id.iv_seek);

        focusLine1 = rootLayout.findViewById(R.id.focus_line1);
        focusLine2 = rootLayout.findViewById(R.id.focus_line2);
        focusLine3 = rootLayout.findViewById(R.id.focus_line3);
        focusLine4 = rootLayout.findViewById(R.id.focus_line4);
        focusLine5 = rootLayout.findViewById(R.id.focus_line5);
        focusLine6 = rootLayout.findViewById(R.id.focus_line6);

        lineIcon1 = rootLayout.findViewById(R.id.iv_line1);
        lineIcon2 = rootLayout.findViewById(R.id.iv_line2);
        lineIcon3 = rootLayout.findViewById(R.id.iv_line3);
        lineIcon4 = rootLayout.findViewById(R.id.iv_line4);
        lineIcon5 = rootLayout.findViewById(R.id.iv_line5);
        lineIcon6 = rootLayout.findViewById(R.id.iv_line6);

        lineText1 = rootLayout.findViewById(R.id.tv_line1);
        lineText2 = rootLayout.findViewById(R.id.tv_line2);
        lineText3 = rootLayout.findViewById(R.id.tv_line3);
        lineText4 = rootLayout.findViewById(R.id.tv_line4);
        lineText5 = rootLayout.findViewById(R.id.tv_line5);
        lineText6 = rootLayout.findViewById(R.id.tv_line6);
        vipIcon4 = rootLayout.findViewById(R.id.vip_line4);
        vipIcon5 = rootLayout.findViewById(R.id.vip_line5);

        // seekFocus gets only the background and text highlight. The aspect-ratio and definition
        // rows get their own listeners below, which also swap their icon and arrow.
        bindFocusHighlight(seekFocus, seekText);
        bindFocusHighlight(focusLine1, lineText1);
        bindFocusHighlight(focusLine2, lineText2);
        bindFocusHighlight(focusLine3, lineText3);
        bindFocusHighlight(focusLine4, lineText4);
        bindFocusHighlight(focusLine5, lineText5);
        bindFocusHighlight(focusLine6, lineText6);

        setContentView(rootLayout);
        bindClickListener(focusLine1, 1);
        bindClickListener(focusLine2, 2);
        bindClickListener(focusLine3, 3);
        bindClickListener(focusLine4, 4);
        bindClickListener(focusLine5, 5);
        bindClickListener(focusLine6, 6);

        aspectRatioFocus.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    aspectRatioFocus.setBackgroundResource(R.drawable.tencent_right_bg_hasfocus);
                    aspectRatioText.setTextColor(v.getResources().getColor(R.color.color_ff_e5e5e5));
                    aspectRatioIcon.setImageResource(R.drawable.aspect_ratio_focus);
                    aspectRatioArrow.setImageResource(R.drawable.arrow_right_hasfocus);
                } else {
                    aspectRatioFocus.setBackgroundResource(R.drawable.tencent_right_bg_nofocus);
                    aspectRatioText.setTextColor(v.getResources().getColor(R.color.color_99_e5e5e5));
                    aspectRatioIcon.setImageResource(R.drawable.aspect_ratio_nofocus);
                    aspectRatioArrow.setImageResource(R.drawable.arrow_right_nofocus);
                }
            }
        });

        definitionFocus.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    definitionFocus.setBackgroundResource(R.drawable.tencent_right_bg_hasfocus);
                    definitionText.setTextColor(v.getResources().getColor(R.color.color_ff_e5e5e5));
                    definitionIcon.setBackgroundResource(R.drawable.definition_focus);
                    definitionArrow.setImageResource(R.drawable.arrow_right_hasfocus);
                } else {
                    definitionFocus.setBackgroundResource(R.drawable.tencent_right_bg_nofocus);
                    definitionText.setTextColor(v.getResources().getColor(R.color.color_99_e5e5e5));
                    definitionIcon.setBackgroundResource(R.drawable.definition_nofocus);
                    definitionArrow.setImageResource(R.drawable.arrow_right_nofocus);
                }
            }
        });
        // The window is sized to cover the whole screen.
        setWidth(ScreenUtils.getScreenWidth());
        setHeight(ScreenUtils.getScreenHeight());
        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void resetProportion() {
        // Resets only the stored key; the saved config is not written and the callback is not
        // called.
        proportion = PROPORTION_ORIGINAL_KEY;
    }

    @Override
    public void setListener(DefinitionSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void setCallback(PositionListener positionListener) {
        this.callback = positionListener;
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public void release() {
        // Shows the window at offset 0,0 from anchorView and restarts the hide timer. Unless a
        // slide is running, it also returns to the top panel, which resets menuMode.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        resetHideTimer();
        if (!isAnimaTo) {
            showFatherLayout();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only the count is recomputed here; the visible lines change the next time
        // updateMenuItems runs.
        updateDefinitionCount();
    }

    /*
     * 画面比例
     * **/
    public void selectProportion(int pos) {
        // Positions 1 and 2 map to the two keys; any other position leaves the key empty and
        // nothing happens. The stored proportion changes only when it differs and a callback is
        // set. The callback gets 0 or 1 and the hide timer is cancelled. Example: with original
        // current, position 2 calls onPosition(1).
        String proportionKey = "";
        switch (pos) {
            case 1:
                proportionKey = PROPORTION_ORIGINAL_KEY;//原始
                break;
            case 2:
                proportionKey = PROPORTION_FULL_SCREEN_KEY;//全屏
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(proportionKey) && !TextUtils.equals(proportion, proportionKey)
                && callback != null) {
            proportion = proportionKey;
            callback.onPosition(getProportionIndex(proportionKey));
            cancelHideTimer();

        }
    }

    private void selectDefinition(int pos) {
        String definition = "";
        switch (pos) {
            case 1:
                definition = "sd";  //标清
                break;
            case 2:
                definition = "hd";  //高清
                break;
            case 3:
                definition = "shd"; //超清
                break;
            case 4:
                definition = "fhd"; //蓝光
                break;
            case 5:
                definition = "uhd"; //4K
                break;
            case 6:
                definition = "auto"; //智能
                break;
        }
        CacheManager.getConfig().putBoolean("auto", "auto".equals(definition));
// 已经是当前清晰度
        if (TextUtils.isEmpty(definition) || isCurrentDefinition(definition)) {
            return;
        }
        // The listener receives the short code, such as "fhd". Without a listener the choice is
        // dropped and the hide timer keeps running.
        if (listener != null) {
            listener.onDefinitionSelected(definition);
            cancelHideTimer();
        }
    }

    @Override
    public long getHideDelay() {
        // Fixed delay value reported to the base menu for its hide timer.
        return 5000;
    }
}

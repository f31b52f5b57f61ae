/*
 * Draws the ad countdown overlay into a parent layout. The overlay is inflated lazily on the first
 * show and dropped on hide or when it moves to another parent. attachTo records the parent, show
 * inflates the views if needed and updates either the full-screen or the windowed variant, and
 * hide removes the inflated root. After hide or a change of parent, the next show inflates the
 * overlay afresh.
 */
package com.renrofen.plugin.player.player.ad;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.core.log.Logger;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.libs.Libs;
import com.renrofen.sport.R;

public class CountDownComponentImpl implements AdCountDownComponent {

  private RelativeLayout rootView;
  private TextView timeView;
  private ViewGroup parentLayout;
  private LinearLayout nonFullScreenLayout;
  private LinearLayout fullScreenLayout;
  private TextView fullScreenTimeView;
  private static final String LOG_TAG = "CountDownComponentImpl";

  /**
   * timeView doubles as the "already inflated" flag. The result string only affects the label on
   * the first inflation, so a different result passed later is not applied until the views are
   * cleared.
   */
  private void initCountdown(String result) {
    if (timeView == null) {
      Logger.e(LOG_TAG, "initCountdown: " + parentLayout);
      // attachToRoot is true, so the layout goes straight into parentLayout. attachTo must run
      // first, or the inflated views are never placed in a parent.
      View view = LayoutInflater.from(Libs.get().getContext()).
          inflate(R.layout.layout_countdown, parentLayout, true);

      rootView = view.findViewById(R.id.rl_ad_root_view);
      fullScreenLayout = view.findViewById(R.id.ll_full_screen);
      nonFullScreenLayout = view.findViewById(R.id.ll_non_full_screen);
      TextView tv2 = view.findViewById(R.id.tv2);
      timeView = view.findViewById(R.id.timeView);
      fullScreenTimeView = view.findViewById(R.id.full_screen_time);

      if (TextUtils.equals(result, "1")) {
          tv2.setText(Html.fromHtml("<b><font color='#E99600'>" + "VIP" + "</font></b>" + "可关闭"));
      } else {
          tv2.setText(Html.fromHtml("<b><font color='#E99600'>" + "VIP" + "</font></b>" + "可关闭广告"));
      }

    }
  }

  /**
   * Nulling timeView is what makes the next initCountdown inflate again.
   */
  private void clearViews() {
    timeView = null;
    fullScreenTimeView = null;
    fullScreenLayout = null;
    nonFullScreenLayout = null;
    rootView = null;
  }

  @Override
  public void hide() {
    Logger.e(LOG_TAG, "gone: " + parentLayout);
    // Precondition: attachTo must already have set parentLayout, because it is used here without a
    // null check.
    parentLayout.removeView(rootView);
    clearViews();
  }

  @Override
  public void attachTo(ViewGroup parentLayout) {
    // Moving to a new parent detaches the old views and forces re-inflation under the new one.
    // Attaching the same parent again keeps the current views.
    if (this.parentLayout != parentLayout) {
      if (this.parentLayout != null && rootView != null) {
        this.parentLayout.removeView(rootView);
      }
      clearViews();
    }
    this.parentLayout = parentLayout;
  }

  @Override
  public void show(boolean isFullScreen, int time, String result, String tvRightTip) {
    // Zero seconds leaves the overlay exactly as it is, without inflating or updating anything.
    if(time==0){
        return;
    }
    initCountdown(result);

    // In full screen, the tip and time go through AdBeanV2.setAdRightTipView, and that block is
    // hidden when the tip is empty. In windowed mode the seconds are shown zero-padded, so 5 is
    // displayed as 05.
    if (isFullScreen) {
      nonFullScreenLayout.setVisibility(View.GONE);
      AdBeanV2.setAdRightTipView(tvRightTip, time, fullScreenTimeView);
      fullScreenLayout.setVisibility(TextUtils.isEmpty(tvRightTip) ? View.GONE : View.VISIBLE);
    } else {
      fullScreenLayout.setVisibility(View.GONE);
      nonFullScreenLayout.setVisibility(View.VISIBLE);
      timeView.setText(Html.fromHtml(
          "<b><font color='#E99600'>" + String.format("%02d", time) + "</font></b>" + "秒"));
    }
  }
}

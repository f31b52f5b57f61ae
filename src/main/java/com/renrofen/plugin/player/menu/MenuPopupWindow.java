/*
 * Shows the player menu as a full-screen popup over a given parent view and hands back the menu
 * view it builds.
 */
package com.renrofen.plugin.player.menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.renrofen.sport.R;
import com.renrofen.util.ScreenUtils;

public class MenuPopupWindow extends PopupWindow {
    private MenuView menuGroupPresenter;
    /**
     * Each call inflates a new layout and a new MenuGroupPresenter, replacing the stored one. The
     * window is sized to the screen and shown at the top-left corner, and then the presenter's
     * view is added to the menu_root_view frame.
     */
    public MenuView show(Context context, View parent) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_menu_pop, null);
        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.menu_root_view);
        setContentView(rootView);
        setWidth(ScreenUtils.getScreenWidth());
        setHeight(ScreenUtils.getScreenHeight());
        setBackgroundDrawable(new BitmapDrawable());
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        this.menuGroupPresenter = new MenuGroupPresenter(context);
        frameLayout.addView(menuGroupPresenter.getView());
        return menuGroupPresenter;
    }
}

/*
 * A radio button whose VIP flag also sets or clears the VIP drawable on its right.
 */
package com.renrofen.plugin.player.player.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A choice that can wear the VIP badge.
 */
public class BadgeRadioButton extends RadioButton {
    private boolean useVip;

    public BadgeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseVip(boolean vip) {
        useVip = vip;
        // Resource 0 empties the right drawable slot, so turning the flag off also clears any
        // other right drawable.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, vip ? com.renrofen.sport.R.drawable.vip : 0, 0);
    }

    public boolean isUseVip() {
        return useVip;
    }
}

/*
 * Builds a settings row by inflating set_view into itself, then fills the title from the
 * SetView_title XML attribute. When focus changes, the row switches its background and title
 * colour and reports the change to FocusManager. setSelect shows or hides the selection icon on
 * its own, separately from focus.
 */
package com.renrofen.plugin.usercenter.v2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.util.FocusManager;

import tv.newtv.plugin.mainpage.R;

public class SetView extends RelativeLayout {

    private ImageView ivSelect;
    private TextView tvTitle;

    public SetView(@NonNull Context context) {
        this(context, null);
    }

    public SetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // When attrs is null, as in the one-argument constructor, the attribute is absent, so
        // getString returns null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SetView);

        String text = "";
        if (typedArray != null) {

            // If the attribute is missing, text becomes null, and TextView then shows empty text.
            text = typedArray.getString(R.styleable.SetView_title);

            // Recycling happens only after the title has been read, because the TypedArray can't
            // be used after recycle.
            typedArray.recycle();
        }


        // Inflating attaches set_view's children to this layout, so the findViewById lookups below
        // must come after this call.
        RelativeLayout.inflate(context, R.layout.set_view, this);

        ivSelect = findViewById(R.id.select);
        tvTitle = findViewById(R.id.title);
        tvTitle.setText(text);
        ivSelect.setImageResource(R.drawable.set_play_select_normal);

    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // On focus gain the row gets a light background and a dark title; on loss it gets a faint
        // background and a lighter title. Both branches set the same icon resource.
        if (gainFocus) {
            setBackgroundResource(R.drawable.shape_radius_e5e5e5);
            tvTitle.setTextColor(getResources().getColor(R.color.color_1A1A1A));
            FocusManager.getInstance().focusIn(this, false);
            ivSelect.setImageResource(R.drawable.set_play_select_normal);
        } else {
            setBackgroundResource(R.drawable.shape_radius_10e5e5e5);
            tvTitle.setTextColor(getResources().getColor(R.color.color_e5e5e5_90));
            ivSelect.setImageResource(R.drawable.set_play_select_normal);
            FocusManager.getInstance().focusOut(this, false);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden icon takes up no layout space.
     */
    public void setSelect(boolean select) {
        if (select) {
            ivSelect.setVisibility(VISIBLE);
        } else {
            ivSelect.setVisibility(GONE);
        }
    }
}

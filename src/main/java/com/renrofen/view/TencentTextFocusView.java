/*
 * Draws a text label with a small bar beneath it, built from an inflated layout holding the text
 * view, the bar and a RelativeLayoutFocusView. Callers switch it between a normal look (normal
 * color, bar hidden) and a selected look through setNormalColor and setSelectColor; when the view
 * has focus, setSelectColor uses the focus color and hides the bar. Focus changes are forwarded to
 * the RelativeLayoutFocusView, and visibility changes go to an optional listener.
 */
package com.renrofen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.lib_single.R;
import com.renrofen.core.log.Logger;
import com.renrofen.util.ActivityUtils;

public class TencentTextFocusView extends FrameLayout {
    private static final String TAG = "TencentTextFocusView";

    private int typeFace;
    private int normalColor;
    private String name;
    private int mTextSize = 30;
    private View focusView;
    private RelativeLayoutFocusView relativeLayoutFocusView;
    private PaddingTypeFaceTextView textView;
    private boolean mAlone = false; //独立的标签，不跟随焦点有子标签焦点条
    private int selectColor = Color.parseColor("#e5e5e5");
    private int focusColor = Color.parseColor("#1a1a1a");
    private OnVisibleChangeListener mOnVisibleChangeListener;

    public TencentTextFocusView(@NonNull Context context) {
        this(context, null);
    }

    public TencentTextFocusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before initView, which applies the name, text size, color and
     * typeface they set.
     */
    public TencentTextFocusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);

        initView(context);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TencentTextFocusView);
        if (typedArray != null) {
            name = typedArray.getString(R.styleable.TencentTextFocusView_text_name);
            typeFace = typedArray.getInt(R.styleable.TencentTextFocusView_typeface, 0);
            mTextSize = typedArray.getInteger(R.styleable.TencentTextFocusView_text_size, 30);
            normalColor = typedArray.getColor(R.styleable.TencentTextFocusView_text_normal_color, 0);
            typedArray.recycle();
            // A normal color of 0, whether unset or given as fully transparent, is replaced by the
            // default "#66e5e5e5".
            if (normalColor == 0) {
                normalColor = Color.parseColor("#66e5e5e5");
            }
        }
    }

    private void setTextColor(int colorId) {
        textView.setTextColor(colorId);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.text_focus_view, this, true);
        textView = findViewById(R.id.text);
        focusView = findViewById(R.id.focus_view);
        relativeLayoutFocusView = findViewById(R.id.relative_layout_focus_view);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) focusView.getLayoutParams();
        // The bar's width, height and top margin start from 36, 4 and 6 units passed through
        // ActivityUtils.scaleSize, as does the text size, and the results are applied as pixels.
        layoutParams.width = (int) ActivityUtils.scaleSize(context, 36, false);
        layoutParams.height = (int) ActivityUtils.scaleSize(context, 4, true);
        layoutParams.topMargin = (int) ActivityUtils.scaleSize(context, 6, true);
        focusView.setLayoutParams(layoutParams);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ActivityUtils.scaleSize(context, mTextSize, true));
        setTextColor(normalColor);
        if (!TextUtils.isEmpty(name)) {
            textView.setText(name);
        }
        // Typeface 0, the attribute default, keeps the text view's own typeface.
        if (typeFace > 0) {
            textView.createTypeFace(textView.getContext(), typeFace);
        }
    }

    public String getText() {
        return name;
    }

    /**
     * Notifies the listener after the visibility has been applied, including when the value is
     * unchanged.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mOnVisibleChangeListener != null) {
            mOnVisibleChangeListener.onVisibleChange(this, visibility);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Posting defers the bar update to a later pass of the UI message queue, after this focus
        // change has been dispatched.
        textView.post(new Runnable() {
            @Override
            public void run() {
                relativeLayoutFocusView.changeFocusUi(gainFocus);
            }
        });
    }

    public void onViewReset() {
        setNormalColor();
        if (relativeLayoutFocusView != null) {
            relativeLayoutFocusView.onViewReset();
        }
    }

    /**
     * Setting it true only records the flag and leaves the bar as it is; false shows the bar at
     * once.
     */
    public void setLonely(boolean lonely) {
        mAlone = lonely;
        if (!lonely) {
            focusView.setVisibility(VISIBLE);
        }
    }

    /**
     * Also clears the lonely flag, so a later setSelectColor without focus shows the bar again.
     */
    public void setNormalColor() {
        setTextColor(normalColor);
        mAlone = false;
        focusView.setVisibility(INVISIBLE);
    }

    public void setOnVisibleChangeListener(OnVisibleChangeListener listener) {
        mOnVisibleChangeListener = listener;
    }

    /**
     * Without focus, the bar appears only when the view is not lonely; every call is logged at
     * error level.
     */
    public void setSelectColor() {
        if (hasFocus()) {
            setTextColor(focusColor);
            focusView.setVisibility(INVISIBLE);
        } else {
            setTextColor(selectColor);
            if (!mAlone) {
                focusView.setVisibility(VISIBLE);
            }
        }
        Logger.e(TAG, "setSelectColor: " + name);
    }

    /**
     * An empty name is stored, so getText returns it, but the text view keeps its previous text.
     */
    public void setText(String name) {
        this.name = name;
        if (!TextUtils.isEmpty(name)) {
            textView.setText(name);
        }
    }

    interface OnVisibleChangeListener {
        void onVisibleChange(View v, int visibility);
    }
}

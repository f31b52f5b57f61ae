/*
 * Shows a blocking error message over an activity. The view inflates its layout, fills two text
 * lines and attaches itself to the activity's decor view during construction, so Builder.build()
 * both creates and displays it. Back and Escape are swallowed, which leaves the button as the only
 * way out. Pressing it finishes the activity and asks ActivityStacks to exit the app.
 */
package com.renrofen.host.utils;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.core.log.Logger;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.sport.R;

@NBSInstrumented
public class ErrorTipView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "DialogTipView";

    private String mFirstLineText;
    private String mSecondLineText;
    private Button mSureButton;
    private Activity mActivity;
    private TextView title;
    private TextView desc;

    /**
     * Must run after initView, which sets title, desc and mSureButton. With a null activity the
     * view is built but never attached. Focus goes to the button so key input reaches it first.
     */
    private void initData() {
        if (mActivity == null) {
            Logger.log(TAG, "initData: activity == null");
            return;
        }

        title.setText(mFirstLineText);
        desc.setText(mSecondLineText);

        ((ViewGroup) (mActivity.getWindow().getDecorView())).addView(ErrorTipView.this);

        mSureButton.requestFocus();

    }

    private void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip_view_layout, this);
        title = (TextView) v.findViewById(com.renrofen.R.id.title);
        desc = (TextView) v.findViewById(R.id.desc);
        mSureButton = (Button) v.findViewById(R.id.sure);
        mSureButton.setOnClickListener(this);
    }


    /**
     * Consuming Back and Escape stops the tip from being dismissed without the button; other keys
     * are passed on normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * The activity is finished first when present, and ExitApp is called even when mActivity is
     * null.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (mActivity != null) mActivity.finish();
        ActivityStacks.get().ExitApp(mActivity);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Private, so instances come only from Builder. The fields are set before initView and
     * initData run, because initData reads them.
     */
    private ErrorTipView(Activity activity, String first, String second) {
        super(activity);
        this.mActivity = activity;
        this.mFirstLineText = first;
        this.mSecondLineText = second;
        initView();
        initData();
    }

    public static final class Builder {
        private Activity activity;
        private String firstLineText;
        private String secondLineText;

        public Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder firstLineText(String firstLineText) {
            this.firstLineText = firstLineText;
            return this;
        }

        public Builder secondLineText(String secondLineText) {
            this.secondLineText = secondLineText;
            return this;
        }

        public ErrorTipView build() {
            return new ErrorTipView(activity, firstLineText, secondLineText);
        }
    }
}

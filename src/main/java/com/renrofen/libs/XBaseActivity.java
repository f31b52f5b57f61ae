package com.renrofen.libs;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;

import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.lib.sensor.ISensorData;

import org.jetbrains.annotations.Nullable;

import tv.newtv.cboxtv.ActiveAuthManager;

/**
 * Base of the full-screen pages: an opaque XBaseDialogActivity that calls onCreateComplete once
 * onCreate is done and can show a blocking tip dialog.
 */
public abstract class XBaseActivity extends XBaseDialogActivity implements ISensorData {
    private final String sensorKey = String.valueOf(System.currentTimeMillis());

    /** The key of this page's sensor track (pages call SensorDataSdk.getSensorTarget(this)). */
    @Override
    public String getSensorKey() {
        return sensorKey;
    }

    @Override
    public int getBackgroundColor() {
        return Color.BLACK;
    }

    /** A page another app opens stands in front: the licence check runs again so its refusal shows on it. */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateComplete(savedInstanceState);
        if (fromOuter) {
            ActiveAuthManager.getInstance().startActivation();
        }
    }

    /** The plug-ins this page needs loaded before it opens. */
    public String[] getNeedPlugins() {
        return new String[0];
    }

    /** Runs at the end of onCreate; pages set their content here. */
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Shows a tip with an OK button in the given dialog style; when finishOnClose is set, closing
     * it ends the app (every page).
     */
    public AlertDialog showDialogTip(String message, final boolean finishOnClose, int themeResId) {
        AlertDialog dialog = new AlertDialog.Builder(this, themeResId)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(d -> {
            if (finishOnClose) {
                ActivityStacks.get().finishAllActivity();
            }
        });
        dialog.show();
        return dialog;
    }
}

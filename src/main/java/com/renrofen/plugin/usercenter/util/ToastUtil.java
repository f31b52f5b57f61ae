/*
 * Shows a long-duration toast whose view is inflated from a custom layout, with the message set on
 * that layout's text view.
 */
package com.renrofen.plugin.usercenter.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import tv.newtv.plugin.mainpage.R;

public class ToastUtil {
    public static void showToast(Context context, String toastInfo) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // With a null parent, the layout params on the root of toast_style_layout are not applied.
        View view = mInflater.inflate(R.layout.toast_style_layout, null);
        TextView toast_text = (TextView) view.findViewById(R.id.id_toast_text);
        toast_text.setText(toastInfo);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

}

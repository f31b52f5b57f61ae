/*
 * Single-method hook given a possibly null view and answering with a boxed Boolean.
 */
package com.renrofen;

import android.view.View;

import androidx.annotation.Nullable;

public interface OnClickInterceptor {
    Boolean onIntercept(@Nullable View v);
}

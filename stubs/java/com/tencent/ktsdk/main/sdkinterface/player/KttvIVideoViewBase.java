// Stand-in for the Tencent TV SDK (ktsdk): the video surface, a plain view that tells its callback when it is attached or removed.
package com.tencent.ktsdk.main.sdkinterface.player;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class KttvIVideoViewBase {
    private final FrameLayout view;
    private IVideoViewCallBack callBack;

    public interface IVideoViewCallBack {
        void onSurfaceCreated(Object surface);

        void onSurfaceChanged(Object surface);

        void onSurfaceDestroy(Object surface);
    }

    KttvIVideoViewBase(Context context) {
        view = new FrameLayout(context);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (callBack != null) callBack.onSurfaceCreated(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (callBack != null) callBack.onSurfaceDestroy(v);
            }
        });
    }

    public void addViewCallBack(IVideoViewCallBack cb) { callBack = cb; }

    public View translateView() { return view; }
}

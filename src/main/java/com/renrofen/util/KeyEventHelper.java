/*
 * Rewrites an escape key event into a back key event in place, only when the build flavor is
 * "xunma", by setting the event's private mKeyCode field through reflection; if the field is
 * missing or inaccessible, the error is printed and the event is left unchanged.
 */
package com.renrofen.util;

import android.view.KeyEvent;

import com.renrofen.libs.Libs;

import java.lang.reflect.Field;

public class KeyEventHelper {
    /**
     * 对某些遥控器按键值进行映射
     */
    public static void remapEscapeKey(KeyEvent event) {
        String flavor = Libs.get().getFlavor();
        if(flavor.equals("xunma")) {
            //ESC键被映射为返回键
            if(event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                try {
                    Field field = event.getClass().getDeclaredField("mKeyCode");
                    field.setAccessible(true);
                    field.set(event, KeyEvent.KEYCODE_BACK);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

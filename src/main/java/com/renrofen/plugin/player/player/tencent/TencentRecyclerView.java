/*
 * RecyclerView that takes over up and down keys so focus moves row by row inside the list. Back is
 * reported as unhandled without reaching children, even key repeats are dropped, and key-up events
 * other than the confirm keys are consumed. When no focusable view exists in the pressed
 * direction, it scrolls by one row height and replays the key once after 100 ms as a MyKeyEvent,
 * so focus can land on rows the scroll brought in. A replayed event is never posted again, which
 * limits each press to one retry.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.MainHandler;

public class TencentRecyclerView extends RecyclerView {
  public TencentRecyclerView(Context context) {
    this(context, null);
  }

  public TencentRecyclerView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TencentRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  private void postDispatch(final KeyEvent event) {
    MainHandler.getInstance().postDelayedWithWhat(2452, new Runnable() {
      @Override
      public void run() {
        // The copy is made when the runnable runs, wrapping the original event object.
        MyKeyEvent keyEvent = new MyKeyEvent(event);
        dispatchKeyEvent(keyEvent);
      }
    }, 100);
  }


  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    int keyCode = event.getKeyCode();

    // Returning false without calling super leaves back handling to the views and window above
    // this one.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return false;
    }

    if (event.getRepeatCount() > 0) {
      int count = event.getRepeatCount();
      // A held key gives repeat counts 1, 2, 3, 4 and so on. Counts 2 and 4 are swallowed while 1
      // and 3 go on, which halves the movement rate.
      if (count % 2 == 0) {
        return true;
      }
    }

    View focusChild = getFocusedChild();
    if (focusChild == null) {
      return super.dispatchKeyEvent(event);
    }
    // Key-up events are consumed, except for the confirm keys
    if (event.getAction() == KeyEvent.ACTION_UP
        && KeyEvent.KEYCODE_DPAD_CENTER != event.getKeyCode()
        && KeyEvent.KEYCODE_ENTER != event.getKeyCode()) {
      return true;
    }

    getChildAdapterPosition(focusChild);
    // The scroll step is the height of the first attached child, taken as one row.
    int scrollDistance = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
    View newFocus;

    switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_UP:
        try {
          newFocus = FocusFinder.getInstance().findNextFocus(this, focusChild, View.FOCUS_UP);
          if (newFocus != null) {
            newFocus.requestFocus();
          } else {
            smoothScrollBy(0, -scrollDistance);
            if (!(event instanceof MyKeyEvent)) {
              postDispatch(event);
            }
          }
          // Returns true whether focus moved or a scroll started. Any exception falls through to
          // the default dispatch below.
          return true;
        } catch (Exception e) {
          e.printStackTrace();
        }
        return super.dispatchKeyEvent(event);
      case KeyEvent.KEYCODE_DPAD_DOWN:
        try {
          newFocus = FocusFinder.getInstance().findNextFocus(this, focusChild, View.FOCUS_DOWN);
          if (newFocus != null) {
            newFocus.requestFocus();
          } else {
            smoothScrollBy(0, scrollDistance);
            if (!(event instanceof MyKeyEvent)) {
              postDispatch(event);
            }
          }
          return true;
        } catch (Exception e) {
          e.printStackTrace();
        }
        return super.dispatchKeyEvent(event);

      default:
        break;
    }

    return super.dispatchKeyEvent(event);
  }

  /**
   * A copied key event whose type marks it as a delayed replay.
   */
  public class MyKeyEvent extends KeyEvent {

    public MyKeyEvent(KeyEvent origEvent) {
      super(origEvent);
    }
  }

}

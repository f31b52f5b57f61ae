/*
 * Routes D-pad presses between an ordered list of focusable sections and within each section. In
 * MODE_HORIZONTAL_INDEX, up and down step to the next and previous section while left and right
 * move inside the current one via FocusFinder; any other mode swaps the axes and skips sections
 * that are not VISIBLE. Entering a section first runs its registered FocusAction, then tries a
 * RecyclerView item chosen by its IndexProvider, and otherwise calls plain requestFocus. Callers
 * pass key events to dispatchKeyEvent, and true means the event was consumed.
 */
package com.renrofen.plugin.player.player.tencent;

import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.MainHandler;
import com.renrofen.core.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FocusHelper {

    private static final String TAG = "FocusHelper";

    /**
     * Any mode value other than MODE_HORIZONTAL_INDEX behaves as the vertical layout.
     */
    public static final int MODE_VERTICAL_INDEX = 0;
    public static final int MODE_HORIZONTAL_INDEX = 1;

    /**
     * List order is the navigation order between sections; it is filled once from the constructor
     * varargs.
     */
    private final List<View> focusables;
    private final ViewGroup container;
    private final int mode;
    /**
     * Per-section override of how focus is placed when that section is entered.
     */
    private final Map<View, FocusAction> focusActions;
    private final Map<RecyclerView, IndexProvider> recyclerIndexProviders;

    public FocusHelper(int mode, ViewGroup container, View... focusables) {
        this.mode = mode;
        this.container = container;
        this.focusables = new ArrayList<>();
        for (View v : focusables) {
            this.focusables.add(v);
        }
        this.focusActions = new HashMap<>();
        this.recyclerIndexProviders = new HashMap<>();
    }

    /**
     * Walks up the parent chain from the focused view to the first registered section. A
     * registered ViewGroup is returned, while a registered plain View, or no match at all, gives
     * null. For example, a button inside a registered layout yields that layout, and a registered
     * TextView that is itself focused yields null, so callers fall back to indexOf(focused).
     */
    private ViewGroup findFocusContainer(View focusView) {
        View highLightView = focusView;
        while (highLightView != null) {
            if (focusables.contains(highLightView)) {
                if (highLightView instanceof ViewGroup) {
                    return (ViewGroup) highLightView;
                } else {
                    return null;
                }
            }
            if (highLightView.getParent() instanceof View) {
                highLightView = (View) highLightView.getParent();
            } else {
                highLightView = null;
            }
        }
        return null;
    }

    /**
     * When the item at position is laid out it is focused directly. Otherwise the list scrolls
     * there and the lookup is retried once 100 ms later on the main handler, because the child
     * only exists after layout; if it is still absent, nothing is focused. A negative position or
     * a missing layout manager is ignored.
     */
    private void focusRecyclerItem(RecyclerView recyclerView, int position) {
        Logger.e(TAG, "requestFocusInRecyclerView: " + position + "," + recyclerView);
        if (recyclerView != null && recyclerView.getLayoutManager() != null
            && position >= 0) {
            View child = recyclerView.getLayoutManager().findViewByPosition(position);
            Logger.e(TAG, "requestFocusInRecyclerView: " + child);
            if (child != null) {
                child.requestFocus();
            } else {
                recyclerView.scrollToPosition(position);
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View child = recyclerView.getLayoutManager().findViewByPosition(position);
                        if (child != null) {
                            child.requestFocus();
                        }
                    }
                }, 100L);

            }
        }
    }

    /**
     * The index is read at key time, so it reflects the provider's state when the section is
     * entered.
     */
    private void focusRecyclerViewIndex(RecyclerView recyclerView, IndexProvider provider) {
        Logger.e(TAG, "requestRecyclerViewItemFocus: ");
        int index = provider.getIndex();
        focusRecyclerItem(recyclerView, index);
    }

    /**
     * Only ACTION_DOWN events are handled; key-up events and unlisted keys return false.
     */
    public boolean dispatchKeyEvent(KeyEvent event, View focused) {

        if (mode == MODE_HORIZONTAL_INDEX) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                ViewGroup focusContainer = findFocusContainer(focused);
                switch (event.getKeyCode()) {
                    // Up moves to the next list entry, so with sections [A, B, C] and focus inside
                    // B, focus goes to C. At the last section nothing moves, but the key is still
                    // consumed.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        Logger.e(TAG, "dispatchKeyEvent: " + focusContainer);
                        int focusContainerIndex;
                        if (focusContainer != null) {
                            focusContainerIndex = focusables.indexOf(focusContainer);
                        } else {
                            // The fallback covers a focused view that is itself a registered
                            // non-ViewGroup section.
                            focusContainerIndex = focusables.indexOf(focused);
                        }
                        Logger.e(TAG, "dispatchKeyEvent: " + focusContainerIndex);
                        // Focus outside every section is left to default handling.
                        if (focusContainerIndex == -1) {
                            return false;
                        }
                        int nextIndex = focusContainerIndex + 1;
                        if (nextIndex >= 0 && nextIndex < focusables.size()) {
                            View item = focusables.get(nextIndex);
                            FocusAction focusAction = focusActions.get(item);
                            if (focusAction != null) {
                                focusAction.perform();
                            } else if (item instanceof RecyclerView) {
                                if (recyclerIndexProviders.get(item) != null) {
                                    focusRecyclerViewIndex(((RecyclerView) item), recyclerIndexProviders.get(item));
                                } else {
                                    item.requestFocus();
                                }
                            } else {
                                item.requestFocus();
                            }
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // In-section moves need a ViewGroup section. The FocusFinder search is
                        // limited to that container, so focus never leaves it, and the key is
                        // consumed even when there is no neighbour.
                        if (focusContainer == null) {
                            return false;
                        }
                        View focus_left = FocusFinder.getInstance().findNextFocus(focusContainer, focused, View.FOCUS_LEFT);
                        if (focus_left != null) {
                            focus_left.requestFocus();
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (focusContainer == null) {
                            return false;
                        }
                        View focus_right = FocusFinder.getInstance().findNextFocus(focusContainer, focused, View.FOCUS_RIGHT);
                        if (focus_right != null) {
                            focus_right.requestFocus();
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        int focusContainerIndexDown;
                        if (focusContainer != null) {
                            focusContainerIndexDown = focusables.indexOf(focusContainer);
                        } else {
                            focusContainerIndexDown = focusables.indexOf(focused);
                        }
                        if (focusContainerIndexDown == -1) {
                            return false;
                        }
                        // Down moves to the previous list entry; at the first section the key is
                        // consumed without moving.
                        int previousIndex = focusContainerIndexDown - 1;
                        if (previousIndex >= 0 && previousIndex < focusables.size()) {
                            View item = focusables.get(previousIndex);
                            FocusAction focusAction = focusActions.get(item);
                            if (focusAction != null) {
                                focusAction.perform();
                            } else if (item instanceof RecyclerView) {
                                if (recyclerIndexProviders.get(item) != null) {
                                    focusRecyclerViewIndex(((RecyclerView) item), recyclerIndexProviders.get(item));
                                } else {
                                    item.requestFocus();
                                }
                            } else {
                                item.requestFocus();
                            }
                        }
                        return true;
                }
            }
        } else {
            // Here left and right switch sections, and up and down stay inside the current one.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                ViewGroup focusContainer = findFocusContainer(focused);
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (focusContainer == null) {
                            return false;
                        }
                        View focus_up = FocusFinder.getInstance().findNextFocus(focusContainer, focused, View.FOCUS_UP);
                        if (focus_up != null) {
                            focus_up.requestFocus();
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        int focusContainerIndex;
                        if (focusContainer != null) {
                            focusContainerIndex = focusables.indexOf(focusContainer);
                        } else {
                            focusContainerIndex = focusables.indexOf(focused);
                        }
                        if (focusContainerIndex == -1) {
                            return false;
                        }
                        // Sections that are not VISIBLE (INVISIBLE or GONE) are skipped. With [A,
                        // B, C] where B is GONE, left from C lands on A; if none are visible, the
                        // key is consumed without a move.
                        int seek = focusContainerIndex - 1;
                        while (seek >= 0 && seek < focusables.size()) {
                            View item = focusables.get(seek);
                            if (item.getVisibility() != View.VISIBLE) {
                                seek--;
                                continue;
                            }
                            FocusAction focusAction = focusActions.get(item);
                            if (focusAction != null) {
                                focusAction.perform();
                            } else if (item instanceof RecyclerView) {
                                if (recyclerIndexProviders.get(item) != null) {
                                    focusRecyclerViewIndex(((RecyclerView) item), recyclerIndexProviders.get(item));
                                } else {
                                    item.requestFocus();
                                }
                            } else {
                                item.requestFocus();
                            }
                            break;
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        int focusContainerIndexRight;
                        if (focusContainer != null) {
                            focusContainerIndexRight = focusables.indexOf(focusContainer);
                        } else {
                            focusContainerIndexRight = focusables.indexOf(focused);
                        }
                        if (focusContainerIndexRight == -1) {
                            return false;
                        }
                        // Mirror of the left search, walking toward the end of the list and again
                        // skipping sections that are not VISIBLE.
                        int seekRight = focusContainerIndexRight + 1;
                        while (seekRight >= 0 && seekRight < focusables.size()) {
                            View item = focusables.get(seekRight);
                            if (item.getVisibility() !=  View.VISIBLE) {
                                seekRight++;
                                continue;
                            }
                            FocusAction focusAction = focusActions.get(item);
                            if (focusAction != null) {
                                focusAction.perform();
                            } else if (item instanceof RecyclerView) {
                                if (recyclerIndexProviders.get(item) != null) {
                                    focusRecyclerViewIndex(((RecyclerView) item), recyclerIndexProviders.get(item));
                                } else {
                                    item.requestFocus();
                                }
                            } else {
                                item.requestFocus();
                            }
                            break;
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (focusContainer == null) {
                            return false;
                        }
                        View focus_down =
                                FocusFinder.getInstance().findNextFocus(focusContainer, focused, View.FOCUS_DOWN);
                        if (focus_down != null) {
                            focus_down.requestFocus();
                        }
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * A registered action takes precedence over both the index provider and plain requestFocus for
     * that view.
     */
    public void registerFocusAction(View view, FocusAction focusAction) {
        focusActions.put(view, focusAction);
    }

    /**
     * Consulted only when the view is a RecyclerView listed in focusables and has no FocusAction.
     */
    public void registerRecyclerIndexProvider(RecyclerView recyclerView, IndexProvider provider) {
        recyclerIndexProviders.put(recyclerView, provider);
    }

    public interface FocusAction {
        void perform();
    }

    public interface IndexProvider {
        int getIndex();
    }
}

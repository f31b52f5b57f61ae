/*
 * Static helper returning zero as the item count, ignoring the given adapter.
 */
package tv.newtv.cboxtv.v2.widget.menu;

public final class MenuItemUtils {
    public static int getItemCount(MenuAdapter adapter){
        return 0;
    }
}

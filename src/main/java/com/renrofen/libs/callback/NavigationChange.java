package com.renrofen.libs.callback;

/**
 * Follows the home page's navigation: the selected page, its title and the list's scrolling.
 */
public interface NavigationChange {
    void onChange(String id);

    void onTitleChange(String title);

    void onScrollStateChange(int scrollState);
}

package com.renrofen.plugin.details.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;

/**
 * Hands a page's lifecycle owner and view-model store to the blocks it builds, so a block can
 * observe the page's lifecycle and share its view models.
 */
public class AppLifecycleProvider {
    private final LifecycleOwner lifecycleOwner;
    private final ViewModelStore viewModelStore;

    public AppLifecycleProvider(LifecycleOwner lifecycleOwner, ViewModelStore viewModelStore) {
        this.lifecycleOwner = lifecycleOwner;
        this.viewModelStore = viewModelStore;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }
}

package com.renrofen.plugin.special.helper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Fragment transactions of the special page that may run while its state is being saved. */
public final class FragmentHelper {

    private FragmentHelper() {
    }

    public static void replaceFragment(FragmentManager manager, int containerId, Fragment fragment) {
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentManager manager, Fragment fragment) {
        manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
}

/*
 * Two screen-opening helpers. addFragment commits a transaction that adds a fragment to a
 * container view. launchActivityIfResolvable starts an explicit launcher-category activity only
 * when the package manager can resolve it.
 */
package com.renrofen.plugin.usercenter.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renrofen.core.log.Logger;

import java.util.List;

public class FragmentLauncher {

    public static void addFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int container) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(container,fragment);
        // commit is asynchronous: the fragment is attached when the manager runs its pending
        // transactions, not before this method returns.
        transaction.commit();
    }

    public static void launchWithExtras(Context context, Bundle bundle) {
    }

    private static boolean launchActivityIfResolvable(Context context,String packageName,String clsName,Bundle extras) {
        ComponentName componentName = new ComponentName(packageName,clsName);
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        if(null != extras) intent.putExtras(extras);
        // Resolving first means startActivity is called only for a component that exists. The
        // returned flag tells the caller whether a launch happened.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        boolean flag;
        if(flag = resolveInfos.size()>0){
            context.startActivity(intent);
        }else Logger.info("HomePageFragment","pkg is no find: "+packageName);
        return flag;
    }

}

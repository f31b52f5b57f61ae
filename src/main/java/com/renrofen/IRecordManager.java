/*
 * Contract for user-center records: lookup of a string by key, a count that needs a Context,
 * deletion by a Long, and key building from an int type and a page bean, plus a way to hand over
 * RxJava Disposables.
 */
package com.renrofen;

import android.content.Context;

import com.renrofen.libs.uc.UserCenterPageBean;

import io.reactivex.disposables.Disposable;

public interface IRecordManager {


    enum USER_CENTER_RECORD_TYPE{
        TYPE_SUBSCRIBE,
        TYPE_COLLECT,
        TYPE_HISTORY,
        TYPE_FOLLOW,
        TYPE_LUNBO
    }

    String findRecord(String key);


    int getRecordCount(Context context);

    void deleteRecord(Long curentPlayPosition);

    String getRecordKey(int type, UserCenterPageBean.Bean userCenterBean);
    /**
     * 加入Disposable
     */
    void addDisposable(Disposable disposable);
}

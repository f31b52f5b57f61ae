/*
 * A presenter sends a search request, made of the caller's query map plus the app key and channel
 * id from Libs, to the search API. It parses the JSON body into a SearchResultBean and hands it to
 * ISearchView on the Android main thread. A null result stands for a missing map, an empty parse
 * or any failure. A single Disposable field is shared by all callbacks: each new subscription
 * disposes the one before it, and each terminal event disposes the current one. Call destroy()
 * when the view goes away.
 */
package com.renrofen.plugin.usercenter.v2.model;

import android.content.Context;

import com.renrofen.cms.RetryWithDelay;
import com.google.gson.Gson;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.usercenter.bean.SearchResultBean;
import com.renrofen.plugin.usercenter.net.NetClient;
import com.renrofen.core.log.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class SearchModel {
    private static final String TAG = "SearchModel";

    interface Presenter {
        void search(Map<String, String> map);

        void destroy();
    }

    public interface ISearchView {
        void onSearchResult(SearchResultBean searchResultBean);
    }

    public static class SearchPresenter implements Presenter {
        private Context mContext;
        private ISearchView mSearchView;

        /**
         * Holds the latest search subscription, so that a newer search or destroy() can cancel it.
         */
        private Disposable mDisposable;

        public SearchPresenter(Context context, ISearchView searchView) {
            mContext = context;
            mSearchView = searchView;
        }

        @Override
        public void destroy() {
            unSubscribe(mDisposable);
        }

        @Override
        public void search(final Map<String, String> map) {
            try {
                // Without a view there is nobody to notify, so no request is made at all.
                if (mSearchView == null) {
                    return;
                }
                // A null map is answered at once with a null result, without a network call.
                if (map == null) {
                    mSearchView.onSearchResult(null);
                    return;
                }
                // Work is subscribed on the io scheduler and observed on the main thread, so every
                // view callback runs on the UI thread; errors pass through RetryWithDelay(5, 5,
                // SECONDS) before reaching onError.
                NetClient.instance.getSearchApi().search(Libs.get().getAppKey(), Libs.get().getChannelId(), map)
                        .retryWhen(new RetryWithDelay(5, 5, TimeUnit.SECONDS))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Disposing the older subscription first means an earlier search
                                // can no longer deliver its result after a newer one has started.
                                unSubscribe(mDisposable);

                                mDisposable = d;
                            }

                            @Override
                            public void onNext(ResponseBody value) {
                                try {
                                    Gson gson = new Gson();
                                    // A read or parse failure is logged, and the view then
                                    // gets a null result for this request.
                                    SearchResultBean data = gson.fromJson(value.string(), SearchResultBean.class);
                                    // Gson returns null for an empty body, which the view also
                                    // receives as null.
                                    if (data != null) {
                                        mSearchView.onSearchResult(data);
                                    } else {
                                        mSearchView.onSearchResult(null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger.e(TAG, "wqs:onNext:Exception:" + e.toString());
                                    mSearchView.onSearchResult(null);
                                }
                                // Disposing after the first item means onComplete is not expected
                                // to follow.
                                unSubscribe(mDisposable);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.e("CBoxTV", "wqs:onError:" + e.toString());
                                // Reached only with errors that get past retryWhen; the view still
                                // receives a null result.
                                mSearchView.onSearchResult(null);
                                unSubscribe(mDisposable);
                            }

                            @Override
                            public void onComplete() {
                                unSubscribe(mDisposable);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "wqs:requestPage:Exception:" + e.toString());
                mSearchView.onSearchResult(null);
            }
        }

        /**
         * Null or already-disposed input is a no-op, so this can be called repeatedly on the same
         * field.
         */
        public void unSubscribe(Disposable disposable) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }
}

package com.renrofen.plugin.details.presenter;

import com.renrofen.cms.Executor;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the CMS requests a presenter has started, so they are cancelled when its page goes away.
 */
public class BasePresenter {
    private final List<Executor> requests = new ArrayList<>();

    protected void addRequest(Executor request) {
        if (request != null) {
            requests.add(request);
        }
    }

    /** Cancels every request still running. */
    public void release() {
        for (Executor request : requests) {
            request.cancel();
        }
        requests.clear();
    }

    public void onDestroy() {
        release();
    }
}

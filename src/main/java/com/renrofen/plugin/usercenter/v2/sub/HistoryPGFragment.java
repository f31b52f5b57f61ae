/*
 * Supplies the same hooks as HistoryFragment for a second history list: loadHistory calls
 * UserCenterService.queryPGHistory with only the success callback, getSpanCount returns 4, and
 * createAdapter passes the marker "1" to HistoryAdapter.
 */
package com.renrofen.plugin.usercenter.v2.sub;

import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.plugin.usercenter.HistoryAdapter;
import com.renrofen.plugin.usercenter.v2.sub.base.AbstractHistoryFragment;
import com.renrofen.plugin.usercenter.v2.sub.view.CollectRecycleView;
import com.renrofen.usercenter.UserCenterService;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public class HistoryPGFragment extends AbstractHistoryFragment {

    @Override
    public void loadHistory(String type, @NotNull Function1<? super List<? extends UserCenterPageBean.Bean>, Unit> success) {
        // The type argument is not forwarded, because this query takes only the callback.
        UserCenterService.INSTANCE.queryPGHistory(success);
    }

    @Override
    public int getSpanCount() {
        return 4;
    }

    @NotNull
    @Override
    public HistoryAdapter createAdapter(CollectRecycleView collectRecycleView) {
        return new HistoryAdapter(this, collectRecycleView, "1");
    }
}

/*
 * Supplies the hooks AbstractHistoryFragment needs for one history list: loadHistory passes the
 * type and success callback straight to UserCenterService.queryJMJHistory, getSpanCount returns 5,
 * and createAdapter builds a HistoryAdapter bound to this fragment with the marker "0".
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

public class HistoryFragment extends AbstractHistoryFragment {

    @Override
    public void loadHistory(String type, @NotNull Function1<? super List<? extends UserCenterPageBean.Bean>, Unit> success) {
        UserCenterService.INSTANCE.queryJMJHistory(type, success);
    }

    @Override
    public int getSpanCount() {
        return 5;
    }

    @NotNull
    @Override
    public HistoryAdapter createAdapter(CollectRecycleView collectRecycleView) {
        // The "0" marker sets this adapter apart from the one HistoryPGFragment creates with "1".
        return new HistoryAdapter(this, collectRecycleView, "0");
    }
}

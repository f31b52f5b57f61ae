package tv.newtv.cboxtv.cms.mainPage.menu;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over a list of items that the caller replaces as a whole. */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> dataList = new ArrayList<>();

    public void setData(List<T> data) {
        dataList = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }
}

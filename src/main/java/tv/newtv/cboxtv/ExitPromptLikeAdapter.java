/*
 * Backs a RecyclerView that shows at most three search result items, each as a name and a poster
 * image loaded through ImageLoader. Each holder listens for focus on its root layout. While a row
 * is focused, a tagged focus image is shown and that row's adapter position is stored in
 * focusedPosition. Clicking a row copies the bound item's UUID and content type into a new
 * SubContent.
 */
package tv.newtv.cboxtv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.SubContent;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import tv.newtv.cboxtv.cms.mainPage.menu.BaseRecyclerAdapter;
import tv.newtv.cboxtv.cms.search.bean.SearchResultInfos;
import tv.newtv.plugin.mainpage.R;

public class ExitPromptLikeAdapter extends BaseRecyclerAdapter<SearchResultInfos.ResultItem, RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Adapter position of the row that most recently gained focus; losing focus leaves it
     * unchanged.
     */
    private int focusedPosition = 0;
    private Interpolator interpolator;

    public ExitPromptLikeAdapter(Context context) {
        this.context = context;
        interpolator = new OvershootInterpolator(2.2f);
    }

    class GuessLikeViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener {
        private ImageView posterImage;
        private TextView nameText;
        private RelativeLayout rootLayout;
        private ImageView focusImage;

        public GuessLikeViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_exit_guess_like_name);
            posterImage = itemView.findViewById(R.id.item_exit_guess_like_poster);
            // Looked up by tag rather than id, so it can be null when the layout has no view with
            // that tag; both highlight helpers check for that.
            focusImage = itemView.findViewWithTag("tag_img_focus");
            rootLayout = itemView.findViewById(R.id.root_exit);
            // Focus is tracked on the root layout, the same view that receives clicks in
            // onBindViewHolder.
            rootLayout.setOnFocusChangeListener(this);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                showFocusHighlight(v, focusImage, getAdapterPosition());
            } else {
                hideFocusHighlight(v, focusImage);
            }
        }
    }

    private void showFocusHighlight(View view, ImageView focusView, int Position) {
        if (focusView != null) {
            focusView.setVisibility(View.VISIBLE);
        }
        focusedPosition = Position;
    }

    private void hideFocusHighlight(View view, ImageView focusView) {
        if (focusView != null) {
            focusView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 5 items give 3 rows and 2 items give 2, while an empty list still yields 3
        // rows that onBindViewHolder leaves without text or poster.
        if (dataList.size() == 0 || dataList.size() > 3) {//列表为空或者数量超过3条，都默认取3条数据
            return 3;
        } else {
            return dataList.size();
        }
    }

    /**
     * Shared by binding and clicks; every bind overwrites it, so outside a click it holds the last
     * row bound rather than a chosen one.
     */
    SearchResultInfos.ResultItem selectedItem = null;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GuessLikeViewHolder) {
            GuessLikeViewHolder viewHolder = (GuessLikeViewHolder) holder;

            if (dataList != null && dataList.size() != 0) {
                selectedItem = dataList.get(position);
                viewHolder.nameText.setText(selectedItem.getName());
                ImageLoader.loadImage(new IImageLoader.Builder(viewHolder.posterImage,
                        viewHolder.posterImage.getContext(),selectedItem.getPoster()));
            }

            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time; the guard skips clicks on rows
                    // beyond the data, such as the three placeholder rows of an empty list.
                    if (dataList == null || position >= dataList.size()) return;
                    selectedItem = dataList.get(position);
                    SubContent subContent = new SubContent();
                    subContent.setContentUUID(selectedItem.getContentUUID());
                    subContent.setContentType(selectedItem.getContentType());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout_ attributes from XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_exit_guess_like, null);
        return new GuessLikeViewHolder(view);
    }
}

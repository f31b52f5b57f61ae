/*
 * Adapts a list of menu Nodes to RecyclerView rows: live-type nodes get a numbered row and other
 * nodes get a plain name row. Selection is a single Node reference, and binding paints it with the
 * highlighted background. A focus listener swaps between the focus, selected and transparent
 * backgrounds as the user moves. Binding also reports the first node to MenuGroup for spacing and
 * asks MenuGroup to load programs for live rows that have none. The rows for position 0 and for
 * the selected node are stored in the base class's headerView and footerView.
 */
package com.renrofen.plugin.player.menu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.plugin.player.menu.model.LastNode;
import com.renrofen.plugin.player.menu.model.Node;
import com.renrofen.plugin.player.menu.model.Program;
import com.renrofen.sport.R;
import com.renrofen.util.ToastUtils;

import java.util.List;

public class MenuRecyclerAdapter extends BaseMenuRecyclerAdapter {

    /**
     * Backs every row; must be non-null when the adapter is queried, since only
     * applyFirstNodeSpaces checks for null.
     */
    private List<Node> nodes;
    /**
     * Matched by reference in isSelectedNode, not by equals.
     */
    private Node selectedNode;
    /**
     * Receives first-node spacing updates and data requests for live rows.
     */
    private MenuGroup menuGroup;


    public MenuRecyclerAdapter(Context context, List<Node> nodes, Node selectedNode, MenuGroup menuGroup) {
        super(context);
        this.nodes = nodes;
        this.selectedNode = selectedNode;
        this.menuGroup = menuGroup;
        // Spacing is applied once here, and again whenever row 0 is bound or the data is replaced.
        applyFirstNodeSpaces();
        setHasStableIds(true);
    }

    private void applyFirstNodeSpaces() {
        if (nodes != null && nodes.size() > 0) {
            menuGroup.setRecyclerViewSpacesItem(nodes.get(0));
        }
    }

    /**
     * Sets the selected state on the text views of either holder type; any other holder type is
     * ignored.
     */
    private void setHolderSelected(RecyclerView.ViewHolder holder, boolean selected) {
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            viewHolder.nameView.setSelected(selected);
        } else if (holder instanceof NumberViewHolder) {
            NumberViewHolder viewHolder = (NumberViewHolder) holder;
            viewHolder.playTitleView.setSelected(selected);
            viewHolder.nameView.setSelected(selected);
        }

    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }


    @Override
    public long getItemId(int position) {
        // The node's int hashCode, widened to long, serves as the stable id declared in the
        // constructor.
        return nodes.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 (numbered live row) when the base class treats the content type as live or it
        // is "LV", and 0 otherwise; onCreateViewHolder maps 1 to NumberViewHolder and 0 to
        // VideoViewHolder.
        if (isLiveType(nodes.get(position).getContentType()) || "LV".equals(nodes.get(position).getContentType())) {
            return 1;
        } else {
            return 0;
        }
    }

    public int findSelectedPosition(int defaultPosition) {
        // position of the selected node, or defaultPosition if it is not in the list
        int selectedPosition = defaultPosition;
        for (int i = 0; i < nodes.size(); i++) {
            if (isSelectedNode(nodes.get(i))) {
                selectedPosition = i;
                break;
            }
        }
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Node node = nodes.get(position);
        // Reset first, because a recycled view still carries the previous row's background.
        holder.itemView.setBackgroundResource(R.color.color_transparent);
        if (position == 0) {
            this.menuGroup.setRecyclerViewSpacesItem(node);
        }
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).nameView.setText(node.getTitle());
        } else if (holder instanceof NumberViewHolder) {
            ((NumberViewHolder) holder).nameView.setText(node.getTitle());
            // Only LastNode rows show an alternate number; the play title is cleared so a recycled
            // holder shows no leftover title.
            if (node instanceof LastNode) {
                LastNode lastNode = (LastNode) node;
                ((NumberViewHolder) holder).playTitleView.setText("");
                ((NumberViewHolder) holder).lbNumberView.setText(lastNode.alternateNumber);
                if (isLiveType(node.getContentType())) {
                    // With programs present, the title shown is the one at
                    // ProgramUtil.getCurrentIndex(programs, 0); with none, MenuGroup is asked to
                    // fetch data for this node.
                    if (node.getPrograms().size() > 0) {
                        List<Program> programs = node.getPrograms();
                        int selection = com.renrofen.plugin.player.player.util.ProgramUtil.getCurrentIndex(programs, 0);
                        ((NumberViewHolder) holder).playTitleView.setText(programs.get(selection).getTitle());
                    } else {
                        // Skips the request only when isRequest and isRequesting are both true.
                        if (!node.isRequest() || !node.isRequesting()) {
                            menuGroup.requestData(node, false);
                        }
                    }
                }
            }
        }
        if (isSelectedNode(node)) {
            holder.itemView.setBackgroundResource(R.drawable.xuanhong);
            // The selected row's view becomes both emptyView and footerView in the base class.
            emptyView = footerView = holder.itemView;
        }
        // A row that is already focused shows the focus background, not the selected one.
        if (holder.itemView.hasFocus()) {
            holder.itemView.setBackgroundResource(R.drawable.one_focus);
            setHolderSelected(holder, true);
        }
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // On gaining focus, a node whose id is "轮播收藏" and that has no children shows a
                    // short toast.
                    v.setBackgroundResource(R.drawable.one_focus);
                    setHolderSelected(holder, true);
                    if (TextUtils.equals("轮播收藏", node.getId())) {
                        if (node.getChild().size() == 0) {
                            ToastUtils.makeToast(context, "暂无内容,欢迎您去收藏.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // On losing focus, the row falls back to the selected background if it is the
                    // selected node, or to transparent otherwise.
                    if (isSelectedNode(node)) {
                        v.setBackgroundResource(R.drawable.xuanhong);
                        setHolderSelected(holder, false);
                    } else {
                        v.setBackgroundResource(R.color.color_transparent);
                        setHolderSelected(holder, false);
                    }
                }
            }
        });
        if (position == 0) {
            // The view of row 0 is kept as headerView.
            headerView = holder.itemView;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any view type other than 0 or 1 yields null.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
            viewHolder = new VideoViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_menu_lb_number, parent, false);
            return new NumberViewHolder(view);
        }
        return viewHolder;
    }


    public Node getNode(int position) {
        return nodes.get(position);
    }

    public boolean isSelectedNode(Node node) {
        // Reference equality, so an equal but distinct Node object does not count as selected.
        return node == selectedNode;
    }

    public void setDataAndSelection(List<Node> nodes, Node selectedNode) {
        this.nodes = nodes;
        this.selectedNode = selectedNode;
        // Cleared because it points at the old selected row; rebinding sets it again if the new
        // selection is bound.
        footerView = null;
        applyFirstNodeSpaces();
        notifyDataSetChanged();
    }

    public void setData(List<Node> nodes) {
        // Keeps the current selection reference, so if that node is not in the new list nothing is
        // highlighted and findSelectedPosition returns its default.
        this.nodes = nodes;
        applyFirstNodeSpaces();
        notifyDataSetChanged();
    }

    public void setSelectedNode(Node selectedNode) {
        // Rebinds every row so the highlight moves to the new node.
        this.selectedNode = selectedNode;
        notifyDataSetChanged();
    }


    class  VideoViewHolder extends RecyclerView.ViewHolder{
        public TextView nameView;
        public VideoViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_video_name);
        }
    }

    class NumberViewHolder extends RecyclerView.ViewHolder {
        public TextView lbNumberView;
        public TextView nameView;
        public TextView playTitleView;
        public NumberViewHolder(View itemView) {
            super(itemView);
            lbNumberView = (TextView) itemView.findViewById(R.id.tv_lb_number);
            nameView = (TextView) itemView.findViewById(R.id.tv_video_name);
            playTitleView = (TextView) itemView.findViewById(R.id.tv_play_title);
        }

    }


}

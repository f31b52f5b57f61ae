/*
 * Builds and drives one episode list inside a RecyclerView. The EpisodeStyleImpl constructor
 * reveals the list's container, hides its nav view and lays the list out vertically or
 * horizontally. It then builds an adapter from the resolved style: 6 uses the match-card adapter,
 * 1, 5 and 3 use the inner ItemAdapter, and any other value uses the poster adapter. The
 * implementation keeps the selected index and listener itself and forwards them to whichever
 * adapter is in place, rebuilding the adapter when the data changes. interceptKeyEvent lets the
 * host pass D-pad keys to the list before normal focus search.
 */
package com.renrofen.plugin.details.views;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.DetailCorner;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.plugin.details.view.EpisodesImageItemView;
import com.renrofen.plugin.details.view.EpisodesItemView;
import com.renrofen.plugin.details.views.adapter.TencentSelectStyle6Adapter;
import com.renrofen.plugin.details.views.adapter.TencentSelectStyle7Adapter;
import com.renrofen.plugin.details.views.listener.EpisodeSelectListener;

import java.util.List;

/**
 * The episode list styles of the detail pages. A panel style picks how one list is drawn: 1 and
 * 5 numbered episodes, 3 stills with titles, 6 match cards, anything else (4, 7, pages of
 * programs) posters with titles.
 */
public final class EpisodeSelectView {

    private EpisodeSelectView() {
    }

    /** One bound episode list: its selection, its keys and who hears a pick. */
    public interface EpisodeStyle {
        boolean interceptKeyEvent(KeyEvent event);

        void setSelectedIndex(int index, boolean focus);

        void setOnEpisodeChangeListener(EpisodeSelectListener listener);
    }

    public static class EpisodeStyleImpl<T> implements EpisodeStyle {
        public static final int STYLE_NUMBER = 1;
        public static final int STYLE_IMAGE = 3;
        public static final int STYLE_NUMBER_TITLE = 5;
        public static final int STYLE_MATCH = 6;

        private final RecyclerView recyclerView;
        private final boolean vertical;
        private final Object media;
        private final int style;
        private List<T> items;
        private RecyclerView.Adapter<?> adapter;
        private EpisodeSelectListener listener;
        /**
         * -1 means nothing is marked as playing; setData reapplies any index of 0 or more to the
         * new adapter.
         */
        private int selectedIndex = -1;

        /**
         * recyclerId must name a RecyclerView inside parent, because its layout manager is set
         * without a null check; containerId and navId may be missing.
         */
        public EpisodeStyleImpl(List<T> items, int style, View parent, boolean vertical, Object media,
                                int containerId, int recyclerId, int navId) {
            this.items = items;
            this.vertical = vertical;
            this.media = media;
            // The style is resolved once, before the adapter is built, because createAdapter and
            // ItemAdapter both branch on it.
            this.style = pickStyle(style, items, media);
            View container = parent.findViewById(containerId);
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
            View nav = parent.findViewById(navId);
            if (nav != null) {
                nav.setVisibility(View.GONE);
            }
            recyclerView = parent.findViewById(recyclerId);
            recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(),
                    vertical ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false));
            // Without an item animator, the notifyDataSetChanged calls made on each selection
            // change redraw at once, with no change animation.
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(adapter = createAdapter());
        }

        /** Stills need SubContent items and a corner source; otherwise posters are drawn. */
        private static int pickStyle(int style, List<?> items, Object media) {
            if (style == STYLE_IMAGE && !(media instanceof DetailCorner
                    && items != null && !items.isEmpty() && items.get(0) instanceof SubContent)) {
                // For example, style 3 with a null list, a first item that is not a SubContent, or
                // media that is not a DetailCorner becomes 7 and falls through to the poster
                // adapter.
                return 7;
            }
            return style;
        }

        private RecyclerView.Adapter<?> createAdapter() {
            // The wrapper reads the listener field at click time, so a listener set after
            // construction still receives clicks from the card and poster adapters.
            EpisodeSelectListener click = position -> {
                if (listener != null) {
                    listener.onChange(position);
                }
            };
            if (style == STYLE_MATCH) {
                TencentSelectStyle6Adapter<T> a = new TencentSelectStyle6Adapter<>(items, media);
                a.setClickListener(click);
                return a;
            }
            if (style == STYLE_NUMBER || style == STYLE_NUMBER_TITLE || style == STYLE_IMAGE) {
                return new ItemAdapter();
            }
            TencentSelectStyle7Adapter<T> a = new TencentSelectStyle7Adapter<>(items, media);
            a.setClickListener(click);
            return a;
        }

        public int getStyle() {
            return style;
        }

        public void setData(List<T> data) {
            items = data;
            // A new adapter replaces the old one instead of being updated, so adapter-held state
            // is dropped; the stored selection is then reapplied without taking focus.
            recyclerView.setAdapter(adapter = createAdapter());
            if (selectedIndex >= 0) {
                setSelectedIndex(selectedIndex, false);
            }
        }

        public void setLiveState(LiveState state) {
            // Only the poster adapter takes a live state; with the other adapters the call does
            // nothing.
            if (adapter instanceof TencentSelectStyle7Adapter) {
                ((TencentSelectStyle7Adapter<?>) adapter).setLiveState(state);
            }
        }

        @Override
        public void setOnEpisodeChangeListener(EpisodeSelectListener listener) {
            this.listener = listener;
        }

        /** Marks the playing item; with focus it also scrolls to it and takes the focus. */
        @Override
        public void setSelectedIndex(int index, boolean focus) {
            selectedIndex = index;
            if (adapter instanceof TencentSelectStyle6Adapter) {
                ((TencentSelectStyle6Adapter<?>) adapter).selectItem(index, focus);
            } else if (adapter instanceof TencentSelectStyle7Adapter) {
                ((TencentSelectStyle7Adapter<?>) adapter).setFocusPosition(index, focus);
            } else {
                // ItemAdapter reads selectedIndex while binding, so a full rebind is enough to
                // move the playing mark.
                adapter.notifyDataSetChanged();
            }
            // An out-of-range index, including -1, still updates the mark but skips scrolling and
            // focus.
            if (index >= 0 && index < adapter.getItemCount()) {
                recyclerView.scrollToPosition(index);
                if (focus) {
                    focusItem(index);
                }
            }
        }

        /**
         * Keys along the list move between its items and stop at its ends; a key across the list
         * brings the focus in (to the playing item) when it is outside, and lets it out otherwise.
         */
        @Override
        public boolean interceptKeyEvent(KeyEvent event) {
            if (event.getAction() != KeyEvent.ACTION_DOWN || adapter.getItemCount() == 0) {
                return false;
            }
            int code = event.getKeyCode();
            int back = vertical ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_LEFT;
            int forward = vertical ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_RIGHT;
            View focused = recyclerView.getFocusedChild();
            if (code == back || code == forward) {
                // Keys along the list are handled only while one of its items has focus; otherwise
                // they are left to the caller.
                if (focused == null) {
                    return false;
                }
                // Example: with focus on item 3 of a horizontal list, DPAD_RIGHT targets 4. At the
                // last item, next equals the count, so focus stays put, but the key is still
                // consumed and focus cannot leave along the list's axis.
                int next = recyclerView.getChildAdapterPosition(focused) + (code == forward ? 1 : -1);
                if (next >= 0 && next < adapter.getItemCount()) {
                    focusItem(next);
                }
                return true;
            }
            // Only keys across the list reach this point while the list lacks focus, since keys
            // along it returned above. They pull focus in to the playing item, or to item 0 when
            // no valid item is playing.
            if (focused == null && (code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN
                    || code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                focusItem(selectedIndex >= 0 && selectedIndex < adapter.getItemCount() ? selectedIndex : 0);
                return true;
            }
            // A key across the list while an item has focus is not consumed, so normal focus
            // search can move out of the list.
            return false;
        }

        public boolean hasFocus() {
            return recyclerView.hasFocus();
        }

        private void focusItem(int position) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // An item that is already laid out takes focus at once. Otherwise the list scrolls
            // first, and focus is requested in a posted task that runs after layout has had a
            // chance to create the item's view.
            View view = manager != null ? manager.findViewByPosition(position) : null;
            if (view != null) {
                view.requestFocus();
            } else {
                recyclerView.scrollToPosition(position);
                recyclerView.post(() -> {
                    View v = recyclerView.getLayoutManager().findViewByPosition(position);
                    // If the view is still not laid out after the post, focus is left where it
                    // was.
                    if (v != null) {
                        v.requestFocus();
                    }
                });
            }
        }

        /** Numbered episodes (styles 1 and 5) and stills (style 3). */
        private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Style 3 gets still-image rows; the other styles that reach this adapter, 1 and
                // 5, get numbered rows.
                View view = style == STYLE_IMAGE ? new EpisodesImageItemView(parent.getContext(), null)
                        : new EpisodesItemView(parent.getContext(), null);
                view.setFocusable(true);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                T item = items.get(position);
                boolean playing = position == selectedIndex;
                if (holder.itemView instanceof EpisodesImageItemView) {
                    EpisodesImageItemView view = (EpisodesImageItemView) holder.itemView;
                    // These casts rely on pickStyle, which keeps style 3 only after checking that
                    // media is a DetailCorner and that the first item is a SubContent.
                    view.setData((SubContent) item, (DetailCorner) media);
                    view.setIsPlay(playing);
                } else {
                    EpisodesItemView view = (EpisodesItemView) holder.itemView;
                    // Without media, the item itself is passed in its place; the last argument is
                    // true only for style 5.
                    view.setData(item, media != null ? media : item, style == STYLE_NUMBER_TITLE);
                    view.setIsPlay(playing);
                }
                holder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        // The position is read at click time, not captured at bind time, so it
                        // stays correct after items shift; it is RecyclerView.NO_POSITION (-1) if
                        // the holder has been removed.
                        listener.onChange(holder.getAdapterPosition());
                    }
                });
            }

            @Override
            public int getItemCount() {
                // A null list counts as empty, so no rows are bound.
                return items != null ? items.size() : 0;
            }
        }
    }
}

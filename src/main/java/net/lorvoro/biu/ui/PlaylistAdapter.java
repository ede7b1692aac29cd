/*
 * Binds lists of PlaylistItem entries to RecyclerView rows in five layouts, with one layout per
 * adapter. The mode fixed at construction decides which layout onCreateViewHolder inflates, how
 * onBindViewHolder fills it, and which action code its ActionClickListener receives. The browse
 * grid uses the one-argument constructor with mode 0 and its own list, while other screens pass
 * their own list and mode. appendItems and replaceItems change the list in place and notify the
 * RecyclerView.
 */
package net.lorvoro.biu.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import app.listeners.ActionClickListener;
import net.lorvoro.biu.R;
import net.lorvoro.biu.data.model.PlaylistItem;

public final class PlaylistAdapter extends RecyclerView.Adapter {
    /**
     * An adapter-wide layout mode, not a per-row type. getItemViewType is not overridden, so every
     * row of one adapter uses the same layout.
     */
    public final int viewType;
    /**
     * Must be an ArrayList, because appendItems, replaceItems and the mode 0 paths cast it. With
     * the three-argument constructor this is the caller's own list, so changes made through the
     * adapter also appear in the caller's list.
     */
    public final List items;
    public final Fragment fragment;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        List itemList;

        itemList = this.items;
        // Branches on the adapter's mode. Each branch casts the holder to the class that
        // onCreateViewHolder creates for the same mode.
        switch (viewType) {
            case 0: {
                VideoViewHolder holder = (VideoViewHolder) viewHolder;
                PlaylistItem entry = (PlaylistItem) ((ArrayList) itemList).get(position);
                android.widget.TextView titleView = holder.titleView;
                String itemTitle = entry.title;
                // Every tag is stripped from the title, so "<em>live</em> show" becomes "live
                // show". A null title shows as empty text.
                titleView.setText(itemTitle != null ? itemTitle.replaceAll("<[^>]*>", "") : "");
                holder.authorView.setText(entry.author);

                String cover = entry.pic;
                // A null or empty cover skips the load and clears the image a recycled row held.
                if (cover != null && !cover.isEmpty()) {
                    if (cover.startsWith("//")) cover = "https:".concat(cover);
                    else if (cover.startsWith("http://")) cover = cover.replace("http://", "https://");

                    // The Referer and User-Agent headers travel with the image request inside the
                    // GlideUrl.
                    LazyHeaders.Builder headersBuilder = new LazyHeaders.Builder();
                    headersBuilder.addHeader("Referer", "https://www.bilibili.com");
                    headersBuilder.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36");

                    LazyHeaders glideHeaders = headersBuilder.build();
                    GlideUrl glideUrl = new GlideUrl(cover, glideHeaders);
                    android.content.Context ctx = holder.itemView.getContext();
                    Glide.with(ctx).load(glideUrl).into(holder.coverView);
                } else {
                    Glide.with(holder.itemView.getContext()).clear(holder.coverView);
                }
                // A new listener is set on every bind, replacing the one a recycled row carried. A
                // click therefore reports the entry at this position, not an earlier one.
                holder.itemView.setOnClickListener(new ActionClickListener(this, 2, entry));
                return;
            }
            case 1: {
                PlaylistItemHolder holder = (PlaylistItemHolder) viewHolder;
                PlaylistItem entry = (PlaylistItem) itemList.get(position);

                holder.titleText.setText(entry.title);
                holder.artistText.setText(entry.author);

                long duration = entry.duration;
                if (duration > 0) {
                    // Duration is in milliseconds. 245000 gives 245 s and shows "04:05". Minutes
                    // are not capped, so 6000000 shows "100:00". A zero or negative duration shows
                    // "--:--".
                    long totalSeconds = duration / 1000;
                    String time = java.lang.String.format(java.util.Locale.getDefault(), "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
                    holder.durationText.setText(time);
                } else {
                    holder.durationText.setText("--:--");
                }

                String pic = entry.pic;
                if (pic != null && !pic.isEmpty()) {
                    String url = entry.pic;
                    if (url.startsWith("//")) url = "https:".concat(url);

                    LazyHeaders.Builder builder = new LazyHeaders.Builder();
                    builder.addHeader("Referer", "https://www.bilibili.com");
                    LazyHeaders coverHeaders = builder.build();
                    GlideUrl coverUrl = new GlideUrl(url, coverHeaders);

                    android.widget.ImageView coverImg = holder.coverImage;
                    android.content.Context context = coverImg.getContext();
                    Glide.with(context).load(coverUrl).into(coverImg);
                } else {
                    // As in mode 0, an entry without a cover clears the recycled image so the row
                    // does not keep an earlier cover.
                    Glide.with(holder.itemView.getContext()).clear(holder.coverImage);
                }
                holder.itemView.setOnClickListener(new ActionClickListener(this, 3, entry));
                break;
            }
            // Mode 2 has no cover. The divider view carries the entry click (code 4), and the
            // optional btn_play view gets code 5 with the holder instead of the entry.
            case 2: {
                PlaylistViewHolder holder = (PlaylistViewHolder) viewHolder;
                PlaylistItem entry = (PlaylistItem) itemList.get(position);

                holder.titleView.setText(entry.title);
                holder.authorView.setText(entry.author);

                long duration = entry.duration;
                if (duration > 0) {
                    long totalSeconds = duration / 1000;
                    String time = java.lang.String.format(java.util.Locale.getDefault(), "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
                    holder.statsView.setText(time);
                } else {
                    holder.statsView.setText("--:--");
                }

                holder.dividerView.setOnClickListener(new ActionClickListener(this, 4, entry));
                View center = holder.itemView.findViewById(R.id.btn_play);
                // The play button may be absent from the inflated layout, in which case the row
                // has no play action.
                if (center != null) {
                    center.setOnClickListener(new ActionClickListener(this, 5, holder));
                }
                break;
            }
            // Mode 3 uses the same layout as mode 1 but normalises covers like mode 0, sending
            // both headers, and reports clicks with code 6.
            case 3: {
                TrackItemHolder holder = (TrackItemHolder) viewHolder;
                PlaylistItem entry = (PlaylistItem) itemList.get(position);

                holder.titleText.setText(entry.title);
                holder.artistText.setText(entry.author);

                long duration = entry.duration;
                if (duration > 0) {
                    long totalSeconds = duration / 1000;
                    String time = java.lang.String.format(java.util.Locale.getDefault(), "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
                    holder.durationText.setText(time);
                } else {
                    holder.durationText.setText("--:--");
                }

                String pic = entry.pic;
                if (pic != null && !pic.isEmpty()) {
                    String url = entry.pic;
                    if (url.startsWith("//")) url = "https:".concat(url);
                    else if (url.startsWith("http://")) url = url.replace("http://", "https://");

                    LazyHeaders.Builder builder = new LazyHeaders.Builder();
                    builder.addHeader("Referer", "https://www.bilibili.com");
                    builder.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36");

                    LazyHeaders coverHeaders = builder.build();
                    GlideUrl coverUrl = new GlideUrl(url, coverHeaders);

                    android.widget.ImageView coverImg = holder.coverImage;
                    android.content.Context context = coverImg.getContext();
                    Glide.with(context).load(coverUrl).into(coverImg);
                } else {
                    Glide.with(holder.itemView.getContext()).clear(holder.coverImage);
                }
                holder.itemView.setOnClickListener(new ActionClickListener(this, 6, entry));
                break;
            }
            // Every mode other than 0 to 3 lands here. It uses the mode 2 layout with codes 7 and
            // 8, and code 8 sits on actionView and receives the holder.
            default: {
                PlaylistViewHolder holder = (PlaylistViewHolder) viewHolder;
                PlaylistItem entry = (PlaylistItem) itemList.get(position);

                holder.titleView.setText(entry.title);
                holder.authorView.setText(entry.author);

                long duration = entry.duration;
                if (duration > 0) {
                    long totalSeconds = duration / 1000;
                    String time = java.lang.String.format(java.util.Locale.getDefault(), "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
                    holder.statsView.setText(time);
                } else {
                    holder.statsView.setText("--:--");
                }

                holder.dividerView.setOnClickListener(new ActionClickListener(this, 7, entry));
                holder.actionView.setOnClickListener(new ActionClickListener(this, 8, holder));
                break;
            }
        }
    }

    /**
     * Appends to the end and notifies only the inserted range, so rows already on screen are not
     * rebound. For example, adding 20 items to 20 existing ones reports 20 rows inserted starting
     * at 20. An empty list returns early without any notification.
     */
    public void appendItems(List newItems) {
        ArrayList currentItems;
        int startPos;

        if (newItems.isEmpty()) return;

        currentItems = (ArrayList) this.items;
        startPos = currentItems.size();
        currentItems.addAll(newItems);
        notifyItemRangeInserted(startPos, newItems.size());
    }

    /**
     * Copies newItems into the held list and redraws every row. Passing the adapter's own list
     * leaves it empty, because clear runs before the copy.
     */
    public void replaceItems(List newItems) {
        ArrayList currentItems;

        currentItems = (ArrayList) this.items;
        currentItems.clear();
        currentItems.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * The browse-grid constructor, using mode 0 and a fresh list owned by the adapter.
     */
    public PlaylistAdapter(MainFragment fragment) {
        viewType = 0;
        this.fragment = fragment;
        this.items = new ArrayList();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Chooses the layout from this.viewType and ignores the viewType argument passed by
        // RecyclerView. Modes 1 and 3 share playlist_item, while mode 2 and the default share
        // playlist_right with the same holder class.
        switch (this.viewType) {
            case 0: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.main_item, parent, false);
                return new VideoViewHolder(view);
            }
            case 1: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.playlist_item, parent, false);
                return new PlaylistItemHolder(view);
            }
            case 2: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.playlist_right, parent, false);
                return new PlaylistViewHolder(view);
            }
            case 3: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.playlist_item, parent, false);
                return new TrackItemHolder(view);
            }
            default: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.playlist_right, parent, false);
                return new PlaylistViewHolder(view);
            }
        }
    }

    /**
     * The list is held, not copied. Later edits the caller makes to it change what the adapter
     * shows, but the RecyclerView only refreshes after a notify call.
     */
    public PlaylistAdapter(Fragment fragment, List items, int viewType) {
        this.viewType = viewType;
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        // Every mode returns the list size; only mode 0 casts to ArrayList first.
        switch (this.viewType) {
            case 0:  return ((ArrayList) this.items).size();
            case 1:  return items.size();
            case 2:  return items.size();
            case 3:  return items.size();
            default: return items.size();
        }
    }
}

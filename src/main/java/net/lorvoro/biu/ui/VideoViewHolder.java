/*
 * Holds the cover, title and author views of one video card, looked up once per item view so
 * binding does not repeat findViewById; the title and author ids match PlaylistViewHolder's.
 */
package net.lorvoro.biu.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class VideoViewHolder extends RecyclerView.ViewHolder {
    public final ImageView coverView;
    public final TextView titleView;
    public final TextView authorView;

    public VideoViewHolder(View view) {
        super(view);
        this.coverView = (ImageView) view.findViewById(2131427697);
        this.titleView = (TextView) view.findViewById(2131428055);
        this.authorView = (TextView) view.findViewById(2131428045);
    }
}

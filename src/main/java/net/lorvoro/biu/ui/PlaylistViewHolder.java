/*
 * Holds the views of one playlist row. They are found once, when the holder is created, so binding
 * a row does not search the view tree again.
 */
package net.lorvoro.biu.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PlaylistViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView authorView;
    public final TextView statsView;
    public final View dividerView;
    public final View actionView;

    /**
     * findViewById returns null for an id the row layout lacks, and that field then stays null.
     */
    public PlaylistViewHolder(View v) {
        super(v);
        this.titleView = (TextView) v.findViewById(2131428055);
        this.authorView = (TextView) v.findViewById(2131428045);
        this.statsView = (TextView) v.findViewById(2131428047);
        this.dividerView = v.findViewById(2131427458);
        this.actionView = v.findViewById(2131427447);
    }
}

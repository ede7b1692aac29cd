/*
 * View holder for a search result row that finds the title, artist and duration text views plus an
 * action view once, at construction. The fields are final, so a recycled holder keeps pointing at
 * the same row views.
 */
package net.lorvoro.biu.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.lorvoro.biu.R;

public final class SearchResultHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;
    public final TextView artistText;
    public final TextView durationText;
    public final View actionView;

    public SearchResultHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.search_title_text);
        artistText = itemView.findViewById(R.id.search_artist_text);
        durationText = itemView.findViewById(R.id.search_duration_text);
        actionView = itemView.findViewById(R.id.action_view);
    }
}

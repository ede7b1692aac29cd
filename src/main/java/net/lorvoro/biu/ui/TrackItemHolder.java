/*
 * View holder for a track row with the same four views and ids as PlaylistItemHolder: cover image,
 * title, artist and duration. Each is looked up once when the row is created, and any id absent
 * from the inflated layout leaves its field null.
 */
package net.lorvoro.biu.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.lorvoro.biu.R;

public final class TrackItemHolder extends RecyclerView.ViewHolder {
    public final ImageView coverImage;
    public final TextView titleText;
    public final TextView artistText;
    public final TextView durationText;

    public TrackItemHolder(View itemView) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.item_cover);
        titleText = itemView.findViewById(R.id.title_text);
        artistText = itemView.findViewById(R.id.artist_text);
        durationText = itemView.findViewById(R.id.duration_text);
    }
}

/*
 * Dialog that lists FavFolderManager.playlist: a header with the track count and a RecyclerView
 * backed by PlaylistAdapter in mode 1. The count is read once in onViewCreated, so the header does
 * not follow later changes while the dialog is open.
 */
package net.lorvoro.biu.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;

import java.util.List;

import net.lorvoro.biu.R;
import playback.FavFolderManager;

public class PlaylistFragment extends DialogFragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131623984, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        List playlist = FavFolderManager.playlist;

        TextView header = view.findViewById(R.id.header_title);
        // The header is the label followed by the count in parentheses, for example "(12)" for
        // twelve tracks.
        header.setText("当前播放 (" + playlist.size() + ")");

        RecyclerView recyclerView = view.findViewById(R.id.playlist_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, 1);
        recyclerView.setAdapter(adapter);
    }
}

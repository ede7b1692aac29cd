/*
 * Shows FavFolderManager.playlist in a vertical RecyclerView using PlaylistAdapter mode 3. The
 * view and adapter are kept in public fields once onViewCreated has run, so code holding this
 * fragment can refresh the list. Both fields are null before the view exists.
 */
package net.lorvoro.biu.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.lorvoro.biu.R;
import playback.FavFolderManager;

public class PlaylistListFragment extends Fragment {
    public RecyclerView recyclerView;
    public PlaylistAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131624002, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.queue_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        adapter = new PlaylistAdapter(this, FavFolderManager.playlist, 3);
        recyclerView.setAdapter(adapter);
    }
}

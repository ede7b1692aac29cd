/*
 * Routes clicks that need extra data. The types of owner and arg depend on action, so each case
 * casts them. Search goes to the phone's list fragment, and folder, card and row clicks open a
 * folder or go through FavFolderManager's queue and player. Cases 4 and 7 serialise arg with Gson
 * and send it to hosts 1 to 254 under the chosen address's prefix, using the settings fragment's
 * executor.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.concurrent.ExecutorService;

import net.lorvoro.biu.MobileMainActivity;
import net.lorvoro.biu.data.model.FavFolderList;
import net.lorvoro.biu.data.model.PlaylistItem;
import net.lorvoro.biu.network.BiuHttpServer;
import net.lorvoro.biu.ui.AddPlayTask;
import net.lorvoro.biu.ui.CollectionFragment;
import net.lorvoro.biu.ui.MainFragment;
import net.lorvoro.biu.ui.MobileSettingsFragment;
import net.lorvoro.biu.ui.PlaylistAdapter;
import net.lorvoro.biu.ui.SettingsDialogFragment;

import playback.FavFolderManager;

/**
 * Clicks that carry an argument, by case: 0 search the input's text, 1 open a favourite folder,
 * 2 queue and play a card, 3/6 play a queue row, 5/8 play the row of a holder, 4/7 push a track to
 * the other devices on the LAN (4 from the phone, 7 from the TV).
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * A MobileMainActivity for action 0, a CollectionFragment for 1, and a PlaylistAdapter for
     * every other action.
     */
    public final Object owner;
    public final int action;
    /**
     * An EditText, a FolderItem, a PlaylistItem or a ViewHolder, depending on the case. For 4 and
     * 7 it can be any object Gson can serialise.
     */
    public final Object arg;

    public ActionClickListener(Object owner, int action, Object arg) {
        this.owner = owner;
        this.action = action;
        this.arg = arg;
    }

    /** The list fragment shown on the phone: the current tab's, else the home list. */
    public static MainFragment listFragment(MobileMainActivity activity) {
        // If the current tab holds a MainFragment it is used. Otherwise the fragment tagged
        // "MainFragment" is returned, which is null if it was never added.
        if (activity.currentFragment instanceof MainFragment) return (MainFragment) activity.currentFragment;
        return (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("MainFragment");
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                MobileMainActivity activity = (MobileMainActivity) owner;
                String query = ((EditText) arg).getText().toString().trim();
                // The text is trimmed, so blank or all-space input does nothing and the keyboard
                // stays open.
                if (query.isEmpty()) return;
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((EditText) arg).getWindowToken(), 0);
                listFragment(activity).search(query);
                break;
            }
            case 1: {
                CollectionFragment fragment = (CollectionFragment) owner;
                FavFolderList.FolderItem folder = (FavFolderList.FolderItem) arg;
                fragment.selectedFolderId = folder.id;
                fragment.highlightSelectedFolder();
                fragment.loadFavFolder(folder.title, folder.id);
                break;
            }
            case 2: {
                PlaylistItem item = (PlaylistItem) arg;
                Context context = ((PlaylistAdapter) owner).fragment.requireContext();
                // Every <...> run is stripped, so "a <b>b</b>" becomes "a b". A null title stays
                // null.
                String title = item.title != null ? item.title.replaceAll("<[^>]*>", "") : null;
                // A copy carrying the cleaned title is queued. addTracks skips it when
                // playlist.contains already finds an equal item.
                FavFolderManager.addTracks(context, Collections.singletonList(new PlaylistItem(item.bvid, title, item.author, item.pic)));
                FavFolderManager.playPlaylist(context, item.bvid, title, item.pic, item.author);
                break;
            }
            case 3:
            case 6:
                play((PlaylistItem) arg);
                break;
            case 5:
            case 8: {
                // The position is read when the click happens, so a row that has moved still maps
                // to its current item. NO_POSITION is ignored.
                int position = ((RecyclerView.ViewHolder) arg).getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) play((PlaylistItem) ((PlaylistAdapter) owner).items.get(position));
                break;
            }
            // Reached by actions 4, 7 and any other unlisted number. The adapter's fragment must
            // be a MobileSettingsFragment or a SettingsDialogFragment, or the cast fails.
            default: {
                Fragment fragment = ((PlaylistAdapter) owner).fragment;
                ExecutorService executor = fragment instanceof MobileSettingsFragment
                        ? ((MobileSettingsFragment) fragment).executor : ((SettingsDialogFragment) fragment).executor;
                String json = new Gson().toJson(arg);
                String address = fragment.requireContext().getSharedPreferences("settings", 0).getString("lan_ip", null);
                // A saved lan_ip takes priority, and without one the device's own address from
                // BiuHttpServer is used.
                if (address == null) address = BiuHttpServer.localAddress();
                String prefix = address.substring(0, address.lastIndexOf('.') + 1);
                for (int host = 1; host <= 254; host++) {
                    // One AddPlayTask per host, this device's own number included. The last
                    // argument is 0 for action 4 and 1 for any other action that reaches this
                    // case.
                    executor.execute(new AddPlayTask(json, prefix + host, action == 4 ? 0 : 1));
                }
                break;
            }
        }
    }

    /**
     * Plays the item without changing the queue, and owner must be a PlaylistAdapter.
     */
    void play(PlaylistItem item) {
        FavFolderManager.playPlaylist(((PlaylistAdapter) owner).fragment.requireContext(), item.bvid, item.title, item.pic, item.author);
    }
}

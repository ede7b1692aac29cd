/*
 * Handles clicks on the search screen's Leanback cards by starting playback through
 * FavFolderManager.playPlaylist. Id, title, cover and author come from whichever of the two card
 * types was clicked, and any other item type is ignored.
 */
package net.lorvoro.biu.ui;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import net.lorvoro.biu.data.model.RegionRcmdData;
import net.lorvoro.biu.data.model.SearchResult;

import playback.FavFolderManager;

public final class OwnerHolder implements OnItemViewClickedListener {
    public final SearchFragment owner;

    public OwnerHolder(SearchFragment owner) {
        this.owner = owner;
    }

    /** A clicked card plays: a search result, or a recommendation. */
    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (item instanceof SearchResult.VideoItem) {
            SearchResult.VideoItem video = (SearchResult.VideoItem) item;
            // The regex removes every <...> span from the title, so "<em
            // class=\"keyword\">Song</em> live" becomes "Song live". A null title stays null.
            FavFolderManager.playPlaylist(owner.requireContext(), video.bvid, video.title != null ? video.title.replaceAll("<[^>]*>", "") : null, video.pic, video.author);
        } else if (item instanceof RegionRcmdData.Archive) {
            RegionRcmdData.Archive archive = (RegionRcmdData.Archive) item;
            // The archive author is an object, so a missing author passes a null name instead of
            // throwing.
            FavFolderManager.playPlaylist(owner.requireContext(), archive.bvid, archive.title, archive.cover, archive.author != null ? archive.author.name : null);
        }
    }
}

package playback;

/** Test helper: an empty queue and no player, as at the app's first start. */
public final class Fresh {
    public static void manager() {
        if (FavFolderManager.player != null) FavFolderManager.player.release();
        FavFolderManager.player = null;
        FavFolderManager.playlist.clear();
        FavFolderManager.folders.clear();
        FavFolderManager.currentBvid = FavFolderManager.currentTitle = FavFolderManager.currentCover = FavFolderManager.currentArtist = null;
        FavFolderManager.aid = 0;
    }
}

/*
 * Refreshes the activity's UI whenever a batch of player events includes a playback-state,
 * play-when-ready, is-playing or media-item change.
 */
package app.listeners;

import com.google.android.exoplayer2.Player;

import net.lorvoro.biu.MobileMainActivity;

public final class PlayerEventListener implements Player.Listener {
    public final MobileMainActivity activity;

    public PlayerEventListener(MobileMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        // 播放状态、播放意图、是否正在播放或媒体项切换时刷新界面
        if (events.containsAny(
                Player.EVENT_PLAYBACK_STATE_CHANGED, // 4
                Player.EVENT_PLAY_WHEN_READY_CHANGED, // 5
                Player.EVENT_IS_PLAYING_CHANGED, // 7
                Player.EVENT_MEDIA_ITEM_TRANSITION)) // 1
        {
            // onEvents is called once per batch, so several matching events arriving together
            // cause a single refresh.
            activity.refreshUi();
        }
    }
}

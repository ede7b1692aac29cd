/*
 * Listens to a seek bar for either the main activity (kind 0) or a PlayerFragment (any other
 * kind), cast from target. While the user drags, the position label follows the thumb. isSeeking
 * is set for the length of the touch, and the player only seeks on release. Both targets must
 * expose player, positionText, formatTime and isSeeking.
 */
package app.listeners;

import android.widget.SeekBar;

import net.lorvoro.biu.MobileMainActivity;
import net.lorvoro.biu.ui.PlayerFragment;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final Object target;
    public SeekBarListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch(kind) {
            case 0: {
                MobileMainActivity activity = (MobileMainActivity) target;
                // Only user drags update the label, and only once the player reports a positive
                // duration.
                if (fromUser && activity.player != null && activity.player.getDuration() > 0) {
                    // duration × progress / 1000 maps progress onto the duration as a per-mille
                    // value; e.g. duration 200000 and progress 250 give 50000.
                    double ms = activity.player.getDuration() * progress;
                    activity.positionText.setText(activity.formatTime((long) (ms / 1000.0)));
                }
                break;
            }
            default: {
                PlayerFragment appFragment = (PlayerFragment) target;
                if (fromUser && appFragment.player != null && appFragment.player.getDuration() > 0) {
                    double ms = appFragment.player.getDuration() * progress;
                    appFragment.positionText.setText(appFragment.formatTime((long) (ms / 1000.0)));
                }
                break;
            }
        }
    }
    @Override public void onStartTrackingTouch(SeekBar seekBar) {
        switch(kind) {
            case 0: {
                MobileMainActivity activity = (MobileMainActivity) target;
                activity.isSeeking = true;
                break;
            }
            default: {
                PlayerFragment appFragment = (PlayerFragment) target;
                appFragment.isSeeking = true;
                break;
            }
        }
    }
    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        switch(kind) {
            case 0: {
                MobileMainActivity activity = (MobileMainActivity) target;
                // Cleared before the duration check, so the flag never stays set after a touch
                // ends even when no seek happens.
                activity.isSeeking = false;
                if (activity.player != null && activity.player.getDuration() > 0) {
                    // Same mapping as the label, so the seek lands on the time shown; e.g. 180000
                    // × 500 / 1000 seeks to 90000.
                    double position = activity.player.getDuration() * seekBar.getProgress();
                    activity.player.seekTo((long) (position / 1000.0));
                }
                break;
            }
            default: {
                PlayerFragment appFragment = (PlayerFragment) target;
                appFragment.isSeeking = false;
                if (appFragment.player != null && appFragment.player.getDuration() > 0) {
                    double position = appFragment.player.getDuration() * seekBar.getProgress();
                    appFragment.player.seekTo((long) (position / 1000.0));
                }
                break;
            }
        }
    }
}

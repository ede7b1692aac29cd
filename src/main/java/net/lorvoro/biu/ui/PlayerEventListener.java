package net.lorvoro.biu.ui;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.I_2;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

/**
 * Only onEvents does work here. Every other callback forwards its arguments unchanged to I_2
 * together with this listener.
 */
public final class PlayerEventListener implements Player.Listener {
    public final PlayerFragment fragment;

    public PlayerEventListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        I_2.a(this, audioAttributes);
    }

    @Override
    public final void onAudioSessionIdChanged(int i) {
        I_2.b(this, i);
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands commands) {
        I_2.c(this, commands);
    }

    @Override
    public final void onCues(CueGroup cueGroup) {
        I_2.d(this, cueGroup);
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        I_2.f(this, deviceInfo);
    }

    @Override
    public final void onDeviceVolumeChanged(int i, boolean z) {
        I_2.g(this, i, z);
    }

    @Override
    public final void onEvents(Player player, Player.Events events) {
        // The player calls onEvents after the individual callbacks of one batch. Several matching
        // events in the same batch therefore cause a single refresh, and events outside 4, 5, 7
        // and 1 never refresh the UI.
        if (events.containsAny(4, 5, 7, 1)) {
            fragment.refreshPlaybackUi();
        }
    }

    @Override
    public final void onIsLoadingChanged(boolean z) {
        I_2.i(this, z);
    }

    @Override
    public final void onIsPlayingChanged(boolean z) {
        I_2.j(this, z);
    }

    @Override
    public final void onLoadingChanged(boolean z) {
        I_2.k(this, z);
    }

    @Override
    public final void onMaxSeekToPreviousPositionChanged(long j) {
        I_2.l(this, j);
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int i) {
        I_2.m(this, mediaItem, i);
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        I_2.n(this, mediaMetadata);
    }

    @Override
    public final void onMetadata(Metadata metadata) {
        I_2.o(this, metadata);
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean z, int i) {
        I_2.p(this, z, i);
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        I_2.q(this, playbackParameters);
    }

    @Override
    public final void onPlaybackStateChanged(int i) {
        I_2.r(this, i);
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int i) {
        I_2.s(this, i);
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        I_2.t(this, playbackException);
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException playbackException) {
        I_2.u(this, playbackException);
    }

    @Override
    public final void onPlayerStateChanged(boolean z, int i) {
        I_2.v(this, z, i);
    }

    @Override
    public final void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        I_2.w(this, mediaMetadata);
    }

    @Override
    public final void onPositionDiscontinuity(int i) {
        I_2.x(this, i);
    }

    /**
     * Both onPositionDiscontinuity overloads are implemented: the three-argument one forwards to
     * I_2.y and the one-argument one to I_2.x.
     */
    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo positionInfo, Player.PositionInfo positionInfo2, int i) {
        I_2.y(this, positionInfo, positionInfo2, i);
    }

    @Override
    public final void onRenderedFirstFrame() {
        I_2.z(this);
    }

    @Override
    public final void onRepeatModeChanged(int i) {
        I_2.A(this, i);
    }

    @Override
    public final void onSeekBackIncrementChanged(long j) {
        I_2.B(this, j);
    }

    @Override
    public final void onSeekForwardIncrementChanged(long j) {
        I_2.C(this, j);
    }

    @Override
    public final void onSeekProcessed() {
        I_2.D(this);
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean z) {
        I_2.E(this, z);
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean z) {
        I_2.F(this, z);
    }

    @Override
    public final void onSurfaceSizeChanged(int i, int i2) {
        I_2.G(this, i, i2);
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, int i) {
        I_2.H(this, timeline, i);
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
        I_2.I(this, trackSelectionParameters);
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        I_2.J(this, tracks);
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        I_2.K(this, videoSize);
    }

    @Override
    public final void onVolumeChanged(float f) {
        I_2.L(this, f);
    }

    /**
     * This List overload of onCues is separate from the CueGroup one; it forwards to I_2.e, while
     * the other goes to I_2.d.
     */
    @Override
    public final void onCues(List list) {
        I_2.e(this, list);
    }
}

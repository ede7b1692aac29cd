/*
 * Shows the now-playing screen for the ExoPlayer obtained from FavFolderManager: cover, title,
 * artist, time labels, five transport buttons and a seek bar. onViewCreated binds the views and
 * attaches playerListener. It also wires PlayerActionListener modes 0 to 4 and a SeekBarListener,
 * fills the screen once, and posts a TaskRunnable one second later. refreshPlaybackUi reads the
 * current track fields from FavFolderManager and the player state, and it runs again on every
 * resume. The listener is removed in onDestroyView so the player stops calling into a destroyed
 * view.
 */
package net.lorvoro.biu.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlayer;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.util.Formatter;
import java.util.Locale;

import app.listeners.SeekBarListener;
import net.lorvoro.biu.R;
import playback.FavFolderManager;
import runner.TaskRunner;
import app.widget.TaskRunnable;

public class PlayerFragment extends Fragment {
    public ImageView coverImage;
    public TextView titleText;
    public TextView artistText;
    public TextView positionText;
    public TextView durationText;
    public ImageButton playPauseButton;
    public ImageButton rewindButton;
    public ImageButton forwardButton;
    public ImageButton nextButton;
    public ImageButton previousButton;
    public SeekBar progressBar;

    public ExoPlayer player;
    public boolean isSeeking = false;
    /**
     * Buffer behind timeFormatter, created together with it in onViewCreated. formatTime cannot
     * run before then.
     */
    public StringBuilder timeBuilder;
    public Formatter timeFormatter;

    /**
     * A single instance is kept so the same object passed to addListener can be passed to
     * removeListener.
     */
    public final PlayerEventListener playerListener = new PlayerEventListener(this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131623999, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Constructs a TaskRunner with the context and keeps no reference, so any effect comes
        // from its constructor.
        new TaskRunner(requireContext());

        coverImage = view.findViewById(R.id.cover_image);
        titleText = view.findViewById(R.id.title);
        artistText = view.findViewById(R.id.subtitle);
        positionText = view.findViewById(R.id.position);
        durationText = view.findViewById(R.id.duration);
        playPauseButton = view.findViewById(R.id.play_pause_button);
        rewindButton = view.findViewById(R.id.rewind_button);
        forwardButton = view.findViewById(R.id.forward_button);
        nextButton = view.findViewById(R.id.next_button);
        previousButton = view.findViewById(R.id.previous_button);
        progressBar = view.findViewById(R.id.progress_bar);

        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

        player = FavFolderManager.getPlayer(requireContext());
        player.addListener(playerListener);

        playPauseButton.setOnClickListener(new PlayerActionListener(this, 0));
        nextButton.setOnClickListener(new PlayerActionListener(this, 1));
        previousButton.setOnClickListener(new PlayerActionListener(this, 2));
        rewindButton.setOnClickListener(new PlayerActionListener(this, 3));
        forwardButton.setOnClickListener(new PlayerActionListener(this, 4));

        progressBar.setOnSeekBarChangeListener(new SeekBarListener(1, this));

        refreshPlaybackUi();

        // Posted through the cover view, so the runnable runs on the main thread about 1000 ms
        // later.
        coverImage.postDelayed(new TaskRunnable(20, this), 1000);
    }

    public final String formatTime(long millis) {
        // Zero, negative values and anything of a day or more show 00:00. This includes
        // ExoPlayer's C.TIME_UNSET, which is negative.
        if (millis <= 0 || millis >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        // 3,725,000 ms gives 3725 s, hence 1 hour, 2 minutes and 5 seconds, shown as "1:02:05".
        // 65,000 ms has no hours and gives "01:05".
        long totalSeconds = millis / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // timeFormatter appends to timeBuilder. Without this reset, each call would return every
        // earlier result joined together.
        timeBuilder.setLength(0);
        return hours > 0 ? timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() :
                timeFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public final void refreshPlaybackUi() {
        // Glide.with(this) and requireContext need an attached fragment, so a detached fragment
        // returns early without touching the views.
        if (getContext() == null) return;

        titleText.setText(FavFolderManager.currentTitle);
        artistText.setText(FavFolderManager.currentArtist);

        String coverUrl = FavFolderManager.currentCover;
        if (coverUrl != null && !coverUrl.isEmpty()) {
            if (coverUrl.startsWith("//")) {
                coverUrl = "https:" + coverUrl;
            } else if (coverUrl.startsWith("http://")) {
                coverUrl = coverUrl.replace("http://", "https://");
            }
            // GlideUrl carries these Referer and User-Agent headers on the image request it makes.
            LazyHeaders.Builder headers = new LazyHeaders.Builder();
            headers.addHeader("Referer", "https://www.bilibili.com");
            headers.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36");
            GlideUrl glideUrl = new GlideUrl(coverUrl, headers.build());
            Glide.with(this)
                    .load(glideUrl)
                    .into(coverImage);
        } else {
            // An empty or missing cover URL shows a fixed drawable resource instead.
            coverImage.setImageResource(2131755008);
        }

        // The icon shows the action a tap would take: pause while playing, play otherwise.
        playPauseButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);

        long duration = player.getDuration();
        // An unknown duration is not positive, so the label keeps its previous text instead of
        // showing 00:00.
        if (duration > 0) {
            durationText.setText(formatTime(duration));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshPlaybackUi();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // onDestroyView can run before onViewCreated has assigned player.
        if (player != null) {
            player.removeListener(playerListener);
        }
    }
}

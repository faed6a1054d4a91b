/*
 * Wraps one MediaPlayer and keeps a SeekBar and a time text in step with it. playUrl resets the
 * player and prepares the stream asynchronously. onPrepared then starts playback, enables the
 * button again and starts a progress loop on the main looper. play and pause do nothing until the
 * prepared flag is set. Pause, completion and stop each remove the loop's pending callback and
 * then show the last position. After stop() releases the player, this instance cannot play again.
 */
package com.brivivan.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;

/**
 * Streams one audio URL. While playing, the SeekBar and the time text ("mm:ss/mm:ss") follow the
 * position once a second. The play button, disabled by the caller while the stream loads, is
 * enabled again when playback starts.
 */
public class Player implements MediaPlayer.OnPreparedListener {
    public MediaPlayer mediaPlayer;
    private final SeekBar seekBar;
    private final TextView timeText;
    private final Button playButton;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean prepared = false;

    /**
     * Reposts itself one second later only while the player is still playing, so the loop ends on
     * its own once playback stops.
     */
    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            showProgress();
            if (mediaPlayer.isPlaying()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public Player(SeekBar seekBar, TextView timeText, Button playButton) {
        this.seekBar = seekBar;
        this.timeText = timeText;
        this.playButton = playButton;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(updateProgress);
                showProgress();
            }
        });
    }

    public void playUrl(String url) {
        try {
            mediaPlayer.reset();
            // Cleared before the new source is set, so play() and pause() ignore taps until
            // onPrepared for this URL has run.
            prepared = false;
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        playButton.setEnabled(true);
        startProgress();
    }

    public void play() {
        if (prepared) {
            mediaPlayer.start();
            startProgress();
        }
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(updateProgress);
            showProgress();
        }
    }

    /**
     * Ends playback for good and frees the player.
     */
    public void stop() {
        handler.removeCallbacks(updateProgress);
        if (prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
        mediaPlayer.release();
    }

    private void startProgress() {
        // Removing first keeps a second tap on play from starting a second loop that would tick
        // twice a second.
        handler.removeCallbacks(updateProgress);
        handler.post(updateProgress);
    }

    private void showProgress() {
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        // Skips the division when the duration is zero or negative; the time text is still
        // written.
        if (duration > 0) {
            // Widened to long so that max times position cannot overflow. Example: max 100,
            // position 30000, duration 60000 gives 3000000 / 60000 = 50.
            seekBar.setProgress((int) ((long) seekBar.getMax() * position / duration));
        }
        timeText.setText(formatTime(position) + "/" + formatTime(duration));
    }

    private static String formatTime(int ms) {
        // Negative times show as 00:00. Example: 61500 ms becomes 61 s, which is minute 1 and
        // second 1, so the text is "01:01".
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

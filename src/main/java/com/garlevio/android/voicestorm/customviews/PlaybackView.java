/*
 * Extends VideoView to report playback events to one listener. Start and pause fire from the
 * overridden methods. A seek is classed as forward or backward by comparing its target with the
 * position before seeking. A self-rescheduling runnable polls progress each second while the video
 * plays. The completion listener reports the end and resets the quarter count, so a replay reports
 * the quarters again.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A video view that tells its listener what the viewer does and how far the video got: start,
 * pause, end, seeks, and each quarter reached (once per playback).
 */
public class PlaybackView extends VideoView {
    public interface PlaybackEventListener {
        void onStarted();

        void onPaused();

        void onEnded();

        void onSeekedForward();

        void onSeekedBackward();

        void onTwentyFivePercent();

        void onFiftyPercent();

        void onSeventyFivePercent();
    }

    private PlaybackEventListener listener;
    /**
     * How many quarter marks, from 0 to 3, were already reported; it is reset only on completion.
     */
    private int quartersReported;
    private final Runnable progressCheck = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                return;
            }
            int duration = getDuration();
            // Integer division: at 31 s of a 60 s video, 31000 * 4 / 60000 = 2, so a tick that
            // jumps straight there reports both 25% and 50%, in order.
            int quarter = duration > 0 ? getCurrentPosition() * 4 / duration : 0;
            // Capped at 3, since reaching the end is reported by the completion listener instead.
            while (quartersReported < Math.min(quarter, 3)) {
                quartersReported++;
                if (listener != null) {
                    if (quartersReported == 1) {
                        listener.onTwentyFivePercent();
                    } else if (quartersReported == 2) {
                        listener.onFiftyPercent();
                    } else {
                        listener.onSeventyFivePercent();
                    }
                }
            }
            // Reschedules only while playing; once the video stops playing, the early return ends
            // the loop until the next start().
            postDelayed(this, 1000);
        }
    };

    public PlaybackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCompletionListener(player -> {
            quartersReported = 0;
            if (listener != null) {
                listener.onEnded();
            }
        });
    }

    public void setPlaybackEventListener(PlaybackEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (listener != null) {
            listener.onStarted();
        }
        // Removing first keeps repeated starts from running several polling loops at once.
        removeCallbacks(progressCheck);
        post(progressCheck);
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) {
            listener.onPaused();
        }
    }

    @Override
    public void seekTo(int msec) {
        // Read before seeking, since afterwards the position is already the target.
        int from = getCurrentPosition();
        super.seekTo(msec);
        // A seek to the current position reports nothing.
        if (listener != null && msec != from) {
            if (msec > from) {
                listener.onSeekedForward();
            } else {
                listener.onSeekedBackward();
            }
        }
    }
}

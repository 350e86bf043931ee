/*
 * Keeps minutes and seconds as two counters and shows them as text. The tick Runnable runs on the
 * view's own message queue. Each run adds a second, carries into minutes, redraws, and posts
 * itself again a second later, until stopTimer removes it.
 */
package com.renlazo.maze.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the play time as mm:ss, ticking once a second while started.
 */
public class TimeView extends TextView {
    private int min;
    private int seconds;
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            // The carry happens at exactly 60, so seconds stays within 0 to 59 as long as
            // setSeconds is given a value in that range.
            if (seconds == 60) {
                seconds = 0;
                min++;
            }
            showTime();
            postDelayed(this, 1000);
        }
    };

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTime();
    }

    /**
     * A second call while running changes nothing, so the clock never ticks twice a second.
     */
    public void startTimer() {
        if (!running) {
            running = true;
            postDelayed(tick, 1000);
        }
    }

    public void stopTimer() {
        running = false;
        removeCallbacks(tick);
    }

    /**
     * Returns the shown text, for example "03:07", not the counters.
     */
    public String getTime() {
        return getText().toString();
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
        showTime();
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
        showTime();
    }

    private void showTime() {
        // Locale.US keeps the digits ASCII whatever the device language.
        setText(String.format(Locale.US, "%02d:%02d", min, seconds));
    }
}

/*
 * Shared owner of one looping music player and one SoundPool for the move sound. The on/off choice
 * is kept in the "settings" preferences under "sound". register builds the player once, resume and
 * pause start and halt it, and release frees it so that a later register builds a fresh one.
 * resume and playMoveSound read the preference on each call, so a change takes effect at once.
 */
package maze;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.renlazo.maze.R;

/**
 * Plays the looping background music and the move sound while the Sound setting is on (the
 * default). MediaPlayer.create may give null, and then there is simply no music.
 */
public class SoundManager {
    private static final SoundManager instance = new SoundManager();
    private static final String PREFERENCES = "settings";
    private static final String SOUND = "sound";

    private MediaPlayer music;
    private SoundPool soundPool;
    private int moveSoundId;

    public static SoundManager getInstance() {
        return instance;
    }

    public static boolean isSoundOn(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(SOUND, true);
    }

    /**
     * Remembers the setting and silences or resumes the music at once.
     */
    public void setSoundOn(Context context, boolean on) {
        // apply writes to disk in the background, but it updates the in-memory value immediately,
        // so the isSoundOn check in resume already sees the new choice.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(SOUND, on).apply();
        if (on) {
            resume(context);
        } else {
            pause(context);
        }
    }

    public void register(Context context) {
        if (music == null) {
            // The application context keeps the long-lived player from holding on to an activity.
            music = MediaPlayer.create(context.getApplicationContext(), R.raw.music);
            if (music != null) {
                music.setLooping(true);
            }
        }
    }

    public void resume(Context context) {
        if (music != null && isSoundOn(context)) {
            music.start();
        }
    }

    public void pause(Context context) {
        // The isPlaying check lets pause be called on music that is stopped or never started.
        if (music != null && music.isPlaying()) {
            music.pause();
        }
    }

    public void release() {
        if (music != null) {
            music.stop();
            music.release();
            // Clearing the field lets register create a new player afterwards.
            music = null;
        }
    }

    public void playMoveSound(Context context) {
        if (!isSoundOn(context)) {
            return;
        }
        if (soundPool == null) {
            // The pool and the sound are built on the first call only; later calls reuse
            // moveSoundId.
            soundPool = new SoundPool.Builder().build();
            moveSoundId = soundPool.load(context.getApplicationContext(), R.raw.move, 1);
        }
        soundPool.play(moveSoundId, 1, 1, 1, 0, 1);
    }
}

/*
 * Robolectric tests of the main menu activity. Each test builds a fresh MazeMainActivity, drives
 * its buttons and dialogs, and checks the started intents, the board held by GameManager, dialogs
 * across recreation, and the music player's state. Before each test the music resource is
 * registered with ShadowMediaPlayer, and a create listener stores the new player's shadow in
 * music. After each test the SoundManager singleton releases its player, so the next test's menu
 * creates and captures a new one.
 */
package com.renlazo.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import game.GameManager;
import maze.MazeBoard;
import maze.SoundManager;

@RunWith(RobolectricTestRunner.class)
public class MazeMainActivityTest {
    private ActivityController<MazeMainActivity> controller;
    private MazeMainActivity menu;
    private ShadowMediaPlayer music;

    @Before
    public void startApp() {
        // ShadowMediaPlayer must know a data source before the player is created; MediaInfo(1000,
        // 0) gives a 1000 ms track with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.renlazo.maze/" + R.raw.music),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                music = shadow;
            }
        });
        // setup takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MazeMainActivity.class).setup();
        menu = controller.get();
    }

    @After
    public void leaveApp() {
        // Without the release, register would find the old player and create none, and music would
        // still point at an earlier test's shadow.
        SoundManager.getInstance().release();
    }

    /**
     * Clicks the first view in the window whose text contains the word, then runs the main looper
     * so posted work and dialogs settle.
     */
    private void click(String word) {
        ArrayList<View> found = new ArrayList<View>();
        menu.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a level from the menu; the board is built when the returned executor runs. */
    private PausedExecutorService chooseLevel(int level) {
        PausedExecutorService executor = new PausedExecutorService();
        // The paused executor holds back the background work that the level click starts, so each
        // test chooses when it runs.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        click("Play");
        // The level id is looked up in the latest dialog, which is the one that Play opened.
        ShadowDialog.getLatestDialog().findViewById(level).performClick();
        return executor;
    }

    @Test
    public void theMenuStartsWithItsBannerAndMusic() {
        ViewGroup banner = menu.findViewById(R.id.adViewLayout);
        assertEquals(1, banner.getChildCount());
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
        assertEquals(State.STARTED, music.getState());
    }

    @Test
    public void aLevelOpensTheGameWithABoardOfThatSize() {
        // runAll runs the held-back build, and idling the looper then delivers its result on the
        // main thread.
        chooseLevel(R.id.level_medium).runAll();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(StartGame.class.getName(), started.getComponent().getClassName());
        MazeBoard board = (MazeBoard) GameManager.getInstance().getGame();
        // The medium level is expected to give a board 30 wide and 24 high.
        assertEquals(30, board.getWidth());
        assertEquals(24, board.getHeight());
    }

    @Test
    public void turningThePhoneWhileTheBoardIsBuiltStartsNoGameFromTheOldMenu() {
        PausedExecutorService executor = chooseLevel(R.id.level_easy);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The build is still held back when recreate replaces the activity, and the old activity's
        // progress dialog must already be closed by then.
        controller.recreate();
        assertFalse(progress.isShowing());
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        // menu still refers to the activity from before recreate, and nothing may be started from
        // it once the build has finished.
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeLeavingAndYesReleasesTheMusic() {
        menu.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No must close the dialog and leave the activity running.
        dialog.findViewById(R.id.noBtnView).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(menu.isFinishing());

        menu.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtnView).performClick();
        assertTrue(menu.isFinishing());
        // Yes must finish the activity and bring the shadow player to END, the state a released
        // player reaches.
        assertEquals(State.END, music.getState());
    }

    @Test
    public void anOpenExitDialogComesBackAfterRecreation() {
        menu.onBackPressed();
        Dialog before = ShadowDialog.getLatestDialog();
        controller.recreate();
        Dialog after = ShadowDialog.getLatestDialog();
        // The dialog after recreation is a new instance, shown again with its Yes button, so being
        // open survives the activity's replacement.
        assertNotSame(before, after);
        assertTrue(after.isShowing());
        assertTrue(after.findViewById(R.id.yesBtnView) != null);
    }

    @Test
    public void theSoundSwitchSilencesTheMusicAndStaysOff() {
        click("Settings");
        // The AlertDialog's custom view is the Switch itself, as openSettings sets it.
        Switch sound = (Switch) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertTrue(sound.isChecked());
        // The click turns the switch off, and its listener saves the choice and pauses the music.
        sound.performClick();
        assertEquals(State.PAUSED, music.getState());

        // After the activity pauses and resumes, the music must still be paused, and a newly
        // opened dialog must show the switch off, so the choice was stored.
        controller.pause().resume();
        assertEquals(State.PAUSED, music.getState());
        click("Settings");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(((Switch) shadowOf(dialog).getView()).isChecked());
    }

    @Test
    public void rateAndMoreAppsOpenTheStore() {
        click("Rate");
        Intent rate = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate must use the exact package name; for More apps only the market scheme and a
        // different URI are checked.
        assertEquals("market://details?id=com.renlazo.maze", rate.getDataString());

        click("More apps");
        Intent more = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market", more.getData().getScheme());
        assertFalse(more.getDataString().equals(rate.getDataString()));
    }

    @Test
    public void shareOffersTheInvitation() {
        click("Share");
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        // Share must open a chooser around a plain-text SEND whose text begins with the invitation
        // string.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(menu.getString(R.string.invitation_message)));
    }
}

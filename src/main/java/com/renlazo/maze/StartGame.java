/*
 * Runs one maze level as an activity. It builds sprite views from the MazeBoard held by
 * GameManager, takes swipe and button input, sends moves through GameManager and reacts to its
 * game and move callbacks. Each input disables the board and sends a move. onMoveResult then reads
 * the cell at the board's player position, and handleMove either sends the next step along a
 * two-opening corridor or ends the slide and counts one move. Timer, pause state and the move
 * trail are saved across recreation and restored in onCreate. Banner, exit-dialog and interstitial
 * ads are loaded at creation, and the interstitial is shown on finish.
 */
package com.renlazo.maze;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlazo.maze.viewgroups.MazeViewGroup;
import com.renlazo.maze.views.SpriteView;
import com.renlazo.maze.views.SwipeGestureView;
import com.renlazo.maze.views.TimeView;
import com.renlazo.maze.views.VisitedSingleView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Vector;

import game.GameManager;
import game.GameOverEvent;

import landscape.LandscapeMazeGroup;

import listener.GameListener;
import listener.MoveListener;

import maze.Cell;
import maze.MazeBoard;
import maze.MoveAction;
import maze.SoundManager;

import move.Move;

import util.Logger;
import util.AppUtils;

public class StartGame extends Activity implements GameListener, MoveListener {
    /**
     * Holds one SpriteView per cell of the grid the current orientation shows, indexed
     * [row][column] like that grid.
     */
    private SpriteView[][] cellViews;
    /**
     * Both grids come from gameState. A fresh start loads only the one for the current
     * orientation; a restored start loads both. isInBounds and onMoveResult read the one matching
     * the orientation.
     */
    private Cell[][] portraitCells;
    private Cell[][] landscapeCells;
    private TimeView timeView;
    /**
     * Package-visible so the star animation listeners can read the hidden points left when the
     * dialog opens.
     */
    MazeBoard gameState;
    private SwipeGestureView touchMoveView;
    private VisitedSingleView visitedView;
    /**
     * Flipped by playPause and flipped back when the pause dialog closes. It decides whether
     * onPause and onResume touch the timer and is saved as "gamePausePlay".
     */
    private boolean isPlaying = true;
    /**
     * Set once the game-over dialog opens. It makes onResume stop the timer again and is saved so
     * a recreated activity reopens the dialog.
     */
    private boolean gameOver;
    private boolean firstRun = true;
    private Vector<Integer> visitedIndices = new Vector<Integer>();
    private TextView moveTextView;
    private ImageView playPauseButton;
    private String levelName;
    /**
     * Records the orientation this instance was built in. It is saved as "screenMode" so the next
     * onCreate knows how the stored trail coordinates were laid out.
     */
    private boolean landscapeMode;
    private int mazeWidth, mazeHeight;
    Intent restartIntent;
    private AdView exitBannerAd;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * The board's move trail. On a restore, its points are rewritten in place for the new
     * orientation.
     */
    private Vector<LineCordinaties> lineCoordinates = new Vector<LineCordinaties>();

    /**
     * Stops the clock and shows a non-cancelable dialog with the time and the stars earned. Its
     * Retry and Next buttons leave this activity.
     */
    private void showGameOverDialog() {
        gameOver = true;
        timeView.stopTimer();
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.game_over_dailog);
        View btnRetry = dialog.findViewById(R.id.retryBtnView);
        View btnNext = dialog.findViewById(R.id.nextBtnView);
        ImageView redImageView = (ImageView) dialog.findViewById(R.id.redStarImage);
        ImageView blueImageView = (ImageView) dialog.findViewById(R.id.blueStarImage);
        ImageView purpleImageView = (ImageView) dialog.findViewById(R.id.purpleStarImage);
        dialog.setCancelable(false);

        TextView timeView = (TextView) dialog.findViewById(R.id.timeScoreView);
        timeView.setText(this.timeView.getTime());

        // load animations for star images
        final Animation redAnimation = AnimationUtils.loadAnimation(this, R.anim.red_star_animation);
        final Animation blueAnimation = AnimationUtils.loadAnimation(this, R.anim.blue_star_animation);
        final Animation purpleAnimation = AnimationUtils.loadAnimation(this, R.anim.blue_star_animation);

        // Stars are three minus the hidden points still on the board. Example: one point left
        // gives 2, so red animates, then the listeners bring in blue.
        int starCount = 3 - gameState.getHiddenPoints().size();
        if (starCount == 0) {
            redImageView.setVisibility(View.INVISIBLE);
            blueImageView.setVisibility(View.INVISIBLE);
            purpleImageView.setVisibility(View.INVISIBLE);
        } else if (starCount >= 1) {
            blueImageView.setVisibility(View.INVISIBLE);
            purpleImageView.setVisibility(View.INVISIBLE);
            redImageView.startAnimation(redAnimation);
            redAnimation.setAnimationListener(new StarAnimationListener(this, blueImageView, blueAnimation, purpleImageView, purpleAnimation));
        }

        btnRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A fresh MazeBoard for the same level is installed in GameManager first, because
                // the new StartGame's onCreate reads its board from there.
                MazeBoard maze = new MazeBoard(levelName, getApplicationContext());
                GameManager.getInstance().setGame(maze);
                restartIntent = new Intent(StartGame.this, StartGame.class);
                startActivity(restartIntent);
                // finish is overridden, so leaving this way also shows the interstitial if one is
                // loaded.
                finish();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();

    }

    /**
     * Pairs 1 with 2 and 4 with 8, the values playMoveButton gives up/down and right/other. Any
     * other input gives 0, which matches no opening bit, so dispatchTurn then excludes nothing.
     */
    private int oppositeDirection(int direction) {
        if (direction == 1) {
            return 2;
        } else if (direction == 2) {
            return 1;
        } else if (direction == 8) {
            return 4;
        } else if (direction == 4) {
            return 8;
        } else {
            return 0;
        }
    }

    /**
     * When column is true, position is checked against the column count (inner array length); when
     * false, it is checked against the row count (outer length). The grid is chosen from the
     * current orientation, so the matching grid must already be loaded.
     */
    private boolean isInBounds(int position, boolean column) {
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (column) {
                // Example: with 5 columns, positions 0 to 4 pass, and -1 and 5 fail.
                return position > -1 && position < portraitCells[0].length;
            }
            return position > -1 && position < portraitCells.length;
        }
        if (column) {
            return position > -1 && position < landscapeCells[0].length;
        }
        return position > -1 && position < landscapeCells.length;
    }

    /**
     * The banner starts GONE so the container takes no space until an ad arrives. onAdLoaded then
     * makes it visible and re-lays it out. The view is kept in bannerAd for onDestroy.
     */
    private void loadBannerAd() {
        LinearLayout adContainer = findViewById(R.id.adViewLayout);
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.admob_banner_play));
        mAdView.setAdSize(AppUtils.getBannerSize(this));
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
                mAdView.requestLayout();
            }
        });
        AdRequest adRequest = AppUtils.createAdRequest();
        mAdView.loadAd(adRequest);
        adContainer.addView(mAdView);
        bannerAd = mAdView;
    }

    /**
     * Built and loaded during onCreate but given no parent here. showExitDialog attaches it each
     * time the exit dialog opens, so a loaded ad is ready by then.
     */
    private void loadExitBannerAd() {
        exitBannerAd = new AdView(StartGame.this);
        exitBannerAd.setAdUnitId(getString(R.string.admob_banner_exit));
        // The ad size is the fixed medium rectangle, not AppUtils.getBannerSize as in the play banner.
        exitBannerAd.setAdSize(AdSize.MEDIUM_RECTANGLE);
        AdRequest adRequest = AppUtils.createAdRequest();
        exitBannerAd.loadAd(adRequest);
    }

    /**
     * Loading is asynchronous, so interstitialAd stays null until onAdLoaded. It is reset to null
     * on load failure, dismissal or failed show, so showInterstitialAd shows a loaded ad at most
     * once.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.admob_interstitial_play), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }
        });
    }

    private void showExitDialog() {
        // A new dialog is built on each back press, but the same exitBannerAd view is reused.
        // Android throws IllegalStateException when a view that already has a parent is added,
        // hence the detach first.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.exit_dialog);

        // Ensure the exitBannerAd does not already have a parent
        if (exitBannerAd != null && exitBannerAd.getParent() != null) {
            ((ViewGroup) exitBannerAd.getParent()).removeView(exitBannerAd);
        }
        if (exitBannerAd != null) {
            LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.exit_dialog_rewarded_main_layout);
            layout.addView(exitBannerAd);

        }
        View btnYes = dialog.findViewById(R.id.yesBtnView);
        View btnNo = dialog.findViewById(R.id.noBtnView);

        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Goes through the overridden finish, so the interstitial is shown first if
                // loaded.
                finish();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();

    }

    /**
     * Sends the first open direction in the order 4, 1, 8, 2 that is not backDirection, the way the
     * player came in. The board is disabled before sending so no input arrives while the move is
     * pending. If no bit qualifies, nothing is sent and the board stays as it was.
     */
    private void dispatchTurn(int backDirection, int val) {

        // Example: moving with direction 8 makes backDirection 4. A cell with val 5 (1|4) then
        // skips bit 4 and sends 1.
        if ((val & 4) == 4 && backDirection != 4) {
            gameState.setEnabled(false);
            GameManager.getInstance().sendMove(new MoveAction(4));
        } else if ((val & 1) == 1 && backDirection != 1) {
            gameState.setEnabled(false);
            GameManager.getInstance().sendMove(new MoveAction(1));
        } else if ((val & 8) == 8 && backDirection != 8) {
            gameState.setEnabled(false);
            GameManager.getInstance().sendMove(new MoveAction(8));
        } else if ((val & 2) == 2 && backDirection != 2) {
            gameState.setEnabled(false);
            GameManager.getInstance().sendMove(new MoveAction(2));
        }

    }

    /**
     * val is the cell's wall/opening mask with the 50/150 offsets already removed. A cell with
     * exactly two openings is a corridor: the player is moved on automatically through the other
     * opening, and the move counter is not touched. Any other cell, a reached goal or a hidden
     * point landed on ends the slide. It then counts one move and plays the trail animation.
     */
    private void handleMove(int direction, int val) {
        boolean slideEnded = false;
        int openingCount = 0;
        int orientation = getResources().getConfiguration().orientation;
        // openingCount counts how many of the four direction bits are set. For example, val 5 (1|4)
        // gives 2.
        if ((val & 1) == 1) {
            openingCount++;
        }
        if ((val & 8) == 8) {
            openingCount++;
        }
        if ((val & 2) == 2) {
            openingCount++;
        }
        if ((val & 4) == 4) {
            openingCount++;
        }

        // Reaching the goal or landing on a hidden point always stops the slide, whatever the
        // openings.
        if (!gameState.isGoalReached() && !gameState.isOnHiddenPoint()) {
            int backDirection = oppositeDirection(direction);

            if (openingCount == 2) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // The turn is sent when any of the four neighbouring row or column indices
                    // lies inside the portrait grid. If none does, nothing is sent and no move is
                    // counted.
                    if (isInBounds(gameState.getPlayerCol() - 1, true)
                            || isInBounds(gameState.getPlayerRow() - 1, false)
                            || isInBounds(gameState.getPlayerCol() + 1, true)
                            || isInBounds(gameState.getPlayerRow() + 1, false)) {
                        dispatchTurn(backDirection, val);
                    }
                } else {
                    // Landscape reads the board's separate land row and column, matching the
                    // landscape grid.
                    if (isInBounds(gameState.getLandCol() - 1, true)
                            || isInBounds(gameState.getLandRow() - 1, false)
                            || isInBounds(gameState.getLandCol() + 1, true)
                            || isInBounds(gameState.getLandRow() + 1, false)) {
                        dispatchTurn(backDirection, val);
                    }
                }
            } else {
                // One, three or four openings mean a dead end or a junction, so the player stops
                // there.
                slideEnded = true;
            }
        } else {
            slideEnded = true;
        }

        if (slideEnded) {
            //For counting moves
            gameState.setMoveCount(gameState.getMoveCount() + 1);
            // Only a finished slide reaches here, so a whole corridor run counts as one move.
            moveTextView.setText(gameState.getMoveCount() + "");

            visitedView.startLineAnimation();
        }
    }

    /**
     * Opened by playPause after isPlaying was flipped. It is not cancelable, so one of its three
     * buttons must close it.
     */
    private void showPauseDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.pause_dialog);

        View btnResume = dialog.findViewById(R.id.resumeBtn);
        View btnRetry = dialog.findViewById(R.id.retryBtnView);
        View btnNext = dialog.findViewById(R.id.nextBtnView);

        dialog.setCancelable(false);
        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Hands the same board back to GameManager to resume the paused game.
                GameManager.getInstance().resumeGame(gameState);
            }
        });

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Same restart path as the game-over Retry: install a fresh board for this level,
                // then open a new StartGame.
                MazeBoard maze = new MazeBoard(levelName, getApplicationContext());
                GameManager.getInstance().setGame(maze);
                restartIntent = new Intent(StartGame.this, StartGame.class);
                startActivity(restartIntent);
                finish();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // Any dismissal, whether Resume, Retry or Next, undoes the flip made in playPause.
                // Example: true becomes false on pause and true again here.
                isPlaying = !isPlaying;

            }
        });
        dialog.show();
    }

    @Override
    public void onGameStarted() {

    }

    @Override
    public void onGameReset() {

    }

    @Override
    public void onTimerStop() {
        // The board is disabled as well, so no input is accepted once the clock stops.
        gameState.setEnabled(false);
        timeView.stopTimer();
    }

    @Override
    public void onGameOver(GameOverEvent event) {
        // A null result only shows a toast; the board stays as it is and no dialog opens.
        if (event.getResult() == null) {
            Toast.makeText(this, "Game Over", Toast.LENGTH_SHORT).show();
        } else {
            Logger.log("Game Over", "Game Over From Activity");
            gameState.setEnabled(false);
            showGameOverDialog();
        }
    }

    @Override
    public void onTimerStart() {
        // Input is accepted only while the clock runs, from here until onTimerStop or the next
        // move disables it.
        gameState.setEnabled(true);
        timeView.startTimer();
    }

    @Override
    public void onMoveResult(Move moveResult) {
        int orientation = getResources().getConfiguration().orientation;

        // Every Move delivered here must be a MoveAction, or the cast throws ClassCastException.
        int direction = ((MoveAction) moveResult).getDirection();
        int val;
        //Portrait Mode
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            val = portraitCells[gameState.getPlayerRow()][gameState.getPlayerCol()].getValue();
        } else {
            val = landscapeCells[gameState.getLandRow()][gameState.getLandCol()].getValue();
        }
        // Values from 51 to 99 lose 50 and values from 151 to 199 lose 150; for example, 55 and
        // 155 both become 5. Other values, including 50, 100, 150 and 200, pass through unchanged.
        if (val > 50 && val < 100) {
            val = val - 50;
        } else if (val > 150 && val < 200) {
            val = val - 150;
        }

        handleMove(direction, val);
    }

    @Override
    public void finish() {
        // Every exit that calls finish shows the loaded interstitial before the activity closes:
        // menu, the dialogs' Next, Yes and Retry.
        showInterstitialAd();
        super.finish();
    }

    @Override
    public void onMoveReady(Move move) {
        // Re-enables input after each move has been handled. It pairs with the setEnabled(false)
        // done before every sendMove.
        gameState.setEnabled(true);
    }

    public void menu(View view) {
        finish();
    }

    public void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the activity directly; only Yes in the exit
        // dialog does. isPlaying is forced true here.
        isPlaying = true;
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_game);

        // Listeners are registered before the board is read and removed in onDestroy.
        GameManager.getInstance().addGameListener(this);
        GameManager.getInstance().addMoveListener(this);

        // GameManager must already hold a MazeBoard, put there by whoever started this activity,
        // such as the Retry handlers.
        gameState = (MazeBoard) GameManager.getInstance().getGame();

        mazeWidth = gameState.getWidth();
        mazeHeight = gameState.getHeight();

        levelName = gameState.getLevelName();
        moveTextView = (TextView) findViewById(R.id.moveTextView);
        playPauseButton = (ImageView) findViewById(R.id.playPause);
        moveTextView.setText(gameState.getMoveCount() + "");
        timeView = (TimeView) findViewById(R.id.timeView1);
        // The timer values, pause icon and game-over dialog are restored from the keys written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            timeView.setSeconds(savedInstanceState.getInt("getSeconds"));
            timeView.setMin(savedInstanceState.getInt("getmints"));
            if (!savedInstanceState.getBoolean("gamePausePlay")) {
                playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
            }
            if (savedInstanceState.getBoolean("gameOverDialog")) {
                showGameOverDialog();
            }
            if (savedInstanceState.getBoolean("screenMode")) //OriginalLandScape
            {
                portraitCells = gameState.getPortraitGrid();
                landscapeCells = gameState.getLandscapeGrid();
                lineCoordinates = gameState.getMoves();
                // Each point is replaced in place: add at i, then remove the old one now at i + 1,
                // so size and order stay the same. Example: with 10 landscape rows, x 2 and y 3
                // give a new point from (3, 7).
                for (int i = 0; i < lineCoordinates.size(); i++) {
                    float y = lineCoordinates.get(i).getyPos();
                    float x = (landscapeCells.length - 1) - lineCoordinates.get(i).getxPos();
                    lineCoordinates.add(i, new LineCordinaties(y, x));
                    lineCoordinates.remove(i + 1);
                }
            } else//OriginalPortrait
            {
                portraitCells = gameState.getPortraitGrid();
                landscapeCells = gameState.getLandscapeGrid();
                lineCoordinates = gameState.getMoves();

                // Example: with 6 portrait columns, x 2 and y 1 give y = 6 - 1 - 1 = 4, so the new
                // point is built from (4, 2).
                for (int i = 0; i < lineCoordinates.size(); i++) {
                    float x = lineCoordinates.get(i).getxPos();
                    float y = portraitCells[0].length - 1 - lineCoordinates.get(i).getyPos();
                    lineCoordinates.add(i, new LineCordinaties(y, x));
                    lineCoordinates.remove(i + 1);
                }
            }
            // The rewritten trail is written back so the board and later saves use the new layout.
            gameState.setMoves(lineCoordinates);
        }
        int orientation = getResources().getConfiguration().orientation;
        // Whatever the restore loaded, the grid for the current orientation is fetched again here,
        // and landscapeMode is set for the next save.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitCells = gameState.getPortraitGrid();
            landscapeMode = false;
        } else {
            landscapeCells = gameState.getLandscapeGrid();
            landscapeMode = true;
        }

        // Landscape puts a LandscapeMazeGroup where the portrait maze stands and fills it from
        // the landscape grid; the rest is built alike in both orientations.
        RelativeLayout view = (RelativeLayout) findViewById(R.id.relativeLayoutFullView);
        MazeViewGroup mazeLayout = (MazeViewGroup) findViewById(R.id.mazeViewGroup1);
        Cell[][] cells = portraitCells;
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            // The new group takes the old group's id and layout params, so it sits where the
            // portrait maze was and is found by the same id.
            LandscapeMazeGroup landscapeLayout = new LandscapeMazeGroup(StartGame.this, mazeWidth, mazeHeight);
            view.removeView(mazeLayout);
            landscapeLayout.setId(R.id.mazeViewGroup1);
            view.addView(landscapeLayout, mazeLayout.getLayoutParams());
            mazeLayout = landscapeLayout;
            cells = landscapeCells;
        } else {
            mazeLayout.setGridSize(mazeWidth, mazeHeight);
        }
        // The view array takes the shape of the grid it shows.
        cellViews = new SpriteView[cells.length][cells[0].length];
        //Setting Maze Views
        for (int i = 0; i < cells.length; i++) {
            // Each SpriteView is built from its cell's raw value and added row by row in grid
            // order.
            for (int j = 0; j < cells[0].length; j++) {
                cellViews[i][j] = new SpriteView(StartGame.this, cells[i][j].getValue());
                mazeLayout.addView(cellViews[i][j]);
            }
        }

        // Player View
        visitedView = new VisitedSingleView(StartGame.this, mazeWidth, mazeHeight);
        // Added after all cells, so it draws on top of them.
        mazeLayout.addView(visitedView);

        // A swipe acts only while the board is enabled, and disables it at once. This way a second
        // move cannot be sent before onMoveReady or onTimerStart re-enables it.
        touchMoveView = new SwipeGestureView(StartGame.this, mazeWidth, mazeHeight) {
            @Override
            public void setMove(int val) {
                if (gameState.isEnabled()) {
                    gameState.setEnabled(false);
                    visitedView.setEyeDirection(val);
                    MoveAction move = new MoveAction(val);
                    GameManager.getInstance().sendMove(move);


                    SoundManager.getInstance().playMoveSound(getContext());
                }
            }
        };
        // Added to the outer layout rather than the maze group, so it sits above the whole screen.
        view.addView(touchMoveView);
        loadInterstitialAd();
        loadBannerAd();
        loadExitBannerAd();

    }

    @Override
    protected void onDestroy() {
        // Listeners are removed so the GameManager singleton does not keep calling a destroyed
        // activity, and the banners are released.
        bannerAd.destroy();
        exitBannerAd.destroy();
        super.onDestroy();
        GameManager.getInstance().removeGameListener(this);
        GameManager.getInstance().removeMoveListener(this);
    }

    @Override
    protected void onPause() {
        // The timer stops only while playing. While paused, the clock is left to the pause
        // handling.
        SoundManager.getInstance().pause(this);
        super.onPause();
        if (isPlaying) {

            timeView.stopTimer();
        }
    }

    @Override
    protected void onResume() {
        SoundManager.getInstance().resume(this);
        super.onResume();
        // Restarts the clock only while playing. The gameOver check then stops it again, so a
        // finished game's time stays fixed.
        if (isPlaying) {

            timeView.startTimer();
        }
        if (gameOver) {
            timeView.stopTimer();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys and meanings must match what onCreate reads back; screenMode records this
        // instance's orientation, not the next one's.
        outState.putBoolean("gamePausePlay", isPlaying);
        outState.putBoolean("gameOverDialog", gameOver);
        outState.putBoolean("screenMode", landscapeMode);
        outState.putInt("getSeconds", timeView.getSeconds());
        outState.putInt("getmints", timeView.getMin());
        super.onSaveInstanceState(outState);

    }

    /**
     * Maps button ids to direction values 1, 2 and 8. Any other view falls back to 4. Then it
     * follows the same guard as the swipe path: act only while enabled, and disable before
     * sending.
     */
    public void playMoveButton(View view) {
        int value;
        if (view.getId() == R.id.moveUp) {
            value = 1;
        } else if (view.getId() == R.id.moveDown) {
            value = 2;
        } else if (view.getId() == R.id.moveRight) {
            value = 8;
        } else {
            value = 4;
        }
        if (gameState.isEnabled()) {
            gameState.setEnabled(false);
            visitedView.setEyeDirection(value);
            MoveAction move = new MoveAction(value);
            GameManager.getInstance().sendMove(move);

            SoundManager.getInstance().playMoveSound(this);
        }
    }

    public void playPause(View view) {
        // Flipped here and flipped back when the pause dialog is dismissed, whichever button
        // closes it.
        isPlaying = !isPlaying;
        showPauseDialog();
        GameManager.getInstance().pauseGame(gameState);
    }

    public void showSetting(View view) {
        AppUtils.openSettings(this);
    }

}

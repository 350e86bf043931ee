/*
 * Runs the maze game's home menu, which shows a home banner, keeps a medium-rectangle banner for
 * the exit dialog and preloads one interstitial, all set up in onCreate. Picking a difficulty in
 * the level dialog sets levelName and starts a LevelLoadTask. That task builds a MazeBoard off the
 * main thread behind a progress dialog, hands it to GameManager, launches StartGame and then shows
 * the interstitial if one has loaded. The back key opens the exit dialog, whose open state is
 * saved so a recreated activity reopens it. SoundManager is registered in onCreate, paused and
 * resumed with the activity, and released in finish.
 */
package com.renlazo.maze;

import util.AppUtils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import maze.MazeBoard;
import maze.SoundManager;

import game.GameManager;

public class MazeMainActivity extends Activity {
   /**
    * Written by startLevel just before each LevelLoadTask starts, and read by doInBackground on
    * the background thread.
    */
   private String levelName;
   Intent gameIntent;
   /**
    * True from showExitDialog until the dialog's dismiss listener runs; onSaveInstanceState stores
    * it so the dialog can be reopened.
    */
   private boolean exitDialogShown = false;
   /**
    * Replaced by each LevelLoadTask.onPreExecute, and dismissed in onPostExecute or onDestroy.
    */
   private ProgressDialog progressDialog;
   /**
    * Null until a load succeeds, after a failed load, and once the ad is dismissed or fails to
    * show; showInterstitialAd does nothing while it is null.
    */
   private InterstitialAd interstitialAd;
   private AdView exitBanner;
   private AdView homeBanner;
   private Dialog exitDialog;

   /**
    * The banner starts GONE and turns visible only when an ad arrives, so the layout holds no
    * empty space while nothing has loaded.
    */
   private void addHomeBanner() {
      LinearLayout adViewLayout = (LinearLayout)this.findViewById(R.id.adViewLayout);
      final AdView adView = new AdView(this);
      adView.setAdUnitId(this.getString(R.string.admob_banner_home));
      adView.setAdSize(AppUtils.getBannerSize(this));
      adView.setVisibility(View.GONE);
      adView.setAdListener(new AdListener() {
         @Override
         public void onAdLoaded() {
            super.onAdLoaded();
            adView.setVisibility(View.VISIBLE);
            adView.requestLayout();
         }
      });
      // The request starts before the view is attached; the listener handles the result whenever
      // it comes.
      adView.loadAd(AppUtils.createAdRequest());
      adViewLayout.addView(adView);
      this.homeBanner = adView;
   }

   private void addExitBanner() {
      // It is not attached to any layout here; showExitDialog moves it into each exit dialog, so
      // its ad may already be loaded by the time the dialog opens.
      this.exitBanner = new AdView(this);
      this.exitBanner.setAdUnitId(this.getString(R.string.admob_banner_exit));
      this.exitBanner.setAdSize(AdSize.MEDIUM_RECTANGLE);
      this.exitBanner.loadAd(AppUtils.createAdRequest());
   }

   private void loadInterstitial() {
      AdRequest adRequest = new AdRequest.Builder().build();
      // The ad is usable only after this callback stores it; until then showInterstitialAd skips
      // showing.
      InterstitialAd.load(this, this.getString(R.string.admob_interstitial_start), adRequest, new InterstitialAdLoadCallback() {
         @Override
         public void onAdLoaded(InterstitialAd ad) {
            MazeMainActivity.this.interstitialAd = ad;
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
               @Override
               public void onAdDismissedFullScreenContent() {
                  // Clearing the field after one showing means a later showInterstitialAd call
                  // does nothing unless another ad is stored.
                  MazeMainActivity.this.interstitialAd = null;
                  Log.d("TAG", "The ad was dismissed.");
               }

               @Override
               public void onAdFailedToShowFullScreenContent(AdError adError) {
                  MazeMainActivity.this.interstitialAd = null;
                  Log.d("TAG", "The ad failed to show.");
               }

               @Override
               public void onAdShowedFullScreenContent() {
                  Log.d("TAG", "The ad was shown.");
               }
            });
         }

         @Override
         public void onAdFailedToLoad(LoadAdError loadAdError) {
            // On failure the field stays null, so no interstitial is shown.
            MazeMainActivity.this.interstitialAd = null;
         }
      });
   }

   private void showExitDialog() {
      // The flag is set before the dialog appears, so a state save while it is open records true.
      this.exitDialogShown = true;
      final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
      this.exitDialog = dialog;
      dialog.setContentView(R.layout.exit_dialog);
      // A view can have only one parent, so the banner is detached from an earlier exit dialog's
      // layout before it is added again; otherwise addView would throw IllegalStateException.
      if (this.exitBanner != null && this.exitBanner.getParent() != null) {
         ((ViewGroup)this.exitBanner.getParent()).removeView(this.exitBanner);
      }

      // When the dialog is restored in onCreate before addExitBanner runs, exitBanner is still
      // null and the dialog opens without a banner.
      if (this.exitBanner != null) {
         LinearLayout mainLayout = (LinearLayout)dialog.findViewById(R.id.exit_dialog_rewarded_main_layout);
         mainLayout.addView(this.exitBanner);
      }

      ImageView yesBtn = (ImageView)dialog.findViewById(R.id.yesBtnView);
      ImageView noBtn = (ImageView)dialog.findViewById(R.id.noBtnView);
      yesBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();
            // Only this button closes the activity, and the overridden finish also releases the
            // sound.
            MazeMainActivity.this.finish();
         }
      });
      noBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();
         }
      });
      // Runs for every dismissal, including the one in onDestroy; onSaveInstanceState has already
      // run by then, so the true value stays stored.
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface dialog) {
            MazeMainActivity.this.exitDialogShown = false;
         }
      });
      dialog.show();
   }

   public void showInterstitialAd() {
      if (this.interstitialAd != null) {
         this.interstitialAd.show(this);
      }

   }

   /**
    * Overridden so every route out, including the exit dialog's yes button, also releases the
    * music.
    */
   @Override
   public void finish() {
      super.finish();
      SoundManager.getInstance().release();
   }

   /**
    * For example, level 3 picks "level38*28", and any value other than 1 to 4, such as 0 or 7,
    * falls through to "level48*38". Each call starts a new task, which reads the shared levelName
    * field when it runs.
    */
   public void startLevel(int level) {
      if (level == 1) {
         this.levelName = "level22*16";
         new LevelLoadTask().execute();
      } else if (level == 2) {
         this.levelName = "level30*24";
         new LevelLoadTask().execute();
      } else if (level == 3) {
         this.levelName = "level38*28";
         new LevelLoadTask().execute();
      } else if (level == 4) {
         this.levelName = "level44*34";
         new LevelLoadTask().execute();
      } else {
         this.levelName = "level48*38";
         new LevelLoadTask().execute();
      }
   }

   public void moreApp(View view) {
      AppUtils.openStore(this, false);
   }

   @Override
   public void onBackPressed() {
      // Back never closes the menu directly; the user has to confirm with the exit dialog's yes
      // button.
      this.showExitDialog();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      SoundManager.getInstance().register(this);
      this.setContentView(R.layout.maze_main);
      // The empty listener ignores the result, and the loads below start without waiting for
      // initialization to finish.
      MobileAds.initialize(this, new OnInitializationCompleteListener() {
         @Override
         public void onInitializationComplete(InitializationStatus initializationStatus) {
         }
      });
      // The key must match the one written in onSaveInstanceState.
      if (savedInstanceState != null && savedInstanceState.getBoolean("exitDailog")) {
         this.showExitDialog();
      }

      // All three ad loads start on every creation, including recreation after rotation.
      this.loadInterstitial();
      this.addHomeBanner();
      this.addExitBanner();
   }

   /**
    * Dialogs still open are closed with the window they belong to, and the banners are released.
    */
   @Override
   protected void onDestroy() {
      if (this.progressDialog != null) {
         this.progressDialog.dismiss();
      }
      if (this.exitDialog != null) {
         this.exitDialog.dismiss();
      }
      this.homeBanner.destroy();
      this.exitBanner.destroy();
      super.onDestroy();
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Pausing comes after the superclass call, the reverse of the order in onResume.
      SoundManager.getInstance().pause(this);
   }

   @Override
   protected void onResume() {
      // The music resumes before the superclass call, while onPause pauses it after it.
      SoundManager.getInstance().resume(this);
      super.onResume();
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      // The misspelled key is also the one onCreate reads, so both must change together.
      outState.putBoolean("exitDailog", this.exitDialogShown);
      super.onSaveInstanceState(outState);
   }

   /**
    * The same call as moreApp, with the flag set to true.
    */
   public void rate(View view) {
      AppUtils.openStore(this, true);
   }

   public void settings(View view) {
      AppUtils.openSettings(this);
   }

   public void shareApp(View view) {
      Intent sharingIntent = new Intent();
      sharingIntent.setAction(Intent.ACTION_SEND);
      // The shared text is the string resource with a fixed suffix appended.
      sharingIntent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.invitation_message) + " https://share-link.example/game");
      sharingIntent.setType("text/plain");
      // The chooser lists the apps that accept text/plain.
      this.startActivity(Intent.createChooser(sharingIntent, "Share Maze Game"));
   }

   public void showLevelDialog(View view) {
      // Each call builds a new dialog with no saved state, so this dialog is not restored after
      // recreation, unlike the exit dialog.
      final Dialog levelDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
      levelDialog.setContentView(R.layout.level_dialog);
      ImageView easy = (ImageView)levelDialog.findViewById(R.id.level_easy);
      ImageView medium = (ImageView)levelDialog.findViewById(R.id.level_medium);
      ImageView hard = (ImageView)levelDialog.findViewById(R.id.level_hard);
      ImageView veryHard = (ImageView)levelDialog.findViewById(R.id.level_very_hard);
      ImageView expert = (ImageView)levelDialog.findViewById(R.id.level_expert);
      ImageView cancel = (ImageView)levelDialog.findViewById(R.id.levelCancel);
      cancel.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            levelDialog.dismiss();
         }
      });
      easy.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Loading starts before the dialog closes; each difficulty button passes its own
            // number, 1 to 5.
            MazeMainActivity.this.startLevel(1);
            levelDialog.dismiss();
         }
      });
      medium.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            MazeMainActivity.this.startLevel(2);
            levelDialog.dismiss();
         }
      });
      hard.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            MazeMainActivity.this.startLevel(3);
            levelDialog.dismiss();
         }
      });
      veryHard.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            MazeMainActivity.this.startLevel(4);
            levelDialog.dismiss();
         }
      });
      expert.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            MazeMainActivity.this.startLevel(5);
            levelDialog.dismiss();
         }
      });
      levelDialog.show();
   }

   /**
    * A raw AsyncTask whose result is typed Object; doInBackground returns a MazeBoard that
    * onPostExecute casts back.
    */
   class LevelLoadTask extends AsyncTask {
      @Override
      protected void onPreExecute() {
         super.onPreExecute();
         // Runs on the UI thread before loading; because the dialog cannot be cancelled, the user
         // cannot dismiss it while the board is built.
         MazeMainActivity.this.progressDialog = new ProgressDialog(MazeMainActivity.this);
         MazeMainActivity.this.progressDialog.setMessage("preparing Maze....");
         MazeMainActivity.this.progressDialog.setIndeterminate(true);
         MazeMainActivity.this.progressDialog.setCancelable(false);
         MazeMainActivity.this.progressDialog.show();
      }

      @Override
      protected Object doInBackground(Object... params) {
         // Uses the application context rather than the activity, and reads whatever levelName
         // holds at this moment.
         return new MazeBoard(MazeMainActivity.this.levelName, MazeMainActivity.this.getApplicationContext());
      }

      @Override
      protected void onPostExecute(Object result) {
         // A menu destroyed meanwhile, as on rotation, closed its progress dialog and starts no game.
         if (MazeMainActivity.this.isDestroyed()) {
            return;
         }
         // The board is stored in GameManager before StartGame launches, so the new activity can
         // read it from there.
         GameManager.getInstance().setGame((MazeBoard)result);
         // The dialog stays up until the board has been stored.
         MazeMainActivity.this.progressDialog.dismiss();
         MazeMainActivity.this.gameIntent = new Intent(MazeMainActivity.this, StartGame.class);
         MazeMainActivity.this.startActivity(MazeMainActivity.this.gameIntent);
         // Shown right after StartGame is launched; if no ad is loaded, nothing happens.
         MazeMainActivity.this.showInterstitialAd();
      }
   }
}

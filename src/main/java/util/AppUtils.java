/*
 * Static helpers for activities. It sizes and builds banner ad requests for the Google Mobile Ads
 * library, shows a settings dialog whose Sound switch saves through SoundManager, and opens store
 * pages with a market: URI intent.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import maze.SoundManager;

public class AppUtils {
    /**
     * A banner as wide as the screen, in dp, and 50 dp high.
     */
    public static AdSize getBannerSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Dividing widthPixels by density gives dp: 1080 px at density 3 gives a width of 360.
        return new AdSize((int) (metrics.widthPixels / metrics.density), 50);
    }

    public static AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * The settings dialog: one Sound switch, remembered by SoundManager.
     */
    public static void openSettings(final Activity activity) {
        Switch sound = new Switch(activity);
        sound.setText("Sound");
        sound.setChecked(SoundManager.isSoundOn(activity));
        // Each toggle saves the choice and pauses or resumes the music at once. The OK button has
        // no listener and only closes the dialog.
        sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                SoundManager.getInstance().setSoundOn(activity, checked);
            }
        });
        new AlertDialog.Builder(activity).setTitle("Settings").setView(sound).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * rate opens this app's page in the store, otherwise the publisher's page.
     */
    public static void openStore(Activity activity, boolean rate) {
        // Rating builds details?id= with this app's own package name; otherwise it builds a
        // publisher search.
        String uri = rate ? "market://details?id=" + activity.getPackageName() : "market://search?q=pub:Renlazo";
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
}

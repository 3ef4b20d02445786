/*
 * Plays one whole session in a single test: login, pay, a banner, an interstitial closed by the
 * player, a rewarded video, then quit. Log output goes to standard output. Nothing is asserted;
 * the printed "Unity" lines and the final finishing state are the result.
 */
package com.qihoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.ads.Main;
import com.qihoo.ads.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The example: plays Unity's part. It launches the plug-in as the launcher would and makes the calls
 * that Unity's scripts make; each message that reaches Unity is a log line tagged "Unity".
 * Run it with: mvn -B test -Dtest=UnityHost
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    private static void run(long millis) {
        // idleFor moves Robolectric's clock forward, so run(1000) also runs anything posted with a
        // delay of up to a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the launcher activity from the manifest, as the system would. The cast below
        // throws if that activity is not a MainActivity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        MainActivity game = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        game.setCallBack("TJSDK", "OnPayResult");
        game.doSdkLogin();
        run(0);
        game.pay("6", "Gold", "");
        run(0);

        Main ads = new Main();
        ads.setCallBack("TJSDK", "OnADCallBack");
        // AdsTest shows that this sample key is the one that turns on the SDK's debug and test
        // flags.
        ads.init("YOUR_APP_ID");
        ads.initBanner("banner", 1, 0);
        ads.showBanner();
        run(0);
        ads.initInsert("insert");
        ads.showInsert();
        run(0);
        // the player closes the interstitial
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A second of clock time lets the interstitial reload, which AdsTest expects one second
        // after a close.
        run(1000);
        ads.initIncent("video");
        ads.showIncent();
        // Robolectric records the start request without launching anything, so VideoActivity is
        // built here from the intent showIncent produced.
        Robolectric.buildActivity(VideoActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        run(1000);

        game.doSdkQuit();
        run(0);
        System.out.println("MainActivity finishing after quit: " + game.isFinishing());
    }
}

/*
 * Robolectric tests for the ad wrapper Main and its Banner, Insert and VideoActivity parts.
 * Callbacks reach Unity as "Unity" log lines of the form "Object.Method(Kind|event[|code])".
 * Results are posted to the main looper, so each test idles it, often by set amounts, to check the
 * timing of reloads and video steps. The "TorchAd" tag records SDK initialisation.
 */
package com.qihoo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ak.torch.shell.loader.interstital.InterstitialAdLoader;
import com.qihoo.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private MainActivity activity;
    private Main main;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        main = new Main();
        main.setCallBack("Obj", "Fn");
        // Every test has already initialised once with "key", so later init calls add a second log
        // line.
        main.init("key");
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What reached Unity, each as "Object.Method(message)". */
    private static List<String> unityMessages() {
        // The fixed prefix is removed so expectations read as "Object.Method(message)".
        return ShadowLog.getLogsForTag("Unity").stream()
                .map(item -> item.msg.substring("UnitySendMessage ".length())).collect(Collectors.toList());
    }

    /** The banner container: the last view added to the activity's content. */
    private FrameLayout container() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Each banner layout adds a new container, so the last child is the one just placed.
        return (FrameLayout) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void initPassesTestFlagsOnlyForTheSampleKey() {
        main.init("YOUR_APP_ID");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TorchAd");
        // The first line comes from the @Before init, the second from this call. Only the sample
        // key turns both flags on.
        assertEquals("initSdk key debug=false test=false", logs.get(0).msg);
        assertEquals("initSdk YOUR_APP_ID debug=true test=true", logs.get(1).msg);
    }

    @Test
    public void bannerShowsClosesAndMoves() {
        main.initBanner("b1", 1, 0);
        assertTrue(main.isBannerReady());
        FrameLayout top = container();
        main.showBanner();
        idle(0);
        // Both events arrive only after the main looper is idled, in the order receive then
        // exposure.
        assertEquals(List.of("Obj.Fn(Banner|onADReceive)", "Obj.Fn(Banner|onADExposure)"), unityMessages());
        assertEquals(1, top.getChildCount());

        main.closeBanner();
        assertEquals(0, top.getChildCount());

        main.setBannerUp(false);
        // Moving the banner down builds a new bottom-aligned container rather than moving the old
        // one.
        assertNotSame(top, container());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) container().getLayoutParams()).gravity);
    }

    @Test
    public void bannerPositionAndWidth() {
        main.initBanner("b1", 1, 0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container().getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
        // 320 dp is turned into pixels with rounding. For example, density 1.5 gives (int)(480 +
        // 0.5) = 480. The other flag pair gives bottom gravity and wrap_content width.
        assertEquals((int) (320 * activity.getResources().getDisplayMetrics().density + 0.5f), params.width);

        new Banner().init(activity, "b2", 0, 1);
        params = (FrameLayout.LayoutParams) container().getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(FrameLayout.LayoutParams.WRAP_CONTENT, params.width);
    }

    @Test
    public void bannerWithoutIdFails() {
        // An empty id yields onNoAD with code 2 and adds no view.
        main.initBanner("", 1, 0);
        main.showBanner();
        idle(0);
        assertEquals(List.of("Obj.Fn(Banner|onNoAD|2)"), unityMessages());
        assertEquals(0, container().getChildCount());
    }

    @Test
    public void interstitialShowsAndCloses() {
        main.initInsert("i1");
        assertTrue(main.isInsertReady());
        main.showInsert();
        idle(0);
        // Dismissing the dialog as a player would is what produces onADClosed.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idle(0);
        assertEquals(List.of("Obj.Fn(Insert|onADReceive)", "Obj.Fn(Insert|onADExposure)", "Obj.Fn(Insert|onADClosed)"),
                unityMessages());
    }

    @Test
    public void interstitialReloadsOneSecondAfterCloseThreeAfterFailure() {
        Insert insert = new Insert();
        insert.init(activity, "i1");
        // insertAd is compared by identity; a new loader object means a reload happened.
        InterstitialAdLoader first = insert.insertAd;
        insert.show();
        idle(0);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idle(0);
        // After 900 ms the loader is unchanged; after 100 ms more it is new. That puts the reload
        // one second after the close.
        idle(900);
        assertSame(first, insert.insertAd);
        idle(100);
        assertNotSame(first, insert.insertAd);

        Insert failing = new Insert();
        failing.init(activity, "");
        first = failing.insertAd;
        failing.show();
        idle(0);
        // The failing path keeps its loader for 2900 ms and replaces it at 3000 ms, three seconds
        // after the failure.
        idle(2900);
        assertTrue(unityMessages().contains("Obj.Fn(Insert|onNoAD|2)"));
        assertSame(first, failing.insertAd);
        idle(100);
        assertNotSame(first, failing.insertAd);
    }

    /** Starts VideoActivity from the intent that showIncent asks Android to start. */
    private ActivityController<VideoActivity> showIncent(String key) {
        main.initIncent(key);
        assertTrue(main.isIncentReady());
        main.showIncent();
        // showIncent only asks Android to start VideoActivity, passing the key as the "VideoKey"
        // extra.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(key, intent.getStringExtra("VideoKey"));
        return Robolectric.buildActivity(VideoActivity.class, intent).setup();
    }

    @Test
    public void rewardedVideoLoadsWaitsShowsAndFinishes() {
        VideoActivity video = showIncent("v1").get();
        // Receive arrives at once. Exposure and complete follow one second later, after which the
        // activity finishes.
        idle(900);
        assertEquals(List.of("Obj.Fn(Incent|onADReceive)"), unityMessages());
        idle(100);
        assertEquals(List.of("Obj.Fn(Incent|onADReceive)", "Obj.Fn(Incent|onADExposure)", "Obj.Fn(Incent|onADComplete)"),
                unityMessages());
        assertTrue(video.isFinishing());
    }

    @Test
    public void rewardedVideoWithoutKeyFails() {
        ActivityController<VideoActivity> video = showIncent("");
        idle(0);
        // An empty key fails with code 2 and finishes the activity at once.
        assertEquals(List.of("Obj.Fn(Incent|onNoAD|2)"), unityMessages());
        assertTrue(video.get().isFinishing());
        // once destroyed, nothing is left waiting for the video
        video.destroy();
        idle(2000);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void setCallBackRedirectsAdMessages() {
        main.setCallBack("Ads", "OnAd");
        main.initBanner("b1", 1, 0);
        main.showBanner();
        idle(0);
        // Only the first message is checked, since the redirect applies from the first callback
        // on.
        assertEquals("Ads.OnAd(Banner|onADReceive)", unityMessages().get(0));
    }
}

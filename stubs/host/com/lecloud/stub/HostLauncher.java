package com.lecloud.stub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the README's start: Android itself is Robolectric here. It starts the
 * stand-in server, launches what the first argument names under Robolectric, acts as a user would
 * with the options that follow, prints the visible texts and writes a PNG of the screen under
 * target/.
 *
 * <pre>
 * app [--wait MS] [--tap ID_NAME] ...   the manifest's launcher activity
 * ad ARK_ID [--wait MS] [--tap ID_NAME]  an AdBannerView asked for that ark id's pre-roll ads
 * controller-vod UU VU KEY | controller-live LIVE_ID   PlayController alone (see ControllerRun)
 * live LIVE_ID [TITLE] | live-stream STREAM_ID [TITLE], then options   LivePlayCenter (see LiveSkinRun)
 * cde                                    LeCloud.init, the ready broadcast, LeCloud.destory, then the log dump
 * action ACTIVITY_ID [land] [options]    MultLivePlayCenter in a plain activity, playAction(ACTIVITY_ID)
 * </pre>
 */
public class HostLauncher {

    public static void main(String[] args) throws Exception {
        System.setProperty("host.args", String.join("\u0001", args));
        StubServer.start();
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {

        @Test
        public void run() throws Exception {
            String joined = System.getProperty("host.args", "");
            String[] args = joined.isEmpty() ? new String[] {"app"} : joined.split("\u0001");
            Context context = RuntimeEnvironment.getApplication();
            int next = 1;
            Activity activity;
            switch (args[0]) {
                case "app":
                    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    activity = launch(Class.forName(launch.getComponent().getClassName()), launch);
                    break;
                case "ad": { // a pre-roll ad for the ark id args[1] (stubs/data/ads.json knows ark-demo)
                    activity = launch(Activity.class, new Intent());
                    com.letv.admodule.AdBannerView.initViews(activity); // the ad library first, as a caller must
                    com.letv.admodule.AdBannerView ad = new com.letv.admodule.AdBannerView(activity, true);
                    android.widget.RelativeLayout screen = new android.widget.RelativeLayout(activity);
                    screen.addView(ad, new android.widget.RelativeLayout.LayoutParams(-1, -1));
                    activity.setContentView(screen);
                    ad.setCallback(event -> System.out.println("ad event " + event));
                    com.lecloud.ad.model.AdRequestConfig config = new com.lecloud.ad.model.AdRequestConfig();
                    config.arkId = args[1];
                    config.params = new java.util.HashMap<>();
                    ad.onAdInfo(config);
                    next = 2;
                    break;
                }
                case "controller-vod":
                case "controller-live":
                    activity = ControllerRun.run(args);
                    next = args.length;
                    break;
                case "live":
                case "live-stream": { // the live skin in a plain activity
                    Activity[] hosted = new Activity[1];
                    next = LiveSkinRun.run(args, hosted);
                    activity = hosted[0];
                    break;
                }
                case "download": // DownloadCenter.downloadVideo(USER_UNIQUE, VIDEO_UNIQUE) signed with USER_KEY
                    DownloadRun.run(context, args);
                    return;
                case "cde": // the CDE service's lifecycle, no screen
                    com.lecloud.common.cde.LeCloud.init(context);
                    settle(500);
                    System.out.println("CDE initialised: " + com.lecloud.common.cde.LeCloud.isInitCDE + ", port "
                            + com.lecloud.common.cde.LeCloud.getCDEHelper().getServicePort());
                    com.lecloud.common.cde.LeCloud.destory();
                    System.out.println("after destory: " + com.lecloud.common.cde.LeCloud.isInitCDE);
                    // the log dump, on a device whose external storage is mounted
                    org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
                    com.braroto.sdk.log.FetchLogLoader.getInstance(context).fetchLog();
                    for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
                        settle(100);
                    }
                    File log = new File(android.os.Environment.getExternalStorageDirectory(), "Lecloud.log");
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                    System.out.println("log file " + log.getPath() + ", " + log.length() + " bytes");
                    return;
                case "action": { // MultLivePlayCenter plays the activity args[1] (stubs/data/activities.json)
                    next = args.length > 2 && "land".equals(args[2]) ? 3 : 2;
                    if (next == 3) { // full screen: title bar with lock and report, camera button
                        RuntimeEnvironment.setQualifiers("+land");
                    }
                    activity = launch(Activity.class, new Intent());
                    com.lecloud.common.cde.LeCloud.init(activity);
                    HostDevice.prepare(activity);
                    com.lecloud.skin.actionlive.MultLivePlayCenter center = new com.lecloud.skin.actionlive.MultLivePlayCenter(activity);
                    activity.setContentView(center.getPlayerView());
                    center.setPlayerStateCallback((type, msg) -> System.out.println("state " + type + " " + java.util.Arrays.deepToString(msg)));
                    center.playAction(args[1]);
                    break;
                }
                default:
                    throw new IllegalArgumentException("unknown mode " + args[0]);
            }
            settle(1500);
            for (int i = next; i < args.length; i++) {
                if ("--wait".equals(args[i])) {
                    settle(Long.parseLong(args[++i]));
                } else if ("--tap".equals(args[i])) {
                    String name = args[++i];
                    int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
                    View view = activity.findViewById(id);
                    if (view == null) {
                        throw new IllegalArgumentException("no view with id " + name);
                    }
                    System.out.println("tap " + name + ": " + view.performClick());
                    if (LiveSkinRun.center != null) {
                        LiveSkinRun.followOrientation(activity);
                    }
                    settle(500);
                }
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen of " + activity.getClass().getName() + ":");
            printTexts(root);
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            writePng(root, new File("target/screen-" + args[0] + ".png"));
        }

        @SuppressWarnings("unchecked")
        static Activity launch(Class<?> cls, Intent intent) {
            return Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
        }

        /** Lets the main thread run its posted work while real time passes, for network answers. */
        static void settle(long millis) throws InterruptedException {
            for (long spent = 0; spent < millis; spent += 100) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }

        static void printTexts(View view) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  text: " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }

        static void writePng(View root, File file) throws Exception {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + file.getPath());
        }
    }
}

package uk.co.norsanor.masjidalfarooq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@Config(shadows = MainActivityTest.RecordingWebView.class)
public class MainActivityTest extends AppTest {

    /** Keeps every WebView that loads a page, so the popup's own WebView can be reached. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<WebView> loaded = new ArrayList<>();
        @RealObject
        WebView real;

        @Implementation
        protected void loadUrl(String url) {
            super.loadUrl(url);
            loaded.add(real);
        }
    }

    MainActivity start() {
        answeredAdhanQuestion();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Plays the host's part: the home page has finished loading. */
    static WebView pageFinished(MainActivity activity) {
        WebView webView = activity.findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        idle();
        return webView;
    }

    @Test
    public void launcherStartsWithChannelTopicToolbarAndHomePage() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        answeredAdhanQuestion();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();

        assertNotNull(activity.findViewById(R.id.toolbar));
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("file:///android_asset/home.html", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("masjidalfarooq"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg.contains("MasjidAlFarooq"));
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.equals("Subscribing...")));
    }

    @Test
    public void homePageIsHandedTodaysTimesWithoutPopupOrUpdate() {
        WebView webView = pageFinished(start());

        assertEquals("setupData(" + JSONObject.quote(fetch("/timetable.php")) + ");",
                shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals(null, latestDialog());
    }

    @Test
    public void popupMessageAndNewerVersionOpenTheirDialogs() throws Exception {
        Files.writeString(data.resolve("popup.html"), "<p>Eid prayer at 8am</p>");
        setting("newest_version", "1.2");
        pageFinished(start());

        AlertDialog update = latestDialog();
        assertEquals("App Update Available", shadowOf(update).getTitle().toString());
        assertTrue(message(update).contains("(1.2)"));

        WebView popup = RecordingWebView.loaded.get(RecordingWebView.loaded.size() - 1);
        assertEquals(server.url() + "/popup_msg.php", shadowOf(popup).getLastLoadedUrl());
        shadowOf(popup).getWebViewClient().onPageFinished(popup, server.url() + "/popup_msg.php");
        assertTrue(latestDialog().isShowing());
        assertTrue(latestDialog() != update);
    }

    @Test
    public void offlineShowsTheErrorAndOkClosesTheApp() {
        MainActivity activity = start();
        offline();
        pageFinished(activity);

        AlertDialog error = latestDialog();
        assertEquals("Internet connection is required to use this App.", message(error));
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageButtonsOpenTheirScreensAndQiblaAsksForLocation() {
        MainActivity activity = start();
        MainActivity.WebAppInterface android = (MainActivity.WebAppInterface)
                shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("Android");

        android.launchActivity("timetable");
        assertEquals(FullTimetableActivity.class.getName(), nextStarted().getComponent().getClassName());
        android.launchActivity("news");
        assertEquals(NewsActivity.class.getName(), nextStarted().getComponent().getClassName());
        android.launchActivity("donate");
        assertEquals(DonateActivity.class.getName(), nextStarted().getComponent().getClassName());

        android.launchActivity("qibla");
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);

        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Location Permission Denied", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(QiblaActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void toolbarOpensTheMenuAndSharesTheStoreLink() {
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) child.performClick();
        }
        assertEquals(GridMenuActivity.class.getName(), nextStarted().getComponent().getClassName());

        idle();
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=uk.co.norsanor.masjidalfarooq",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void launchActivityOpensDonateAndTimetable() {
        MainActivity activity = start();
        activity.launch_activity("donate");
        assertEquals(DonateActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.launch_activity("timetable");
        assertEquals(FullTimetableActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

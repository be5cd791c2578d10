/*
 * Base class for the app's Robolectric tests. Each test gets a fresh copy of the server data in a
 * temporary folder, a MosqueServer serving it, and Utils.clientURL pointed at that server through
 * the client.url property. stopServer undoes all of this. The helpers read back dialogs, started
 * activities and scheduled alarms.
 */
package uk.co.norsanor.masjidalfarooq;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import mosque.MosqueServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app against the stand-in server (stubs/server) on a free port, with its own copy of the
 * data files; AsyncTasks run in place and their results arrive with idle().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Path data;
    MosqueServer server;
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws IOException {
        data = folder.newFolder("data").toPath();
        // Copying keeps the files under stubs/server/data untouched when a test changes them
        // through setting().
        try (var files = Files.list(Path.of("stubs/server/data"))) {
            for (Path file : files.toList()) Files.copy(file, data.resolve(file.getFileName()));
        }
        server = new MosqueServer(0, data);
        System.setProperty("client.url", server.url());
        // Without this, background work would run on another thread, and a test could check
        // results before it ends.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property also undoes any address a test set itself, so the next test starts
        // on its own server.
        System.clearProperty("client.url");
    }

    void setting(String key, String value) throws IOException {
        Properties settings = new Properties();
        // The whole file is loaded and written back, so other keys keep their values.
        settings.load(Files.newBufferedReader(data.resolve("mosque.properties")));
        settings.setProperty(key, value);
        settings.store(Files.newBufferedWriter(data.resolve("mosque.properties")), null);
    }

    String fetch(String endpoint) {
        // makeServiceCall returns null on any failure, and trim() then throws, failing the calling
        // test at once.
        return new HttpHandler().makeServiceCall(server.url() + endpoint).trim();
    }

    void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The first-run Adhan question was answered before. */
    void answeredAdhanQuestion() {
        app.getSharedPreferences("options", Context.MODE_PRIVATE).edit().putString("azan_dialog", "1").commit();
    }

    static void idle() {
        // Runs everything queued on the main looper, such as onPostExecute and the work behind a
        // dialog button click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The alarm ids (the broadcasts' "id" extras) with their trigger times. */
    List<String> alarmIdsAndTimes() {
        List<String> found = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms()) {
            // Same id@millis format as AdhanTest.expectedAlarms, so the two lists can be compared
            // directly after sorting.
            found.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("id") + "@" + alarm.getTriggerAtMs());
        }
        return found;
    }
}

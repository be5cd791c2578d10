/*
 * Checks the Adhan reminder flow end to end against the test server. It covers the first-run
 * question in MainActivity and its two answers, and the alarms AzanSetupActivity schedules with
 * and without Asr. It also covers the setup's network and incomplete-reply errors, the daily sync
 * from MainActivity, and the notification OnAlarmReceive posts when an alarm fires. expectedAlarms
 * asks the server for the same azan data and builds the "id@millis" strings that scheduled() reads
 * back from the alarm manager. Both lists are compared after sorting.
 */
package uk.co.norsanor.masjidalfarooq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class AdhanTest extends AppTest {

    /**
     * Index order matters: PRAYERS[p] is read from azan entry p and gives alarm ids from 1000 * (p
     * + 1). So fajr is in the 1000s and isha in the 5000s, matching OnAlarmReceive.
     */
    static final String[] PRAYERS = {"fajr", "zuhr", "asr", "magrib", "isha"};

    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
    SharedPreferences options = app.getSharedPreferences("options", Context.MODE_PRIVATE);

    /** What the stand-in sends for the enabled prayers, as alarm id "@" trigger time, sorted. */
    List<String> expectedAlarms(boolean asr) throws Exception {
        JSONArray azan = new JSONObject(fetch("/azan_alarm_data.php?fajr=true&zuhr=true&asr=" + asr
                + "&magrib=true&isha=true")).getJSONArray("azan");
        List<String> expected = new ArrayList<>();
        for (int p = 0; p < PRAYERS.length; p++) {
            JSONArray times = azan.getJSONObject(p).getJSONArray(PRAYERS[p]);
            for (int i = 0; i < times.length(); i++) {
                // Each time is year, month, day, hour and minute separated by colons, read in that
                // order into the five fields below.
                String[] t = times.getJSONObject(i).getString("time").split(":");
                Calendar at = Calendar.getInstance();
                // Clearing makes seconds and milliseconds zero rather than those of the current
                // time.
                at.clear();
                at.set(Integer.parseInt(t[0]), Integer.parseInt(t[1]) - 1, Integer.parseInt(t[2]),
                        Integer.parseInt(t[3]), Integer.parseInt(t[4]));
                // The id is 1000 * (p + 1) + i: the second Asr time, p = 2 and i = 1, gives 3001.
                expected.add((1000 * (p + 1) + i) + "@" + at.getTimeInMillis());
            }
        }
        // The sort is by string, not by number. Both lists go through the same sort, so only their
        // contents are compared.
        Collections.sort(expected);
        return expected;
    }

    List<String> scheduled() {
        List<String> found = alarmIdsAndTimes();
        Collections.sort(found);
        return found;
    }

    @Test
    public void firstStartAsksOnceAndYesOpensTheSetup() {
        // The first MainActivity start shows the question, since azan_dialog is not yet stored.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog ask = latestDialog();
        assertEquals("Adhan Reminder", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(AzanSetupActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(settings.getBoolean("auto_azan", false));

        // The second start must show no dialog at all, so the count of shown dialogs stays the
        // same.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noLeadsToTheInfoDialogAndSettings() {
        Robolectric.buildActivity(MainActivity.class).setup();
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        AlertDialog info = latestDialog();
        assertTrue(message(info).startsWith("You have decided to decline"));
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(settings.getBoolean("auto_azan", false));
        // Declining stores the same value that answeredAdhanQuestion writes, so the question is
        // not asked again.
        assertEquals("1", options.getString("azan_dialog", "0"));
    }

    @Test
    public void setupSchedulesEveryAlarmTheServerSends() throws Exception {
        AzanSetupActivity activity = Robolectric.buildActivity(AzanSetupActivity.class).setup().get();
        idle();

        assertEquals(expectedAlarms(true), scheduled());
        // Alarm 3000 is the first Asr time, and its notification text is stored under its id.
        assertTrue(options.getString("3000", "").startsWith("Jamaat at "));
        assertEquals("Setup Complete!", ((TextView) activity.findViewById(R.id.status_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tick).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cross).getVisibility());
    }

    @Test
    public void asrSwitchedOffInSettingsGetsNoAlarm() throws Exception {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager().findFragmentById(R.id.main);
        SwitchPreference asr = (SwitchPreference) fragment.findPreference("key_auto_azan_asr");
        assertTrue(asr.isChecked());
        asr.setChecked(false);
        ((SwitchPreference) fragment.findPreference("auto_azan")).setChecked(true);
        assertTrue(settings.getBoolean("auto_azan", false));

        Robolectric.buildActivity(AzanSetupActivity.class).setup();
        idle();
        List<String> found = scheduled();
        assertEquals(expectedAlarms(false), found);
        // No alarm id in the 3000s: each entry starts with its id, and only Asr ids begin with 3.
        assertTrue(found.stream().noneMatch(alarm -> alarm.startsWith("3")));
    }

    @Test
    public void setupOfflineShowsTheNetworkError() {
        offline();
        AzanSetupActivity activity = Robolectric.buildActivity(AzanSetupActivity.class).setup().get();

        assertTrue(((TextView) activity.findViewById(R.id.status_text)).getText().toString().startsWith("Network Error!"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cross).getVisibility());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void setupWithAnIncompleteReplyLetsTheUserLeave() {
        // The timetable's reply is JSON without the "azan" array.
        System.setProperty("client.url", server.url() + "/timetable.php?to=");
        AzanSetupActivity activity = Robolectric.buildActivity(AzanSetupActivity.class).setup().get();
        idle();

        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cross).getVisibility());
        activity.findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dailySyncSchedulesTheAlarmsOncePerDay() throws Exception {
        settings.edit().putBoolean("auto_azan", true).commit();
        // With auto_azan on and the question already answered, MainActivity shows no dialog and
        // goes straight to the sync.
        answeredAdhanQuestion();
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();

        assertEquals(expectedAlarms(true), scheduled());
        // Compared as text, so the pattern must match the app's exactly, day first.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()),
                options.getString("sync_date", ""));
    }

    @Test
    public void firedAlarmPostsThePrayerAndItsText() throws Exception {
        Robolectric.buildActivity(AzanSetupActivity.class).setup();
        idle();
        // Picks the alarm whose broadcast carries id 3000 and fires its PendingIntent directly
        // instead of waiting for the trigger time. idle() then delivers it to OnAlarmReceive.
        ScheduledAlarm asr = alarms().stream()
                .filter(a -> "3000".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("id")))
                .findFirst().get();
        asr.operation.send();
        idle();

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("masjidalfarooq", notification.getChannelId());
        // 3000 / 1000 - 1 = 2 selects Asr from OnAlarmReceive's prayer names.
        assertEquals("Asr Adhan", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(options.getString("3000", null), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}

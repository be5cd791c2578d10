package uk.co.norsanor.masjidalfarooq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Config(shadows = PrayerTimesWidgetTest.WidgetManager.class)
public class PrayerTimesWidgetTest extends AppTest {

    /** Robolectric leaves the update by provider out; it goes to each placed widget here. */
    @Implements(AppWidgetManager.class)
    public static class WidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()).getAppWidgetIds(provider), views);
        }
    }

    Intent startedService() {
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void placedWidgetShowsTodayAndRefreshesDaily() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int widget = shadowOf(manager).createWidget(PrayerTimesWidget.class, R.layout.prayer_times_widget);
        assertEquals(PrayerTimesWidgetService.class.getName(), startedService().getComponent().getClassName());

        Robolectric.buildService(PrayerTimesWidgetService.class).create();
        idle();

        JSONObject today = new JSONObject(fetch("/timetable.php"));
        SharedPreferences times = app.getSharedPreferences("times", Context.MODE_PRIVATE);
        assertEquals("Sunrise: " + today.getString("sun"), times.getString("sun", null));
        assertEquals(today.getString("i2"), times.getString("i2", null));
        assertEquals(new SimpleDateFormat("EEEE").format(Calendar.getInstance().getTime()), times.getString("updated_on", null));
        TextView greg = shadowOf(manager).getViewFor(widget).findViewById(R.id.greg_date);
        assertEquals(today.getString("wgt_greg_date"), greg.getText().toString());

        ScheduledAlarm alarm = alarms().get(0);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(1, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(1, at.get(Calendar.MINUTE));

        alarm.operation.send();
        idle();
        assertEquals(PrayerTimesWidgetService.class.getName(), startedService().getComponent().getClassName());
    }

    /** Runs the service once; nothing is stored, a retry is due in a minute and it stops itself. */
    void retriesInAMinute() {
        long before = System.currentTimeMillis();
        PrayerTimesWidgetService service = Robolectric.buildService(PrayerTimesWidgetService.class).create().get();
        idle();

        assertTrue(app.getSharedPreferences("times", Context.MODE_PRIVATE).getAll().isEmpty());
        long wait = alarms().get(0).getTriggerAtMs() - before;
        assertTrue("retry in " + wait + " ms", wait >= 59_000 && wait <= 61_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void offlineRetriesInAMinuteWithoutFetching() {
        offline();
        retriesInAMinute();
    }

    @Test
    public void failedOrIncompleteReplyRetriesInAMinute() {
        System.setProperty("client.url", server.url() + "/nowhere");
        retriesInAMinute();
        // The update check's reply is JSON without the timetable's keys.
        System.setProperty("client.url", server.url() + "/app-update-check.php?to=");
        retriesInAMinute();
    }
}

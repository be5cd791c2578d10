/*
 * Refreshes the home-screen prayer-times widget in the background. On creation the service checks
 * connectivity, then either fetches a JSON timetable off the main thread or schedules a retry. A
 * complete reply is copied into the "times" preferences and set on every instance of the widget
 * provider. After that, the next run is scheduled for 01:01 the following day. Each handled
 * outcome ends in setupUpdateAlarm, which also stops the service twenty seconds later.
 */
package uk.co.norsanor.masjidalfarooq;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PrayerTimesWidgetService extends Service {
    public PrayerTimesWidgetService() {
    }

    /**
     * Returns true only when an active network exists and is connected; getActiveNetworkInfo is
     * queried twice, so both reads must see a network.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                ctx.getSystemService(CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws; all work is started from onCreate.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        // The fetch is started from onCreate, which runs once per service instance, so a repeated
        // start request while the service is still alive does not trigger a second fetch.
        if (isNetworkAvailable(this))
            new GetJsonData().execute();
        else
            setupUpdateAlarm(true);
    }

    /**
     * A retry is scheduled one minute from now; otherwise the alarm is set for 01:01 the next day.
     * For example, a call at 22:30 on the 5th sets 01:01 on the 5th, then adds a day to give 01:01
     * on the 6th. Seconds and milliseconds are kept from the current time.
     */
    private void setupUpdateAlarm(boolean isRetry){
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        final Intent intent = new Intent(getBaseContext(), OnWidgetUpdateAlarmReceive.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so each
        // call replaces any earlier alarm rather than adding another.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Calendar calendar = Calendar.getInstance();
        if(isRetry)
            calendar.add(Calendar.MINUTE, 1);
        else{
            calendar.set(Calendar.HOUR_OF_DAY,1);
            calendar.set(Calendar.MINUTE,1);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // RTC_WAKEUP with setExactAndAllowWhileIdle fires at the wall-clock time even while the
        // device is idle.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        // The Handler binds to the calling thread's looper, so the service stays alive for twenty
        // seconds before stopping itself.
        new Handler().postDelayed(this::stopSelf, 20000);
    }

    private class GetJsonData extends AsyncTask<String, String, JSONObject> {

        /**
         * These fields are initialised when the task is constructed in onCreate. today is the
         * weekday name in the default locale, for example "Monday", and is stored as updated_on.
         */
        SharedPreferences sharedPreferences = getSharedPreferences(
                "times", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Calendar cal = Calendar.getInstance();
        DateFormat df = new SimpleDateFormat("EEEE");
        String today = df.format(cal.getTime());
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        /**
         * getting  JSON string from URL
         * */
        @Override
        protected JSONObject doInBackground(String... arg0)
        {

            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(Utils.clientURL(PrayerTimesWidgetService.this) + "/timetable.php");
            // A null body means the request failed, and it is passed on as a null result.
            if (jsonStr != null)
            {
                try
                {
                    return new JSONObject(jsonStr);
                }
                catch (JSONException e)
                {
                    // Malformed JSON is also reported as null, so onPostExecute treats it like a
                    // failed request.
                    return null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            super.onPostExecute(result);

            // With a null result, no preference or widget is changed; a retry is scheduled one
            // minute ahead, as when there is no network.
            if(result == null) {
                setupUpdateAlarm(true);
                return;
            }

            try {

                // getString throws on any missing key. Nothing is written or displayed unless all
                // fourteen keys are present.
                String gregDate = result.getString("wgt_greg_date");
                String hijriDate = result.getString("wgt_hijri_date");
                // The label is stored with the value, so the "sun" preference already reads
                // "Sunrise: …".
                String sunrise = "Sunrise: " + result.getString("sun");
                String noon = result.getString("noon");
                String fajr1 = result.getString("f1");
                String fajr2 = result.getString("f2");
                String zuhr1 = result.getString("z1");
                String zuhr2 = result.getString("z2");
                String asr1 = result.getString("a1");
                String asr2 = result.getString("a2");
                String magrib1 = result.getString("m1");
                String magrib2 = result.getString("m2");
                String isha1 = result.getString("i1");
                String isha2 = result.getString("i2");

                editor.putString("gregDate", gregDate);
                editor.putString("hijriDate", hijriDate);
                editor.putString("sun", sunrise);
                editor.putString("noon", noon);
                editor.putString("f1", fajr1);
                editor.putString("f2", fajr2);
                editor.putString("z1", zuhr1);
                editor.putString("z2", zuhr2);
                editor.putString("a1", asr1);
                editor.putString("a2", asr2);
                editor.putString("m1", magrib1);
                editor.putString("m2", magrib2);
                editor.putString("i1", isha1);
                editor.putString("i2", isha2);
                editor.putString("updated_on", today);
                // apply commits in memory at once and writes to disk asynchronously.
                editor.apply();

                Context context = PrayerTimesWidgetService.this;

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // A fresh RemoteViews is built and every text view is set, so no stale value from
                // an earlier update survives.
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.prayer_times_widget);
                ComponentName componentName = new ComponentName(context, PrayerTimesWidget.class);

                views.setTextViewText(R.id.greg_date, gregDate);
                views.setTextViewText(R.id.hijri_date, hijriDate);
                views.setTextViewText(R.id.sunrise, sunrise);
                views.setTextViewText(R.id.z0, noon);
                views.setTextViewText(R.id.f1, fajr1);
                views.setTextViewText(R.id.f2, fajr2);
                views.setTextViewText(R.id.z1, zuhr1);
                views.setTextViewText(R.id.z2, zuhr2);
                views.setTextViewText(R.id.a1, asr1);
                views.setTextViewText(R.id.a2, asr2);
                views.setTextViewText(R.id.m1, magrib1);
                views.setTextViewText(R.id.m2, magrib2);
                views.setTextViewText(R.id.i1, isha1);
                views.setTextViewText(R.id.i2, isha2);

                // Updating by ComponentName pushes the same views to all placed instances of this
                // widget.
                appWidgetManager.updateAppWidget(componentName,views);
                // The next daily run is scheduled after a successful update; a reply with a key
                // missing is retried one minute ahead.
                setupUpdateAlarm(false);
            }catch (JSONException e) {
                e.printStackTrace();
                setupUpdateAlarm(true);
            }

        }

    }


}

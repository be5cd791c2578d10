/*
 * Asks the server for upcoming adhan times for the prayers the user has enabled and schedules one
 * exact wake-up alarm per returned time, each firing a broadcast to OnAlarmReceive. onCreate
 * checks connectivity and starts the background fetch. onPreExecute reads the five enable switches
 * from default preferences, doInBackground builds the query from them and parses the reply, and
 * onPostExecute walks the five time arrays with their matching bj arrays on the UI thread. Each
 * alarm gets an id from a fixed block per prayer, used both as its PendingIntent request code and
 * as the key for its bj value in the "options" preferences. The screen ends in a tick or cross
 * with an OK button, and back presses are ignored.
 */
package uk.co.norsanor.masjidalfarooq;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AzanSetupActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = "AzanSetupActivity";

    ProgressBar progress;
    ImageView tick, cross;
    TextView status_text;
    Button ok;
    SharedPreferences sharedPreferences;

    /**
     * Enable switches captured on the UI thread in onPreExecute before the background request
     * reads them; each defaults to true when never set.
     */
    Boolean enable_fajr_azan, enable_zuhr_azan, enable_asr_azan, enable_magrib_azan, enable_isha_azan;

    SharedPreferences.Editor editor;

    /**
     * Parsed reply arrays kept as fields; they are filled in onPostExecute and read only there.
     */
    JSONArray azanData = null;

    JSONArray azan_fajr = null;
    JSONArray azan_zuhr = null;
    JSONArray azan_asr = null;
    JSONArray azan_magrib = null;
    JSONArray azan_isha = null;

    /**
     * The bj arrays run parallel to the time arrays: entry i of fajr_bj belongs to entry i of
     * azan_fajr.
     */
    JSONArray fajr_bj = null;
    JSONArray zuhr_bj = null;
    JSONArray asr_bj = null;
    JSONArray magrib_bj = null;
    JSONArray isha_bj = null;

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the second getActiveNetworkInfo call is skipped by the short-circuit.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan.getActiveNetworkInfo() != null && conMan.getActiveNetworkInfo().isConnected())
            return true;
        else
            return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_azan);
        // The private "options" file is separate from the default preferences that hold the enable
        // switches, and it maps each alarm id string to its bj value.
        sharedPreferences = getSharedPreferences("options", Context.MODE_PRIVATE);
        progress = findViewById(R.id.progress);
        tick = findViewById(R.id.tick);
        cross = findViewById(R.id.cross);
        status_text = findViewById(R.id.status_text);
        ok = findViewById(R.id.ok);
        ok.setOnClickListener(this);

        // The fetch starts as soon as the screen is created, with no user action.
        getAlarmJsonFromServer();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ok) {
            finish();
        }
    }

    /**
     * Back is swallowed so the user cannot leave mid-setup; the screen is left through the OK
     * button once a result shows.
     */
    @Override
    public void onBackPressed() {

    }

    public void getAlarmJsonFromServer() {
        // Offline, no task runs: the error state and OK appear at once and no alarms are touched,
        // so any scheduled earlier stay as they were.
        if (isNetworkAvailable(this)) {
            new GetAlarmJsonData().execute();
        } else {
            progress.setVisibility(View.GONE);
            cross.setVisibility(View.VISIBLE);
            status_text.setText("Network Error!\nCan not connect to server.\nWe will try to setup it again next time you open the app.");
            ok.setVisibility(View.VISIBLE);
        }
    }

    private class GetAlarmJsonData extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(AzanSetupActivity.this);

            enable_fajr_azan = sharedPrefs.getBoolean("key_auto_azan_fajr", true);
            enable_zuhr_azan = sharedPrefs.getBoolean("key_auto_azan_zuhr", true);
            enable_asr_azan = sharedPrefs.getBoolean("key_auto_azan_asr", true);
            enable_magrib_azan = sharedPrefs.getBoolean("key_auto_azan_magrib", true);
            enable_isha_azan = sharedPrefs.getBoolean("key_auto_azan_isha", true);

            status_text.setText("Setting up Adhan...");
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            // The Booleans are appended by string concatenation, so with only Asr switched off the
            // query ends "?fajr=true&zuhr=true&asr=false&magrib=true&isha=true".
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(Utils.clientURL(AzanSetupActivity.this) + "/azan_alarm_data.php?fajr=" + enable_fajr_azan
                        + "&zuhr=" + enable_zuhr_azan
                        + "&asr=" + enable_asr_azan
                        + "&magrib=" + enable_magrib_azan
                        + "&isha=" + enable_isha_azan);

                Log.e(TAG, "Response from url: " + jsonStr);

                // A null reply or an unparsable body produces a toast, posted with runOnUiThread
                // because this runs off the main thread. It then returns null, which onPostExecute
                // turns into the error state.
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);

                        return jsonObj;
                    } catch (final JSONException e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        "Something went wrong. Couldn't parse data.",
                                        Toast.LENGTH_LONG)
                                        .show();
                            }
                        });
                    }
                } else {
                    Log.e(TAG, "Couldn't get data from server.");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Something went wrong. Couldn't get data from server.",
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
                }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // No data: show the error state so the user can leave the screen
            if (result == null) {
                progress.setVisibility(View.GONE);
                cross.setVisibility(View.VISIBLE);
                ok.setVisibility(View.VISIBLE);
                return;
            }
            try {
                // Expected layout: indices 0–4 hold the "fajr".."isha" time arrays and 5–9 the
                // matching "*_bj" arrays in the same order. A missing index or key throws
                // JSONException, which shows the error state as when no data came.
                azanData = result.getJSONArray("azan");

                JSONObject jsonObj0 = azanData.getJSONObject(0);
                JSONObject jsonObj1 = azanData.getJSONObject(1);
                JSONObject jsonObj2 = azanData.getJSONObject(2);
                JSONObject jsonObj3 = azanData.getJSONObject(3);
                JSONObject jsonObj4 = azanData.getJSONObject(4);

                azan_fajr = jsonObj0.getJSONArray("fajr");
                azan_zuhr = jsonObj1.getJSONArray("zuhr");
                azan_asr = jsonObj2.getJSONArray("asr");
                azan_magrib = jsonObj3.getJSONArray("magrib");
                azan_isha = jsonObj4.getJSONArray("isha");

                JSONObject jsonObjF = azanData.getJSONObject(5);
                JSONObject jsonObjZ = azanData.getJSONObject(6);
                JSONObject jsonObjA = azanData.getJSONObject(7);
                JSONObject jsonObjM = azanData.getJSONObject(8);
                JSONObject jsonObjI = azanData.getJSONObject(9);

                fajr_bj = jsonObjF.getJSONArray("fajr_bj");
                zuhr_bj = jsonObjZ.getJSONArray("zuhr_bj");
                asr_bj = jsonObjA.getJSONArray("asr_bj");
                magrib_bj = jsonObjM.getJSONArray("magrib_bj");
                isha_bj = jsonObjI.getJSONArray("isha_bj");

                // Fajr alarms take ids 1000 + i, so its third entry becomes 1002. The other
                // prayers start at 2000, 3000, 4000 and 5000, which keeps ids distinct while each
                // array has at most 1000 entries.
                for (int i = 0; i < azan_fajr.length(); i++) {
                    Integer id = 1000 + i;
                    JSONObject f = azan_fajr.getJSONObject(i);
                    String time = f.getString("time");

                    // The bj array is read at the same index, so it needs at least as many entries
                    // as the time array. A shorter one throws JSONException after the earlier
                    // alarms of the run were already set.
                    JSONObject b = fajr_bj.getJSONObject(i);
                    String bj = b.getString("bj");

                    // "time" holds five colon-separated integers in the order year, month, day,
                    // hour, minute, and spaces around each part are trimmed before parsing.
                    String[] parts = time.split(":");
                    Integer yy = Integer.valueOf(parts[0].trim());
                    Integer mm = Integer.valueOf(parts[1].trim());
                    Integer dd = Integer.valueOf(parts[2].trim());
                    Integer hh = Integer.valueOf(parts[3].trim());
                    Integer mi = Integer.valueOf(parts[4].trim());

                    // The month is passed 1-based here and converted to Calendar's zero-based
                    // month in setupAlarm.
                    setupAlarm(id, yy, mm, dd, hh, mi, bj);
                }

                // Same steps as the fajr loop, with ids counted from 2000.
                for (int i = 0; i < azan_zuhr.length(); i++) {
                    Integer id = 2000 + i;
                    JSONObject z = azan_zuhr.getJSONObject(i);
                    String time = z.getString("time");

                    JSONObject b = zuhr_bj.getJSONObject(i);
                    String bj = b.getString("bj");

                    String[] parts = time.split(":");
                    Integer yy = Integer.valueOf(parts[0].trim());
                    Integer mm = Integer.valueOf(parts[1].trim());
                    Integer dd = Integer.valueOf(parts[2].trim());
                    Integer hh = Integer.valueOf(parts[3].trim());
                    Integer mi = Integer.valueOf(parts[4].trim());

                    setupAlarm(id, yy, mm, dd, hh, mi, bj);
                }

                for (int i = 0; i < azan_asr.length(); i++) {
                    Integer id = 3000 + i;
                    JSONObject a = azan_asr.getJSONObject(i);
                    String time = a.getString("time");

                    JSONObject b = asr_bj.getJSONObject(i);
                    String bj = b.getString("bj");

                    String[] parts = time.split(":");
                    Integer yy = Integer.valueOf(parts[0].trim());
                    Integer mm = Integer.valueOf(parts[1].trim());
                    Integer dd = Integer.valueOf(parts[2].trim());
                    Integer hh = Integer.valueOf(parts[3].trim());
                    Integer mi = Integer.valueOf(parts[4].trim());

                    setupAlarm(id, yy, mm, dd, hh, mi, bj);
                }

                for (int i = 0; i < azan_magrib.length(); i++) {
                    Integer id = 4000 + i;
                    JSONObject m = azan_magrib.getJSONObject(i);
                    String time = m.getString("time");

                    JSONObject b = magrib_bj.getJSONObject(i);
                    String bj = b.getString("bj");

                    String[] parts = time.split(":");
                    Integer yy = Integer.valueOf(parts[0].trim());
                    Integer mm = Integer.valueOf(parts[1].trim());
                    Integer dd = Integer.valueOf(parts[2].trim());
                    Integer hh = Integer.valueOf(parts[3].trim());
                    Integer mi = Integer.valueOf(parts[4].trim());

                    setupAlarm(id, yy, mm, dd, hh, mi, bj);
                }

                // Isha ids count from 5000, the last block, so all five prayers can be scheduled
                // in one run without sharing request codes.
                for (int i = 0; i < azan_isha.length(); i++) {
                    Integer id = 5000 + i;
                    JSONObject ii = azan_isha.getJSONObject(i);
                    String time = ii.getString("time");

                    JSONObject b = isha_bj.getJSONObject(i);
                    String bj = b.getString("bj");

                    String[] parts = time.split(":");
                    Integer yy = Integer.valueOf(parts[0].trim());
                    Integer mm = Integer.valueOf(parts[1].trim());
                    Integer dd = Integer.valueOf(parts[2].trim());
                    Integer hh = Integer.valueOf(parts[3].trim());
                    Integer mi = Integer.valueOf(parts[4].trim());

                    setupAlarm(id, yy, mm, dd, hh, mi, bj);
                }

                // Success is shown only after all five loops finish without an exception.
                status_text.setText("Setup Complete!");
                progress.setVisibility(View.GONE);
                tick.setVisibility(View.VISIBLE);
                ok.setVisibility(View.VISIBLE);
            } catch (final JSONException e) {
                // A JSONException at any point stops the loops; alarms scheduled before it stay
                // registered and their bj values stay saved.
                e.printStackTrace();
                progress.setVisibility(View.GONE);
                cross.setVisibility(View.VISIBLE);
                ok.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Schedules one exact alarm and records its bj value. The request code is the alarm id and
     * FLAG_UPDATE_CURRENT is set, so running setup again with the same id updates the existing
     * PendingIntent's extras instead of creating another. Setting the alarm then replaces the
     * earlier alarm for that intent.
     */
    private void setupAlarm(int alarm_id, int yy, int mm, int dd, int hh, int mi, String bj) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent alarmIntent = new Intent(getBaseContext(), OnAlarmReceive.class);
        String azan_id = String.valueOf(alarm_id);
        // The extra carries the same string used as the preferences key below, so id 3001 arrives
        // as "3001" and matches the stored bj entry.
        alarmIntent.putExtra("id", azan_id);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                alarm_id,
                alarmIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Starts from the current moment in the default time zone and then overwrites the date and
        // time fields, so only the server values decide when it fires.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, dd);
        // Calendar months count from zero, so a server month of 3 becomes Calendar.MONTH 2, which
        // is March.
        calendar.set(Calendar.MONTH, mm - 1);
        calendar.set(Calendar.YEAR, yy);
        calendar.set(Calendar.HOUR_OF_DAY, hh);
        calendar.set(Calendar.MINUTE, mi);
        // Zeroing the seconds and milliseconds left over from getInstance makes the alarm fire
        // exactly on the minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // RTC_WAKEUP with setExactAndAllowWhileIdle wakes the device and fires at the wall-clock
        // time even in idle mode.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

        // apply writes asynchronously, one write per alarm.
        editor = sharedPreferences.edit();
        editor.putString(azan_id, bj);
        editor.apply();
    }
}

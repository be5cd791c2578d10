/*
 * Hosts a bundled HTML home page in a WebView. When the page finishes loading, the activity posts
 * to the timetable endpoint, passes the raw reply into the page's setupData function, may show a
 * server pop-up, and then checks for an app update. It also subscribes to a messaging topic,
 * creates a notification channel, and exposes a JavaScript bridge named "Android" that lets the
 * page open other screens. On first launch it asks about automatic adhan reminders. On later
 * launches with reminders on, it downloads alarm data at most once per calendar day and schedules
 * one exact alarm per prayer entry. Each entry's "bj" value is stored in the "options" preferences
 * under that alarm's id.
 */
package uk.co.norsanor.masjidalfarooq;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.norsanor.masjidalfarooq.lib.CustomWebChromeClient;

public class MainActivity extends AppCompatActivity {
    private String TAG = MainActivity.class.getSimpleName();

    /**
     * Two stores are in use. sharedPreferences is the private "options" file holding azan_dialog,
     * sync_date and the per-alarm bj strings. preferences is the default store holding auto_azan
     * and the per-prayer toggles. The editor field is replaced in azanSetupDialog and setupAlarm,
     * so it always points at whichever edit() was taken last.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    SharedPreferences.Editor editor2;

    /**
     * Filled by GetAlarmJsonData.onPostExecute. Entries 0 to 4 of the "azan" array carry the time
     * lists for each prayer, and the five arrays below are taken from them.
     */
    JSONArray azanData = null;
    JSONArray azan_fajr = null;
    JSONArray azan_zuhr = null;
    JSONArray azan_asr = null;
    JSONArray azan_magrib = null;
    JSONArray azan_isha = null;

    /**
     * Read in parallel with the matching time array by index, so entry i of fajr_bj belongs to
     * entry i of azan_fajr.
     */
    JSONArray fajr_bj = null;
    JSONArray zuhr_bj = null;
    JSONArray asr_bj = null;
    JSONArray magrib_bj = null;
    JSONArray isha_bj = null;

    WebView webView;

    /**
     * Set in GetAlarmJsonData.onPreExecute, defaulting to true when the key is absent. They are
     * concatenated into the request URL as the text "true" or "false".
     */
    Boolean enable_fajr_azan;
    Boolean enable_zuhr_azan;
    Boolean enable_asr_azan;
    Boolean enable_magrib_azan;
    Boolean enable_isha_azan;

    /**
     * Read once in onCreate from the default store's "auto_azan" key. Later changes by the Yes
     * button in azanSetupDialog are not picked up until the next onCreate.
     */
    Boolean enable_auto_azan;

    /**
     * Returns true only when there is an active network and it reports connected. A device with no
     * active network gives null and therefore false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Order matters here: loadUrl is asynchronous, and the timetable request is only started from
     * onPageFinished. The page has therefore loaded before setupData is invoked on it. The
     * preference checks after loadUrl run immediately, without waiting for the page.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        Toolbar toolbar = findViewById(R.id.toolbar);
        // Taps on this navigation icon arrive as android.R.id.home in onOptionsItemSelected, which
        // opens GridMenuActivity.
        toolbar.setNavigationIcon(R.drawable.baseline_apps_24);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Log.d(TAG, "Subscribing to topic");
        // The completion listener only logs the outcome. Nothing else in this activity depends on
        // whether the subscription succeeded.
        FirebaseMessaging.getInstance().subscribeToTopic("MasjidAlFarooq")
                .addOnCompleteListener(task -> {
                    String msg = task.isSuccessful() ? "Subscribing..." : "Subscription failed!";
                    Log.d(TAG, msg);
                });

        // Notification Channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel.
            String CHANNEL_ID = "masjidalfarooq";
            // NotificationChannel exists only from API 26, hence the version check. The channel id
            // "masjidalfarooq" is what notifications must name to be shown in it.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "General", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager mNotificationManager =
                    getSystemService(NotificationManager.class);
            // Create the notification channel.
            mNotificationManager.createNotificationChannel(channel);
        }

        webView = findViewById(R.id.webView);
        // The page script reaches this object as window.Android. Only methods marked
        // @JavascriptInterface are callable, and JavaScript must be enabled (next line) for either
        // the bridge or the page to work.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Online, this starts the timetable download. Offline, it shows a non-cancelable
                // dialog whose OK button finishes the activity, since the page has nothing to show
                // without data.
                if (isNetworkAvailable(MainActivity.this)) {
                    new loadData().execute();
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());
                    alert.setTitle("Error");
                    alert.setMessage("Internet connection is required to use this App.");
                    alert.setCancelable(false);
                    alert.setPositiveButton(android.R.string.ok, (dialog, which) -> finish());
                    alert.setCancelable(false);
                    alert.create().show();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            }
        });


        webView.setWebChromeClient(new CustomWebChromeClient());
        webView.loadUrl("file:///android_asset/home.html");

        // The "options" file, private to this app. It is opened here because the first-run check
        // and the daily sync check below both read it.
        sharedPreferences = getSharedPreferences("options", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // azan_dialog is stored as the string "0" or "1". A missing key reads as "0", so the setup
        // dialog appears on every launch until one of its buttons writes "1". A non-numeric stored
        // value would make Integer.valueOf throw.
        Integer ask = Integer.valueOf(sharedPreferences.getString("azan_dialog", "0"));
        if(ask.equals(0)){
            azanSetupDialog();
        }

        // show() in azanSetupDialog does not block. Tapping Yes on the first launch therefore does
        // not change the false read here, and the first alarm sync happens on a later launch.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        enable_auto_azan = preferences.getBoolean("auto_azan", false);
        String sync_date = sharedPreferences.getString("sync_date", "0");
        Calendar mCurrentDate = Calendar.getInstance();
        // Builds a day-month-year string in the device's local time. It is compared with the last
        // stored sync string to decide whether today's sync has already run.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = sdf.format(mCurrentDate.getTime());

        // sync_date is written as soon as the download is started, not after alarms are scheduled.
        // A failed or unparsable response is therefore not retried until the date string changes.
        if(!sync_date.equals(currentDate)){
            if(enable_auto_azan.equals(true) && isNetworkAvailable(this)){
                getAlarmJsonFromServer();
                editor.putString("sync_date", currentDate);
                editor.commit();
            }
        }


    }

    /**
     * Loads the server's pop-up page into a new WebView and shows the dialog only from
     * onPageFinished. The dialog therefore appears only after content has loaded. Called from
     * loadData when the server sets popup_msg to 1.
     */
    public void showWebViewDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        WebView wv = new WebView(this);
        wv.loadUrl(Utils.clientURL(MainActivity.this) + "/popup_msg.php");


        wv.setWebViewClient(new WebViewClient() {
            // Navigations before the first finished load, such as redirects, stay inside this
            // WebView. Once a page has finished, link taps open through Utils.openCustomTab
            // instead.
            boolean page_loaded = false;
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(page_loaded){
                    Utils.openCustomTab(MainActivity.this, url);
                } else {
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                page_loaded = true;
                alert.show();
            }
        });
        // setView runs as soon as loadUrl returns, on the main thread, before onPageFinished can
        // run. The builder therefore already holds the WebView when show() is called.
        alert.setView(wv);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.right_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens the grid menu. Share sends the store listing address built from this app's
        // package name as plain text through a chooser. Both cases still fall through to the
        // superclass call.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent intent = new Intent(MainActivity.this, GridMenuActivity.class);
            startActivity(intent);
        } else if (id == R.id.share) {
            String site = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, site);
            startActivity(Intent.createChooser(intent, "Share via"));
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Called from CheckForUpdate.onPostExecute with the server's version string. "Update Now"
     * opens the store page and finishes this activity, while "Later" only cancels the dialog.
     */
    public void openUpdateDialog(String new_version) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("App Update Available");
        builder.setMessage("A new version (" + new_version + ") of this App is available on Play Store.")
                .setCancelable(true)
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String packageName = getApplicationContext().getPackageName();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        finish();
                    }
                });
        builder.create().show();
    }

    /**
     * Methods here are invoked from the page's JavaScript on the WebView's own background thread,
     * not the main thread. mContext is stored, but the shown method uses the outer activity
     * instead.
     */
    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /** Open the named activity from the web page */
        @JavascriptInterface
        public void launchActivity(String activity_name) {
            Intent intent = null;

            if(activity_name.equals("qibla")){
                if (has_location_permission()) {
                    startActivity(new Intent(MainActivity.this, QiblaActivity.class));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    requestLocationPermission();
                }

            } else {
                if(activity_name.equals("donate")){
                    intent = new Intent(MainActivity.this, DonateActivity.class);
                }

                if(activity_name.equals("timetable")){
                    intent = new Intent(MainActivity.this, FullTimetableActivity.class);
                }

                if(activity_name.equals("news")){
                    intent = new Intent(MainActivity.this, NewsActivity.class);
                }

                if(intent != null){
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }

            }




        }


    }

    public void launch_activity(String activity_name){
        Intent intent = null;

        if(activity_name.equals("donate")){
            intent = new Intent(MainActivity.this, DonateActivity.class);
        }

        if(activity_name.equals("timetable")){
            intent = new Intent(MainActivity.this, FullTimetableActivity.class);
        }

        if(intent != null){
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }


    }

    /**
     * Both editors are taken fresh before the dialog so each button writes through a current
     * editor. The dialog is non-cancelable, so only Yes or No can close it, and both write
     * azan_dialog "1" so the question is asked once.
     */
    public void azanSetupDialog(){
        preferences =  PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        editor = sharedPreferences.edit();
        editor2 = preferences.edit();

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("Adhan Reminder");
        builder.setMessage("Would you like to setup an automatic Adhan reminder?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> {
                    startActivity(new Intent(this, AzanSetupActivity.class));
                    // Yes also sets auto_azan to true in the default store. GetAlarmJsonData is
                    // not started here, so scheduling waits for the next launch.
                    editor.putString("azan_dialog", "1");
                    editor.commit();

                    editor2.putBoolean("auto_azan", true);
                    editor2.commit();
                })
                .setNegativeButton("No", (dialog, id) -> {
                    editor.putString("azan_dialog", "1");
                    editor.commit();

                    azanSetupInfoDialog();

                    dialog.cancel();
                });
        builder.create().show();
    }

    /**
     * Shown only after No. "Go to Settings" opens SettingsActivity so reminders can be switched on
     * later, and either button dismisses the dialog.
     */
    public void azanSetupInfoDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("Adhan Reminder");
        builder.setMessage("You have decided to decline automatic adhan reminder. If you choose to change your mind, you can enable it on the settings menu of this App.")
                .setCancelable(false)
                .setNegativeButton("Close", (dialog, id) -> dialog.cancel())
                .setPositiveButton("Go to Settings", (dialog, id) -> {
                    startActivity(new Intent(this, SettingsActivity.class));
                });
        builder.create().show();
    }

    /**
     * Posts an empty form to the update-check endpoint, with the version and platform=1 in the
     * query string. It stores has_update and new_version in fields for onPostExecute to read on
     * the main thread. It always returns null. On an I/O or JSON failure has_update stays false,
     * so no dialog appears.
     */
    private class CheckForUpdate extends AsyncTask<String, String, JSONObject> {

        /**
         * Sent as the "current" query value. It is a fixed string, not read from the installed
         * package.
         */
        String installed_version = "1.1";
        Boolean has_update = false;
        String new_version = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            try {
                String url = Utils.clientURL(MainActivity.this) + "/app-update-check.php?current=" + installed_version + "&platform=1";

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                // The form body is empty, so all request data travels in the URL.
                List nameValuePairs = new ArrayList(1);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

                HttpResponse httpResponse = httpClient.execute(httpPost);

                HttpEntity httpEntity = httpResponse.getEntity();

                if (httpEntity != null) {
                    String jsonResponse = EntityUtils.toString(httpEntity).trim();
                    try {
                        JSONObject obj = new JSONObject(jsonResponse);
                        // has_update is assigned before new_version is read. A reply with
                        // has_update true but no new_version therefore still opens the dialog,
                        // with an empty version in the message.
                        has_update = obj.getBoolean("has_update");
                        new_version = obj.getString("new_version");
                    } catch (JSONException e) {
                    }

                }
            } catch (IOException e1) {

                e1.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            if (has_update){
                openUpdateDialog(new_version);
            }

        }
    }

    /**
     * Network is checked again here because this method is public and can be called without the
     * check made in onCreate.
     */
    public void getAlarmJsonFromServer(){
        if(MainActivity.isNetworkAvailable(MainActivity.this)){
            new GetAlarmJsonData().execute();
        }
    }


    /**
     * onPreExecute runs on the main thread and loads the five toggles. doInBackground then builds
     * a query such as fajr=true&zuhr=false&asr=true&magrib=true&isha=true. onPostExecute schedules
     * alarms from the parsed reply.
     */
    private class GetAlarmJsonData extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            enable_fajr_azan = SP.getBoolean("key_auto_azan_fajr", true);
            enable_zuhr_azan = SP.getBoolean("key_auto_azan_zuhr", true);
            enable_asr_azan = SP.getBoolean("key_auto_azan_asr", true);
            enable_magrib_azan = SP.getBoolean("key_auto_azan_magrib", true);
            enable_isha_azan = SP.getBoolean("key_auto_azan_isha", true);

        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            HttpHandler sh = new HttpHandler();
            String url = Utils.clientURL(MainActivity.this) + "/azan_alarm_data.php?fajr=" + enable_fajr_azan + "&zuhr=" + enable_zuhr_azan + "&asr=" + enable_asr_azan + "&magrib=" + enable_magrib_azan + "&isha=" + enable_isha_azan;
            String jsonStr = sh.makeServiceCall(url);

            // A null reply from makeServiceCall is treated as "no data" below.
            Log.e(TAG, "Response from url: " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);


                    // The parsed object goes to onPostExecute. Both failure paths toast through
                    // runOnUiThread because this method runs off the main thread, then fall
                    // through to return null.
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

            // Nothing to schedule when the request or parsing failed
            if (result == null) {
                return;
            }

            try {
                // The "azan" array must hold at least ten objects in a fixed order. Indexes 0 to 4
                // are the time lists and 5 to 9 the bj lists. A shorter array makes getJSONObject
                // throw JSONException, caught at the end, and no alarms are scheduled.
                azanData = result.getJSONArray("azan");

                JSONObject pnd_fajr = azanData.getJSONObject(0);
                JSONObject pnd_zuhr = azanData.getJSONObject(1);
                JSONObject pnd_asr = azanData.getJSONObject(2);
                JSONObject pnd_magrib = azanData.getJSONObject(3);
                JSONObject pnd_isha = azanData.getJSONObject(4);

                azan_fajr = pnd_fajr.getJSONArray("fajr");
                azan_zuhr = pnd_zuhr.getJSONArray("zuhr");
                azan_asr = pnd_asr.getJSONArray("asr");
                azan_magrib = pnd_magrib.getJSONArray("magrib");
                azan_isha = pnd_isha.getJSONArray("isha");

                JSONObject pnd_fajr_bj = azanData.getJSONObject(5);
                JSONObject pnd_zuhr_bj = azanData.getJSONObject(6);
                JSONObject pnd_asr_bj = azanData.getJSONObject(7);
                JSONObject pnd_magrib_bj = azanData.getJSONObject(8);
                JSONObject pnd_isha_bj = azanData.getJSONObject(9);

                fajr_bj = pnd_fajr_bj.getJSONArray("fajr_bj");
                zuhr_bj = pnd_zuhr_bj.getJSONArray("zuhr_bj");
                asr_bj = pnd_asr_bj.getJSONArray("asr_bj");
                magrib_bj = pnd_magrib_bj.getJSONArray("magrib_bj");
                isha_bj = pnd_isha_bj.getJSONArray("isha_bj");


                // looping through All Azan
                for (int i = 0; i < azan_fajr.length(); i++) {
                    // Each prayer owns a block of request codes: fajr 1000+i, zuhr 2000+i, asr
                    // 3000+i, magrib 4000+i, isha 5000+i. For example, the third isha entry gets
                    // 5002. A later sync reusing a code replaces that earlier alarm instead of
                    // adding a second one.
                    Integer alarmRequestCode = 1000 + i;
                    String azanDateTime = azan_fajr.getJSONObject(i).getString("time");
                    String bj = fajr_bj.getJSONObject(i).getString("bj");

                    // "time" is five colon-separated numbers: year, month, day, hour, minute. The
                    // month is 1-based here, because setupAlarm subtracts 1.
                    String[] items = azanDateTime.split(":");
                    Integer year = Integer.valueOf(items[0].trim());
                    Integer month = Integer.valueOf(items[1].trim());
                    Integer day = Integer.valueOf(items[2].trim());
                    Integer hour = Integer.valueOf(items[3].trim());
                    Integer minute = Integer.valueOf(items[4].trim());

                    // The bj list must be at least as long as the time list. Otherwise
                    // getJSONObject throws part-way through, alarms set before that point stay
                    // scheduled, and later prayers are skipped.
                    setupAlarm(alarmRequestCode, year, month, day, hour, minute, bj);
                }

                // looping through All Azan
                for (int i = 0; i < azan_zuhr.length(); i++) {
                    Integer alarmRequestCode = 2000 + i;
                    String azanDateTime = azan_zuhr.getJSONObject(i).getString("time");
                    String bj = zuhr_bj.getJSONObject(i).getString("bj");

                    String[] items = azanDateTime.split(":");
                    Integer year = Integer.valueOf(items[0].trim());
                    Integer month = Integer.valueOf(items[1].trim());
                    Integer day = Integer.valueOf(items[2].trim());
                    Integer hour = Integer.valueOf(items[3].trim());
                    Integer minute = Integer.valueOf(items[4].trim());

                    setupAlarm(alarmRequestCode, year, month, day, hour, minute, bj);
                }

                // looping through All Azan
                for (int i = 0; i < azan_asr.length(); i++) {
                    Integer alarmRequestCode = 3000 + i;
                    String azanDateTime = azan_asr.getJSONObject(i).getString("time");
                    String bj = asr_bj.getJSONObject(i).getString("bj");

                    String[] items = azanDateTime.split(":");
                    Integer year = Integer.valueOf(items[0].trim());
                    Integer month = Integer.valueOf(items[1].trim());
                    Integer day = Integer.valueOf(items[2].trim());
                    Integer hour = Integer.valueOf(items[3].trim());
                    Integer minute = Integer.valueOf(items[4].trim());

                    setupAlarm(alarmRequestCode, year, month, day, hour, minute, bj);
                }

                // looping through All Azan
                for (int i = 0; i < azan_magrib.length(); i++) {
                    Integer alarmRequestCode = 4000 + i;
                    String azanDateTime = azan_magrib.getJSONObject(i).getString("time");
                    String bj = magrib_bj.getJSONObject(i).getString("bj");

                    String[] items = azanDateTime.split(":");
                    Integer year = Integer.valueOf(items[0].trim());
                    Integer month = Integer.valueOf(items[1].trim());
                    Integer day = Integer.valueOf(items[2].trim());
                    Integer hour = Integer.valueOf(items[3].trim());
                    Integer minute = Integer.valueOf(items[4].trim());

                    setupAlarm(alarmRequestCode, year, month, day, hour, minute, bj);
                }

                // looping through All Azan
                for (int i = 0; i < azan_isha.length(); i++) {
                    Integer alarmRequestCode = 5000 + i;
                    String azanDateTime = azan_isha.getJSONObject(i).getString("time");
                    String bj = isha_bj.getJSONObject(i).getString("bj");

                    String[] items = azanDateTime.split(":");
                    Integer year = Integer.valueOf(items[0].trim());
                    Integer month = Integer.valueOf(items[1].trim());
                    Integer day = Integer.valueOf(items[2].trim());
                    Integer hour = Integer.valueOf(items[3].trim());
                    Integer minute = Integer.valueOf(items[4].trim());

                    setupAlarm(alarmRequestCode, year, month, day, hour, minute, bj);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Schedules one exact wake-up broadcast to OnAlarmReceive at the given local date and time. It
     * then records bj under the same id string that travels in the intent, so the two can be
     * matched by id.
     */
    private void setupAlarm(Integer alarmRequestCode, Integer year, Integer month, Integer day, Integer hour, Integer minute, String bj) {

        // Retrieve the alarm manager from the system

        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        /**
         We have to Define explicit intent to make sure
         that it will start our broadcast receiver. Implicit intent
         won't be work.
         */
        Intent alarmReceiverIntent = new Intent(getBaseContext(), OnAlarmReceive.class);
        // The request code doubles as the "id" extra and the preference key, for example "3001"
        // for the second asr entry.
        String azan_id = alarmRequestCode.toString();
        alarmReceiverIntent.putExtra("id", azan_id);

        // The request code keeps each alarm's PendingIntent distinct. FLAG_UPDATE_CURRENT replaces
        // the extras of an existing one with the same code, and FLAG_IMMUTABLE states the required
        // mutability on newer Android releases.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(MainActivity.this, alarmRequestCode, alarmReceiverIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Time when the alarm will be fired
        Calendar datetime = Calendar.getInstance();

        // Calendar months are 0-based, so month 3 is set as index 2. Fields are only combined when
        // getTimeInMillis runs, so setting day before month and year still yields the intended
        // date.
        datetime.set(Calendar.DATE, day);
        datetime.set(Calendar.MONTH, month - 1);
        datetime.set(Calendar.YEAR, year);

        datetime.set(Calendar.HOUR_OF_DAY, hour);
        datetime.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so the alarm falls exactly on the minute. For
        // example, hour 5 and minute 42 give 05:42:00.000 local time. A time already in the past
        // is delivered by AlarmManager straight away.
        datetime.set(Calendar.SECOND, 0);
        datetime.set(Calendar.MILLISECOND, 0);

        long alarmTimeInMilis = datetime.getTimeInMillis();

        // RTC_WAKEUP with setExactAndAllowWhileIdle wakes the device at the wall-clock time, even
        // in idle mode.
        manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTimeInMilis, alarmPendingIntent);

        // Save the bj value under the alarm id

        editor = sharedPreferences.edit();
        // apply() writes asynchronously, so many alarms can be saved in one sync without blocking
        // the main thread on disk writes.
        editor.putString(azan_id, bj);
        editor.apply();

    }


    /**
     * Only fine location is checked. Coarse-only access counts as not granted.
     */
    public boolean has_location_permission() {
        boolean permissionCheck = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            permissionCheck = true;
        }
        return permissionCheck;
    }

    /**
     * Both branches make the same request with code 1, which onRequestPermissionsResult matches.
     * The rationale check does not change what happens.
     */
    public void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }
    }

    // Handles the result of the location permission request
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one used by requestLocationPermission.
        if (requestCode == 1) {
            // An empty grantResults array, as when the request is cancelled, falls to the denied
            // branch. On grant the Qibla screen opens directly, finishing the "qibla" action from
            // the bridge.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Location Permission Granted", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(MainActivity.this, QiblaActivity.class));
                }
            } else {
                Toast.makeText(this, "Location Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts an empty form to the timetable endpoint and keeps the raw body in responseStr. It
     * reads popup_msg from that body and always returns null, so onPostExecute works only from
     * these two fields.
     */
    private class loadData extends AsyncTask<String, String, JSONObject> {

        /**
         * Stays 0 when the request fails or the body has no integer popup_msg, so no pop-up is
         * shown.
         */
        int popup_msg = 0;
        String responseStr = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            try {
                String url = Utils.clientURL(MainActivity.this) + "/timetable.php";

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                List nameValuePairs = new ArrayList(1);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

                HttpResponse httpResponse = httpClient.execute(httpPost);

                HttpEntity httpEntity = httpResponse.getEntity();

                if (httpEntity != null) {
                    // On an I/O failure responseStr stays empty, and onPostExecute then skips the
                    // page call.
                    responseStr = EntityUtils.toString(httpEntity).trim();
                    try {

                        JSONObject obj = new JSONObject(responseStr);
                        popup_msg = obj.getInt("popup_msg");

                    } catch (JSONException e) {
                    }

                }
            } catch (IOException e1) {

                e1.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            if(popup_msg == 1){
                showWebViewDialog();
            }

            if (!responseStr.equals("")) {
                // JSONObject.quote turns the whole body into a quoted string literal with quotes
                // and line breaks escaped. setupData therefore receives text, not an object, and
                // the generated script stays valid. The update check that follows runs after every
                // timetable load, whether or not data arrived.
                webView.evaluateJavascript("setupData(" + JSONObject.quote(responseStr) + ");", null);
            }

            // CHECK FOR APP UPDATE
            new CheckForUpdate().execute();
        }
    }
}

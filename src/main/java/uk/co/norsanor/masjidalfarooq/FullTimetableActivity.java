/*
 * Loads this month's timetable from the server and shows it as a list. onCreate sets up the
 * toolbar and starts GetTimetable. Its onPreExecute shows a modal progress dialog, doInBackground
 * fetches full_timetable.php through HttpHandler and fills the shared timetable list, and
 * onPostExecute closes the dialog. It then either binds the list to the ListView or shows an error
 * toast. FROM and TO are passed together to CustomAdapter, so each key is shown in the view at the
 * same index.
 */
package uk.co.norsanor.masjidalfarooq;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This month's prayer times, one row a day, from full_timetable.php.
 */
public class FullTimetableActivity extends AppCompatActivity {

    private String TAG = "FullTimetableActivity";

    // Each day's keys in the reply, shown in the row views of the same names.
    static final String[] FROM = {"date", "day", "f1", "f2", "z1", "z2", "a1", "a2", "m1", "m2", "i1", "i2"};
    /**
     * Must match FROM in length and order: the date key goes to R.id.date, f1 to R.id.f1, and so
     * on for all twelve pairs.
     */
    static final int[] TO = {R.id.date, R.id.day, R.id.f1, R.id.f2, R.id.z1, R.id.z2, R.id.a1, R.id.a2, R.id.m1, R.id.m2, R.id.i1, R.id.i2};

    ListView listView;
    ProgressDialog pDialog;
    /**
     * Filled on the background thread and read in onPostExecute only after doInBackground has
     * returned.
     */
    ArrayList<HashMap<String, String>> timetable = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_timetable);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView pageTitle = findViewById(R.id.custom_title);
        pageTitle.setText("Full Timetable");

        listView = findViewById(R.id.listView);

        new GetTimetable().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private class GetTimetable extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(FullTimetableActivity.this, android.R.style.Theme_DeviceDefault_Dialog_Alert);
            pDialog.setMessage("Please wait...");
            // Not cancelable, so the user waits on this screen until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Fills timetable from the reply's "timetable" array; false when the request or parsing
         * fails.
         */
        @Override
        protected Boolean doInBackground(String... arg0) {
            HttpHandler sh = new HttpHandler();
            String jsonStr = sh.makeServiceCall(Utils.clientURL(FullTimetableActivity.this) + "/full_timetable.php");
            // A null body covers both a failed connection and a non-200 status, because
            // HttpHandler returns null for either.
            if (jsonStr == null) {
                Log.e(TAG, "Couldn't get data from server.");
                return false;
            }
            try {
                JSONArray days = new JSONObject(jsonStr).getJSONArray("timetable");
                for (int i = 0; i < days.length(); i++) {
                    JSONObject day = days.getJSONObject(i);
                    HashMap<String, String> row = new HashMap<>();
                    for (String key : FROM) {
                        // getString throws when a day lacks any of the twelve keys, so one
                        // incomplete day fails the whole load. Rows added before it stay in
                        // timetable but are never shown, because the adapter is not set.
                        row.put(key, day.getString(key));
                    }
                    timetable.add(row);
                }
                return true;
            } catch (JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            pDialog.dismiss();
            if (success) {
                // Each map in timetable becomes one row of row_listview_full_time.
                listView.setAdapter(new CustomAdapter(FullTimetableActivity.this, timetable, R.layout.row_listview_full_time, FROM, TO));
            } else {
                Toast.makeText(getApplicationContext(),
                        "Something went wrong. Couldn't get data from server.",
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
    }
}

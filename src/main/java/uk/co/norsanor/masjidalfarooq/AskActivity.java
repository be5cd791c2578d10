/*
 * Collects a name, email and message, checks that each is filled in, and posts them as a UTF-8
 * form to the server's ask_imam.php endpoint on a background task. The task resets the shared
 * isSuccess and message fields and then fills them from the JSON reply. Its UI-thread callback
 * reads those fields to choose a dialog. A success dialog closes the screen when dismissed, while
 * a failure dialog closes only itself so the user can edit and resend. A progress dialog blocks
 * input while the post runs and is dismissed when it ends and when the activity is destroyed.
 */
package uk.co.norsanor.masjidalfarooq;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AskActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Form inputs, read by onClick for validation and by the background task for the posted
     * values.
     */
    EditText nameEdit, emailEdit, msgEdit;
    /**
     * Created anew by each submit's task and kept as a field so onPostExecute and onDestroy can
     * dismiss it.
     */
    ProgressDialog pDialog;

    String TAG = "AskActivity";
    /**
     * Outcome written by the background task and read in onPostExecute, since doInBackground
     * returns null and the result travels only through these fields. If no reply is parsed they
     * keep false and "Unknown", which yields a failure dialog reading "Unknown".
     */
    Boolean isSuccess = false;
    String message = "Unknown";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView pageTitle = findViewById(R.id.custom_title);
        pageTitle.setText("Ask Imam");

        nameEdit=findViewById(R.id.nameEdit);
        emailEdit=findViewById(R.id.emailEdit);
        msgEdit=findViewById(R.id.msgEdit);

        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit) {
            // Fields are checked in order and only the first empty one gets an error; with name
            // filled and email and message empty, only emailEdit is flagged and nothing is sent.
            if (TextUtils.isEmpty(nameEdit.getText())){
                nameEdit.setError("This field is required!");
            } else if (TextUtils.isEmpty(emailEdit.getText())) {
                emailEdit.setError("This field is required!");
            } else if (TextUtils.isEmpty(msgEdit.getText())) {
                msgEdit.setError("This field is required!");
            } else {
                new PostDataAsyncTask().execute();
            }
        }
    }

    public void showSuccessDialog(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert);
        dialogBuilder.setMessage(message).setCancelable(false)
                .setPositiveButton("OK", (dialogInterface, i) -> {
                    // Closing the screen here happens only after a successful post, so the user
                    // leaves once the question has gone.
                    finish();
                });
        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    public void showFailedDialog(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert);
        dialogBuilder.setMessage(message).setCancelable(false)
                .setNegativeButton("OK", (dialogInterface, i) -> {
                    // Cancelling only the dialog keeps the activity and its typed text, so the
                    // user can press submit again.
                    dialogInterface.cancel();
                });
        AlertDialog alert = dialogBuilder.create();
        alert.show();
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

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity goes away mid-post is dismissed here so its
        // window is not leaked.
        if (pDialog != null) pDialog.dismiss();
        super.onDestroy();
    }

    private class PostDataAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resetting the shared outcome before each post stops a second submit from showing the
            // previous reply's result.
            isSuccess = false;
            message = "Unknown";
            pDialog = new ProgressDialog(AskActivity.this, android.R.style.Theme_DeviceDefault_Dialog_Alert);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String ask_url = Utils.clientURL(AskActivity.this) + "/ask_imam.php";
                String name = nameEdit.getText().toString();
                String email = emailEdit.getText().toString();
                String msg = msgEdit.getText().toString();

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(ask_url);

                List<NameValuePair> pairs = new ArrayList<>(3);
                pairs.add(new BasicNameValuePair("name", name));
                pairs.add(new BasicNameValuePair("email", email));
                pairs.add(new BasicNameValuePair("msg", msg));

                // The three pairs are URL-encoded as UTF-8, so a message such as "a&b" is sent as
                // msg=a%26b and cannot break the field split.
                post.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));

                HttpResponse response = client.execute(post);
                HttpEntity entity = response.getEntity();

                if (entity != null) {
                    // Whitespace around the body is trimmed before parsing; the reply must be a
                    // JSON object with a boolean "success" and a string "message".
                    String result = EntityUtils.toString(entity).trim();
                    Log.v(TAG, "Response: " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // If "success" parses but "message" is missing, isSuccess is already set
                        // while message stays "Unknown".
                        isSuccess = jsonObject.getBoolean("success");
                        message = jsonObject.getString("message");
                    } catch (JSONException e) {
                        Log.e(TAG, "Json parsing error: "+e.getMessage());
                    }
                }
            } catch (NullPointerException e) {
                // Network and other failures are only logged, leaving the reset outcome in place
                // so the user sees the failure dialog.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread, so it can dismiss the progress dialog and show the result, unless
         * the activity was destroyed (rotated or left) while the post ran.
         */
        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            if (isDestroyed()) return;
            if (isSuccess) {
                showSuccessDialog(message);
            } else {
                showFailedDialog(message);
            }
        }
    }
}

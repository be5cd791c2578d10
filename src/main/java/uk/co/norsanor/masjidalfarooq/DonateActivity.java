/*
 * Shows the donate screen. onCreate sets up the toolbar with a back arrow and the "Donate" title,
 * and registers the activity as the button's click listener. onClick then opens the server's
 * donate page in a Custom Tab. The back arrow and the back key both close the screen with a fade.
 */
package uk.co.norsanor.masjidalfarooq;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The donate text, and a button that opens the online donate page in a Custom Tab.
 */
public class DonateActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        setSupportActionBar(toolbar);
        // The system title is hidden because the title text goes into the layout's own
        // custom_title view.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView pageTitle = findViewById(R.id.custom_title);
        pageTitle.setText("Donate");

        Button donateButton = findViewById(R.id.donateButton);
        donateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.donateButton) {
            // Utils.clientURL returns the base address without a trailing slash, so the path
            // starts with one.
            Utils.openCustomTab(this, Utils.clientURL(this) + "/donate.php");
        }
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
}

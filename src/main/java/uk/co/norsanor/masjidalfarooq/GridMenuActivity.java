/*
 * Menu screen that sends the user to the app's other screens. onCreate makes the activity the
 * click listener of six rows, and onClick maps the clicked row's id to the activity to start,
 * opening it with a fade. The menu is not finished when another screen opens, so it stays
 * underneath. Back and the toolbar arrow close it with the same fade.
 */
package uk.co.norsanor.masjidalfarooq;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Menu of the app's screens, opened from the home page's navigation icon.
 */
public class GridMenuActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_menu);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView pageTitle = findViewById(R.id.custom_title);
        pageTitle.setText("Menu");

        // Each row id registered here must also appear in onClick; otherwise its click does
        // nothing.
        findViewById(R.id.row1).setOnClickListener(this);
        findViewById(R.id.row2).setOnClickListener(this);
        findViewById(R.id.row3).setOnClickListener(this);
        findViewById(R.id.row4).setOnClickListener(this);
        findViewById(R.id.row5).setOnClickListener(this);
        findViewById(R.id.row6).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Stays null for any view other than the six rows, and the null check below then starts
        // nothing.
        Intent intent = null;
        int id = view.getId();
        if (id == R.id.row1) {
            intent = new Intent(this, FullTimetableActivity.class);
        } else if (id == R.id.row2) {
            intent = new Intent(this, NewsActivity.class);
        } else if (id == R.id.row3) {
            intent = new Intent(this, DonateActivity.class);
        } else if (id == R.id.row4) {
            intent = new Intent(this, AskActivity.class);
        } else if (id == R.id.row5) {
            intent = new Intent(this, ZakatActivity.class);
        } else if (id == R.id.row6) {
            intent = new Intent(this, SettingsActivity.class);
        }

        if (intent != null) {
            startActivity(intent);
            // Called right after startActivity so the fade replaces the default animation of this
            // switch.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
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

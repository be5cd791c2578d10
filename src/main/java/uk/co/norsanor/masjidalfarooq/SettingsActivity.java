/*
 * Shows the preference screen from pref_main inside this activity's layout. onCreate sets the
 * toolbar and adds MainPreferenceFragment to the R.id.main container. The fragment's switches save
 * themselves, with no further code here.
 */
package uk.co.norsanor.masjidalfarooq;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The Adhan reminder switches, kept in the default shared preferences that MainActivity and
 * AzanSetupActivity read.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_toolbar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView pageTitle = findViewById(R.id.custom_title);
        pageTitle.setText(R.string.title_activity_settings);

        // Only on a first start: after a rotation the fragment manager restores the fragment
        // already in R.id.main, and adding another would stack two copies.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.main, new MainPreferenceFragment()).commit();
        }
    }

    public static class MainPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Each preference in pref_main is saved under its own key, such as auto_azan or
            // key_auto_azan_asr, which the tests read back.
            addPreferencesFromResource(R.xml.pref_main);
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

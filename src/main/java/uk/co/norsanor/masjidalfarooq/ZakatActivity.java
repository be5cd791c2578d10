/*
 * Collects ten amounts for the zakat calculation. onCreate looks up the ten fields in AMOUNT_IDS
 * order. On Calculate, onClick copies each field's text into an extra named by the matching KEYS
 * entry and starts CalcResultActivity; Reset clears every field. No number check happens here, so
 * whatever text is typed is passed on.
 */
package uk.co.norsanor.masjidalfarooq;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Zakat calculator: ten amounts, handed to CalcResultActivity as extras "a" to "j".
 */
public class ZakatActivity extends AppCompatActivity implements View.OnClickListener {

    // The last amount, "j", is what CalcResultActivity subtracts.
    static final String[] KEYS = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j"};
    /**
     * Parallel to KEYS: field R.id.a pairs with "a", and so on. onClick indexes KEYS by the field
     * count, so KEYS must never be shorter.
     */
    static final int[] AMOUNT_IDS = {R.id.a, R.id.b, R.id.c, R.id.d, R.id.e, R.id.f, R.id.g, R.id.h, R.id.i, R.id.j};

    /**
     * Sized from AMOUNT_IDS and filled in onCreate; it holds nulls until then.
     */
    EditText[] amounts = new EditText[AMOUNT_IDS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zakat);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView pageTitle = findViewById(R.id.custom_title);
        pageTitle.setText("Zakat Calculator");

        for (int i = 0; i < AMOUNT_IDS.length; i++) {
            amounts[i] = findViewById(AMOUNT_IDS[i]);
        }
        findViewById(R.id.calculate).setOnClickListener(this);
        findViewById(R.id.reset).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.calculate) {
            Intent intent = new Intent(this, CalcResultActivity.class);
            for (int i = 0; i < amounts.length; i++) {
                // An empty amount counts as 0, as CalcResultActivity needs a number for each extra.
                String value = TextUtils.isEmpty(amounts[i].getText()) ? "0" : amounts[i].getText().toString();
                intent.putExtra(KEYS[i], value);
            }
            startActivity(intent);
            // The fade replaces the default open animation and must follow startActivity.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (view.getId() == R.id.reset) {
            for (EditText amount : amounts) {
                amount.setText("");
            }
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

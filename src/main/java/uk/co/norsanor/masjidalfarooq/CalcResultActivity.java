/*
 * Shows a zakat result for amounts passed in by the caller: it adds the first nine numeric extras,
 * subtracts the tenth, and shows the total and 2.5% of it in a window sized to part of the screen.
 * The pay button and the close icon both just finish the activity.
 */
package uk.co.norsanor.masjidalfarooq;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class CalcResultActivity extends AppCompatActivity implements View.OnClickListener{

    public static final String SILVER_VALUE = "silver_value";
    public static final String GOLD_VALUE = "gold_value";

    SharedPreferences sharedPreferences;

    String nisaabData;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calc_result_window);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // The window takes 80% of the screen width and 40% of its height, so a 1080 by 2340 screen
        // gives 864 by 936 pixels, with the casts dropping any fraction.
        getWindow().setLayout((int) (width * 0.8), (int) (height *0.4));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_close_24);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Result");

        // Extras "a" to "j" must all be present as numeric strings. A missing one gives null and
        // Double.valueOf then throws, as it does for text such as "12x".
        final String a = getIntent().getExtras().getString("a");
        final String b = getIntent().getExtras().getString("b");
        final String c = getIntent().getExtras().getString("c");
        final String d = getIntent().getExtras().getString("d");
        final String e = getIntent().getExtras().getString("e");
        final String f = getIntent().getExtras().getString("f");
        final String g = getIntent().getExtras().getString("g");
        final String h = getIntent().getExtras().getString("h");
        final String i = getIntent().getExtras().getString("i");
        final String j = getIntent().getExtras().getString("j");

        final double ad = Double.valueOf(a);
        final double bd = Double.valueOf(b);
        final double cd = Double.valueOf(c);
        final double dd = Double.valueOf(d);
        final double ed = Double.valueOf(e);
        final double fd = Double.valueOf(f);
        final double gd = Double.valueOf(g);
        final double hd = Double.valueOf(h);
        final double id = Double.valueOf(i);
        final double jd = Double.valueOf(j);
        // Extras a through i are added and j is subtracted, so a to i totalling 10500 with j of
        // 500 gives 10000.
        final double sum = ad + bd + cd + dd + ed + fd + gd + hd + id - jd;
        String total = "Total Value: \u00a3" + String.format("%.2f",sum);
        // Zakat is 2.5% of the total: 10000 gives 250.00 after two-decimal formatting, and a
        // negative total gives a negative amount due.
        final double zakat_double = sum * 0.025;
        String zakat = String.format("%.2f",zakat_double);
        TextView total_value = findViewById(R.id.total_value);
        total_value.setText(total);
        TextView result = findViewById(R.id.result);
        result.setText("Zakat Due: \u00a3" + zakat);

        Button pay = findViewById(R.id.pay);
        pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pay) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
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

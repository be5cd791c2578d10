package uk.co.norsanor.masjidalfarooq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MenuScreensTest extends AppTest {

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        GridMenuActivity menu = Robolectric.buildActivity(GridMenuActivity.class).setup().get();
        int[] rows = {R.id.row1, R.id.row2, R.id.row3, R.id.row4, R.id.row5, R.id.row6};
        Class<?>[] screens = {FullTimetableActivity.class, NewsActivity.class, DonateActivity.class,
                AskActivity.class, ZakatActivity.class, SettingsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void timetableListsThisMonthInAlternatingRows() {
        FullTimetableActivity activity = Robolectric.buildActivity(FullTimetableActivity.class).setup().get();
        idle();

        ListView list = activity.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        LocalDate today = LocalDate.now(ZoneId.of("Europe/London"));
        assertEquals(today.lengthOfMonth(), adapter.getCount());
        View first = adapter.getView(0, null, list);
        View second = adapter.getView(1, null, list);
        assertEquals(String.format("01/%02d", today.getMonthValue()), ((TextView) first.findViewById(R.id.date)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.f1)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals(activity.getColor(R.color.col2), ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(activity.getColor(R.color.col1), ((ColorDrawable) second.getBackground()).getColor());
    }

    @Test
    public void newsShowsTheNewsPageAndDonateOpensTheDonatePage() {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        assertEquals(server.url() + "/news.php", shadowOf((WebView) news.findViewById(R.id.webView)).getLastLoadedUrl());

        DonateActivity donate = Robolectric.buildActivity(DonateActivity.class).setup().get();
        donate.findViewById(R.id.donateButton).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(server.url() + "/donate.php"), view.getData());
        assertTrue(fetch("/donate.php").contains("Donate to Masjid Al-Farooq"));
    }

    ActivityController<AskActivity> submit(String name, String email, String msg) {
        ActivityController<AskActivity> controller = Robolectric.buildActivity(AskActivity.class).setup();
        AskActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.nameEdit)).setText(name);
        ((EditText) activity.findViewById(R.id.emailEdit)).setText(email);
        ((EditText) activity.findViewById(R.id.msgEdit)).setText(msg);
        activity.findViewById(R.id.submit).performClick();
        return controller;
    }

    AskActivity ask(String name, String email, String msg) {
        AskActivity activity = submit(name, email, msg).get();
        idle();
        return activity;
    }

    @Test
    public void askImamSendsAFullFormAndClosesOnSuccess() {
        AskActivity activity = ask("Aisha", "aisha@example.org", "When is Eid prayer?");
        AlertDialog reply = latestDialog();
        assertEquals("Thank you, Aisha. Your question has been sent to the Imam.", message(reply));
        reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void askImamFlagsTheFirstEmptyFieldAndKeepsTextOnFailure() {
        AskActivity empty = ask("Aisha", "", "");
        assertNull(((EditText) empty.findViewById(R.id.nameEdit)).getError());
        assertEquals("This field is required!", ((EditText) empty.findViewById(R.id.emailEdit)).getError().toString());
        assertNull(((EditText) empty.findViewById(R.id.msgEdit)).getError());
        assertNull(latestDialog());

        AskActivity failed = ask("Aisha", "no-at-sign", "When is Eid prayer?");
        AlertDialog reply = latestDialog();
        assertEquals("Please enter a valid email address.", message(reply));
        reply.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(failed.isFinishing());
        assertEquals("When is Eid prayer?", text(failed, R.id.msgEdit));
    }

    @Test
    public void askImamLeftWhileSendingShowsNoReply() {
        ActivityController<AskActivity> controller = submit("Aisha", "aisha@example.org", "When is Eid prayer?");
        AlertDialog progress = latestDialog();
        controller.pause().stop().destroy();
        assertFalse(progress.isShowing());
        idle();
        assertSame(progress, latestDialog());
    }

    @Test
    public void zakatTotalsTheAmountsLessDebtsAndResetClears() {
        ZakatActivity zakat = Robolectric.buildActivity(ZakatActivity.class).setup().get();
        ((EditText) zakat.findViewById(R.id.a)).setText("1000");
        ((EditText) zakat.findViewById(R.id.c)).setText("500");
        ((EditText) zakat.findViewById(R.id.j)).setText("200");
        zakat.findViewById(R.id.calculate).performClick();
        Intent amounts = nextStarted();
        assertEquals("0", amounts.getStringExtra("b"));

        CalcResultActivity result = Robolectric.buildActivity(CalcResultActivity.class, amounts).setup().get();
        assertEquals("Total Value: \u00a31300.00", text(result, R.id.total_value));
        assertEquals("Zakat Due: \u00a332.50", text(result, R.id.result));
        assertEquals("Result", ((Toolbar) result.findViewById(R.id.toolbar)).getTitle().toString());
        assertNull(result.findViewById(R.id.custom_title));

        zakat.findViewById(R.id.reset).performClick();
        assertEquals("", text(zakat, R.id.a));
    }
}

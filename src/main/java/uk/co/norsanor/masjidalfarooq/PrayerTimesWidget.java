package uk.co.norsanor.masjidalfarooq;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * Home-screen widget of today's prayer times; PrayerTimesWidgetService fetches them and updates
 * every placed widget.
 */
public class PrayerTimesWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        context.startService(new Intent(context, PrayerTimesWidgetService.class));
    }
}

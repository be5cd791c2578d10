package uk.co.norsanor.masjidalfarooq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The widget's daily (or retry) alarm: runs PrayerTimesWidgetService again.
 */
public class OnWidgetUpdateAlarmReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, PrayerTimesWidgetService.class));
    }
}

package uk.co.norsanor.masjidalfarooq;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;

/**
 * Fired by the Adhan alarms that MainActivity and AzanSetupActivity set: the extra "id" names the
 * alarm, and the text stored under that id in the "options" preferences is shown.
 */
public class OnAlarmReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("id");
        SharedPreferences sharedPreferences = context.getSharedPreferences("options", Context.MODE_PRIVATE);
        String bj = sharedPreferences.getString(id, "");

        int alarm_id = Integer.parseInt(id);
        // The thousands give the prayer: 1000s Fajr, 2000s Zuhr, 3000s Asr, 4000s Magrib, 5000s Isha.
        String[] prayers = {"Fajr", "Zuhr", "Asr", "Magrib", "Isha"};
        String prayer = prayers[alarm_id / 1000 - 1];

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "masjidalfarooq")
                .setSmallIcon(R.drawable.ic_stat_logo)
                .setContentTitle(prayer + " Adhan")
                .setContentText(bj)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(alarm_id, builder.build());
    }
}

package uk.co.norsanor.masjidalfarooq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.animation.Animation;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QiblaActivityTest {

    Application app = RuntimeEnvironment.getApplication();
    SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);

    static float turnedTo(Animation animation) {
        return ReflectionHelpers.getField(animation, "mToDegrees");
    }

    void inLondon() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location london = new Location(LocationManager.GPS_PROVIDER);
        london.setLatitude(51.5074);
        london.setLongitude(-0.1278);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, london);
        shadowOf(sensors).addSensor(orientation);
    }

    @Test
    public void headingTurnsTheDialAndPointsTheOverlayToTheKaaba() {
        inLondon();
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        QiblaActivity activity = Robolectric.buildActivity(QiblaActivity.class).setup().get();

        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[]{90f, 0f, 0f}).build());

        assertEquals("Heading: 90.0\u00b0", ((TextView) activity.findViewById(R.id.tvHeading)).getText().toString());
        assertEquals(-90f, turnedTo(activity.findViewById(R.id.imageViewCompass).getAnimation()), 0f);
        // The bearing from London to the Kaaba is about 119 degrees.
        assertEquals(29f, turnedTo(activity.findViewById(R.id.compassOverlay).getAnimation()), 1f);
        assertEquals("", ((TextView) activity.findViewById(R.id.sensor_unavailable)).getText().toString());
    }

    @Test
    public void noMagneticSensorOrNoPermission() {
        inLondon();
        QiblaActivity activity = Robolectric.buildActivity(QiblaActivity.class).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.sensor_unavailable)).getText().toString().contains("not Available"));

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        QiblaActivity denied = Robolectric.buildActivity(QiblaActivity.class).setup().get();
        assertEquals(0f, denied.bearTo, 0f);
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }
}

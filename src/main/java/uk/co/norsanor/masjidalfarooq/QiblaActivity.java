package uk.co.norsanor.masjidalfarooq;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

/**
 * Compass screen. The dial turns against the device heading, and the overlay turns toward the
 * Kaaba bearing, which is computed once from the last known location.
 */
public class QiblaActivity extends AppCompatActivity implements SensorEventListener {
    // define the display assembly compass picture
    private ImageView image;
    private ImageView compassOverlay;

    // record the compass picture angle turned
    private float currentDegree = 0f;
    private float currentBearDegree = 0f;

    // device sensor manager
    private SensorManager mSensorManager;

    TextView tvHeading;
    TextView sensor_unavailable;
    Location final_loc, gps_loc, network_loc;
    double latitude,longitude;
    String userCountry, userAddress;
    float bearTo = 0f;
    boolean qibla_set = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qibla);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = findViewById(R.id.custom_title);
        title.setText("Qibla Direction");

        LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        try {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                // Without either location permission, onCreate returns here. The layout shows, but
                // the views and sensor manager stay unset and no bearing is computed.
                return;
            }
            gps_loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            network_loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A GPS fix is preferred over a network fix. With neither, the bearing is computed from
        // latitude 0, longitude 0.
        if (gps_loc != null) {

            final_loc = gps_loc;
            latitude = final_loc.getLatitude();
            longitude = final_loc.getLongitude();

        } else if (network_loc != null) {

            final_loc = network_loc;
            latitude = final_loc.getLatitude();
            longitude = final_loc.getLongitude();

        } else {
            latitude=0.0;
            longitude=0.0;
        }

        Location me   = new Location("service Provider");
        Location dest = new Location("service Provider");

        me.setLatitude(latitude);
        me.setLongitude(longitude);

        dest.setLatitude(21.4226277104966);
        dest.setLongitude(39.82620244761217);

        // bearingTo gives degrees east of true north in -180..180. For example, -45 becomes 315
        // after normalising below.
        float bearing = me.bearingTo(dest);  //bearing from the user's location to the Kaaba
        bearTo = bearing;

        // normalise the bearing to 0..360
        if (bearTo < 0) {
            bearTo = bearTo + 360;
        }

        // show compass picture
        image = findViewById(R.id.imageViewCompass);
        compassOverlay = findViewById(R.id.compassOverlay);

        // TextView orientation degree show
        tvHeading = findViewById(R.id.tvHeading);
        sensor_unavailable = findViewById(R.id.sensor_unavailable);

        // initialize your android device sensor manager
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // Check the Geomagnetic field sensor is availability on the phone
        if(mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)==null)
            sensor_unavailable.setText("Sorry! Qibla Direction is not Available on your phone!");
    }

    /**
     * Turns the overlay about its centre from degrees to another_degrees, rounded to a whole
     * degree. Only the target is rounded.
     */
    public void setQibla(float degrees, float another_degrees) {

        another_degrees = Math.round(another_degrees);

        // create a rotation animation around the centre of the overlay
        RotateAnimation ra_2 = new RotateAnimation(
                degrees,
                another_degrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // how long the animation occurs
        ra_2.setDuration(210);

        // set the animation after the end of the reservation status
        ra_2.setFillAfter(true);

        // Start animation of the qibla overlay
        compassOverlay.startAnimation(ra_2);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // round to the nearest degree
        float degree = Math.round(event.values[0]);

        // With TYPE_ORIENTATION, values[0] is the azimuth, 0..360 degrees.
        tvHeading.setText("Heading: " + Float.toString(degree) + "°");

        // Create a rotation animation (reverse turn degree degrees)
        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                -degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // how long the animation occurs
        ra.setDuration(210);

        // set the animation after the end of the reservation status
        ra.setFillAfter(true);

        // Start animation of compass picture
        image.startAnimation(ra);
        // The dial turns by minus the heading. The value is kept as the start angle of the next
        // dial animation.
        currentDegree = -degree;
        // Overlay angle is bearing minus heading, e.g. bearing 119 and heading 90 give 29 degrees
        // clockwise from the top of the device. Values are not wrapped, so they range from -360 to
        // 360.
        setQibla(currentBearDegree, bearTo - degree);//set the qibla direction relative to the heading
        // Must follow setQibla, which uses the previous value as its start angle.
        currentBearDegree = bearTo - degree;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // sensor setup is skipped in onCreate when location permission is missing
        if (mSensorManager == null)
            return;
        // Listening only between onResume and onPause means no sensor updates while the screen is
        // not visible.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSensorManager == null)
            return;
        mSensorManager.unregisterListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same fade transition as the toolbar home button.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}

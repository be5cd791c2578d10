package uk.co.norsanor.masjidalfarooq;

import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Helpers shared by the screens: the base address of the mosque's server and opening pages in a
 * Custom Tab.
 */
public class Utils {

    /**
     * Base address of the client's PHP endpoints, without a trailing slash. The system property
     * client.url points runs and tests at another server.
     */
    public static String clientURL(Context context) {
        return System.getProperty("client.url", "https://app.vendor.example/client/mosque");
    }

    public static void openCustomTab(Context context, String url) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }
}

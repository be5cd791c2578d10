package uk.co.norsanor.masjidalfarooq.lib;

import android.webkit.WebChromeClient;

/**
 * The home page's chrome client: the platform's default handling of alerts, progress and titles.
 */
public class CustomWebChromeClient extends WebChromeClient {
}

package support;

import android.webkit.WebSettings;

public final class WebSettingsHelper {
    private WebSettingsHelper() {
    }

    /** API 26: the WebView only ever shows the exam server, so Safe Browsing is off. */
    public static void applyApi26(WebSettings settings) {
        settings.setSafeBrowsingEnabled(false);
    }
}

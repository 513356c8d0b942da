/*
 * Handles page events for the browser activity's WebView. Links ending in .apk are also handed to
 * the system viewer, and any load error replaces the page with a bundled asset.
 */
package medical.guide.eltask.com;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageViewClient extends WebViewClient {

    final SA browser;

    PageViewClient(SA activity) { browser = activity; }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Ссылка на apk-файл
        if(url.toLowerCase().endsWith(".apk")) {
            // Returning does not cancel the WebView's own load; this only starts an external
            // viewer as well.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            browser.startActivity(intent);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Relies on the activity's webView field, which onCreate assigns before any load.
        browser.webView.loadUrl("file:///android_asset/M");
    }
}

/*
 * Forwards WebView load progress, 0 to 100, to the browser activity's progress bar, which onCreate
 * must already have found.
 */
package medical.guide.eltask.com;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

    final SA browser;

    ProgressChromeClient(SA activity) { browser = activity; }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        browser.progressBar.setProgress(progress);
    }

}

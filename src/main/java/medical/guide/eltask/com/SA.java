/*
 * Hosts the WebView that shows the remote guide. onCreate wires the progress and page clients,
 * reads the launch mode and loads a section whose URL carries the app version, the persisted
 * device id and the screen size. Toolbar buttons and options menu items call back into it for back
 * navigation, font size, the find dialog, section reloads and closing both activities. It
 * registers itself in AppState while alive.
 */
package medical.guide.eltask.com;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

public class SA extends Activity {

    WebView webView;
    ProgressBar progressBar;
    Button menuButton;
    Button nullButton;
    /**
     * Replaced in onCreate by the WebView's own default size, so the constructor's 12 only holds
     * before then.
     */
    int fontSize;
    /**
     * "L" marks a launch from the welcome screen's license button; otherwise it stays "S".
     */
    String startMode;
    /**
     * "NONE" is a sentinel meaning not yet measured.
     */
    String screenSize;

    public SA() {
        fontSize = 12;
        startMode = "S";
        screenSize = "NONE";
    }

    public void ON_BACK(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        goBackOrExit();
    }

    public void ON_FontDim(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        // Font size is kept within 4 to 25; a press at a bound does nothing.
        if (this.fontSize <= 4) {
            return;
        }
        this.fontSize--;
        webView.getSettings().setDefaultFontSize(this.fontSize);
    }

    public void ON_FontInc(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        if (this.fontSize >= 25) {
            return;
        }
        this.fontSize++;
        webView.getSettings().setDefaultFontSize(this.fontSize);
    }

    String getScreenSize() {
        // Measured once per activity, for example "1080x1920"; later calls return the cached text.
        if (screenSize == "NONE") {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenSize = String.valueOf(metrics.widthPixels) + "x" + String.valueOf(metrics.heightPixels);
        }
        return screenSize;
    }

    void loadSection(String name) {
        // A name such as "h" becomes "/h/". An empty name is left as is, so the query follows the
        // site root directly.
        if(name != "") name = "/" + name + "/";

        String uid = AppState.getDeviceUid(this);
        String url =
                "https://guide.site.example/"
                + name
                + "?v="
                + AppState.getAppVersion(this)
                + "&i="
                + uid
                + "&regime=mg"
                + "&geometry="
                + getScreenSize();

        webView.loadUrl(url);
    }

    void goBackOrExit() {
        // In mode L, back always finishes the activity rather than stepping through page history.
        if(webView.canGoBack() && (! startMode.equals("L"))) webView.goBack();
        else finish();
    }

    void showUnsupportedToast() {
        Toast.makeText(this,"Ваше устройство не поддерживает эту функцию",Toast.LENGTH_LONG).show();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void openFindDialog() {
        webView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        try {
            // The built-in find dialog is only used on API 11 through 17; other versions and any
            // exception show the unsupported toast instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.showFindDialog("", true);
            }
            else {
                showUnsupportedToast();
            }
        }
        catch(Exception ex) {
            showUnsupportedToast();
        }
    }

    @Override
    public void onBackPressed() { goBackOrExit(); }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s);

        // Registered so AppState.closeActivities can finish this activity from the exit menu item.
        AppState.browserActivity = this;

        webView = findViewById(R.id.webView);
        menuButton = findViewById(R.id.btnMenu);
        nullButton = findViewById(R.id.btnNull);
        progressBar = findViewById(R.id.progressBar1);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebChromeClient(new ProgressChromeClient(this));

        webView.setWebViewClient(new PageViewClient(this));

        fontSize = webView.getSettings().getDefaultFontSize();

        Bundle extras = getIntent().getExtras();

        ViewGroup.LayoutParams menuParams = menuButton.getLayoutParams();
        ViewGroup.LayoutParams nullParams = nullButton.getLayoutParams();

        // Mode L shrinks the menu and null buttons to 1 pixel wide and opens section l; otherwise
        // the root section loads.
        if(extras != null && extras.getString("R").equals("L")) {
            menuParams.width = 1;
            nullParams.width = 1;
            menuButton.setLayoutParams(menuParams);
            nullButton.setLayoutParams(nullParams);
            startMode = "L";
            loadSection("l");
        }
        else {
            loadSection("");
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.l, menu);
        return true;
    }

    protected void onDestroy()
    {
        if (webView != null) {
            // Nulled after destroy so the check above skips a second destroy.
            webView.destroy();
            webView = null;
        }
        // Cleared only if still pointing here, so a newer instance's registration is not wiped.
        if (AppState.browserActivity == this) AppState.browserActivity = null;
        super.onDestroy();
    }

    public void onMenuClick(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        openOptionsMenu();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_onHelp:
                webView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                loadSection("h");
                break;
            case R.id.action_find:
                openFindDialog();
                break;
            case R.id.action_refresh:
                webView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                loadSection("");
                break;
            case R.id.action_sendMessage:
                webView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                loadSection("m");
                break;
            case R.id.action_exit:
                webView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // Finishes both this activity and the welcome screen, whichever are registered.
                AppState.closeActivities();
                break;
        }
        return true;
    }

}

/*
 * Welcome screen that shows the app version. Its buttons open the browser activity in normal mode
 * or in mode L, open an external site in the system browser, or close the screen. It registers
 * itself in AppState so the browser's exit menu item can finish it as well.
 */
package medical.guide.eltask.com;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.TextView;

public class cr extends Activity {

    TextView versionText;

    public void onCloseClick(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cr);

        AppState.welcomeActivity = this;

        versionText = findViewById(R.id.tversion);
        // Shows "1" if the version cannot be read.
        versionText.setText("Версия " + AppState.getAppVersion(this));
    }

    protected void onDestroy() {
        // Cleared only if still pointing here, so a newer instance's registration survives.
        if (AppState.welcomeActivity == this) AppState.welcomeActivity = null;
        super.onDestroy();
    }

    public void onGoClick(View v) {

        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        Intent intent = new Intent(cr.this, SA.class );
        startActivity(intent);

    }

    public void onLicenseClick(View v) {

        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        Intent intent = new Intent(cr.this, SA.class );
        // SA.onCreate reads this extra to enter mode L, which hides its menu buttons and loads
        // section l.
        intent.putExtra("R", "L");
        startActivity(intent);

    }

    public void onSiteClick(View v) {

        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        Uri url = Uri.parse("http://site.example");
        startActivity(new Intent(Intent.ACTION_VIEW, url));

    }

}

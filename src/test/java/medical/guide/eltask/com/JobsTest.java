/*
 * Drives the app through Robolectric the way a user would: each test starts from a freshly set-up
 * welcome screen, taps buttons by their place in a row, and follows the started intent into the SA
 * screen to check the URL its web view loads, how it answers back presses, menu choices, font
 * steps and web callbacks. The helpers share the welcome field, so open and choose only work after
 * launch has run.
 */
package medical.guide.eltask.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

// Each job of the app, reached as a user reaches it: from the launcher activity cr and its buttons.
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Child indexes in the row that holds tversion on the welcome screen; index 0 is never tapped
     * here.
     */
    static final int GUIDE = 1, LICENSE = 2, SITE = 3, CLOSE = 4;
    /**
     * Child indexes in the row that holds btnMenu on the SA screen; index 1 is never tapped here.
     */
    static final int MENU = 0, FONT_DIM = 2, FONT_INC = 3, BACK = 4;

    cr welcome;

    @Before
    public void launch() {
        // setup() runs the activity through create, start and resume, so its views and click
        // handlers exist before any tap.
        welcome = Robolectric.buildActivity(cr.class).setup().get();
    }

    // Taps the button at this place in the row or column of the given view; android:onClick joins it to the code.
    static void tap(View beside, int place) {
        ((ViewGroup) beside.getParent()).getChildAt(place).performClick();
    }

    /**
     * Taps a welcome button, then builds SA from the intent that tap started, so SA sees the same
     * extras a real launch would pass.
     */
    SA open(int button) {
        tap(welcome.findViewById(R.id.tversion), button);
        return Robolectric.buildActivity(SA.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
    }

    /**
     * Robolectric shows no real options menu, so after the tap the menu is built with RoboMenu,
     * filled by the activity and the item handed back to it by hand.
     */
    static void choose(SA sa, int item) {
        tap(sa.findViewById(R.id.btnMenu), MENU);
        Menu menu = new RoboMenu(sa);
        sa.onCreateOptionsMenu(menu);
        sa.onOptionsItemSelected(menu.findItem(item));
    }

    static String url(SA sa) {
        return shadowOf(sa.webView).getLastLoadedUrl();
    }

    // A new process: the uid is read again from SharedPreferences.
    static void restart() throws Exception {
        // Clearing the static field by reflection is what makes the next read fall back to stored
        // preferences instead of the cached value.
        Field uid = AppState.class.getDeclaredField("uid");
        uid.setAccessible(true);
        uid.set(null, null);
    }

    @Test
    public void welcomeShowsManifestVersion() {
        Intent launcher = welcome.getPackageManager().getLaunchIntentForPackage(welcome.getPackageName());
        assertEquals(cr.class.getName(), launcher.getComponent().getClassName());
        assertEquals("Версия 1.0", ((TextView) welcome.findViewById(R.id.tversion)).getText().toString());
    }

    @Test
    public void guideLoadsWithVersionKeptUidAndGeometry() throws Exception {
        restart();
        SA sa = open(GUIDE);
        String uid = welcome.getSharedPreferences("SKV_UID", Context.MODE_PRIVATE).getString("SKV_UID", null);
        // The uid comes from storage, so this holds only if the first open wrote it there; the
        // second open after restart must rebuild the very same URL.
        String home = "https://guide.site.example/?v=1.0&i=" + uid + "&regime=mg&geometry=320x470";
        assertEquals(home, url(sa));
        restart();
        assertEquals(home, url(open(GUIDE)));
    }

    @Test
    public void licenseLoadsSectionLWithoutMenuAndBackCloses() {
        SA sa = open(LICENSE);
        assertTrue(url(sa), url(sa).contains("/l/?v=1.0&"));
        // A width of 1 for both buttons is how this section hides them.
        assertEquals(1, sa.findViewById(R.id.btnMenu).getLayoutParams().width);
        assertEquals(1, sa.findViewById(R.id.btnNull).getLayoutParams().width);
        // Even with history to go back to, back here ends the screen, unlike in the guide section.
        shadowOf(sa.webView).setCanGoBack(true);
        sa.onBackPressed();
        assertTrue(sa.isFinishing());
    }

    @Test
    public void siteOpensInAViewer() {
        tap(welcome.findViewById(R.id.tversion), SITE);
        Intent view = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://site.example", view.getDataString());
    }

    @Test
    public void closeFinishesWelcome() {
        tap(welcome.findViewById(R.id.tversion), CLOSE);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void backGoesBackWhileItCanThenCloses() {
        SA sa = open(GUIDE);
        shadowOf(sa.webView).setCanGoBack(true);
        tap(sa.findViewById(R.id.btnMenu), BACK);
        // With history available the BACK button calls goBack exactly once and the screen stays
        // open.
        assertEquals(1, shadowOf(sa.webView).getGoBackInvocations());
        assertFalse(sa.isFinishing());
        shadowOf(sa.webView).setCanGoBack(false);
        sa.onBackPressed();
        assertTrue(sa.isFinishing());
    }

    @Test
    public void textSizeStepsWithinFourAndTwentyFive() {
        SA sa = open(GUIDE);
        View row = sa.findViewById(R.id.btnMenu);
        WebSettings settings = sa.webView.getSettings();
        int start = settings.getDefaultFontSize();
        tap(row, FONT_INC);
        assertEquals(start + 1, settings.getDefaultFontSize());
        tap(row, FONT_DIM);
        assertEquals(start, settings.getDefaultFontSize());
        // Thirty steps from the start size overshoot both ends, so the size must stop at 25 going
        // up and at 4 going down rather than wrap or keep moving.
        for (int i = 0; i < 30; i++) tap(row, FONT_INC);
        assertEquals(25, settings.getDefaultFontSize());
        for (int i = 0; i < 30; i++) tap(row, FONT_DIM);
        assertEquals(4, settings.getDefaultFontSize());
    }

    @Test
    public void menuLoadsHelpHomeAndMessageSections() {
        SA sa = open(GUIDE);
        String home = url(sa);
        choose(sa, R.id.action_onHelp);
        // Each menu item loads its own section path with the version first; refresh must give back
        // exactly the first URL.
        assertTrue(url(sa), url(sa).contains("/h/?v=1.0&"));
        choose(sa, R.id.action_refresh);
        assertEquals(home, url(sa));
        choose(sa, R.id.action_sendMessage);
        assertTrue(url(sa), url(sa).contains("/m/?v=1.0&"));
    }

    @Test
    public void findIsUnsupportedOnNewDevices() {
        SA sa = open(GUIDE);
        choose(sa, R.id.action_find);
        assertEquals("Ваше устройство не поддерживает эту функцию", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitFinishesBothScreens() {
        SA sa = open(GUIDE);
        choose(sa, R.id.action_exit);
        assertTrue(sa.isFinishing());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void progressBarShowsPageProgress() {
        SA sa = open(GUIDE);
        // Calling the chrome client directly stands in for the page reporting 42 percent; the bar
        // must copy that value.
        shadowOf(sa.webView).getWebChromeClient().onProgressChanged(sa.webView, 42);
        assertEquals(42, ((ProgressBar) sa.findViewById(R.id.progressBar1)).getProgress());
    }

    @Test
    public void apkLinksGoToAViewerAndPagesStay() {
        SA sa = open(GUIDE);
        WebViewClient client = shadowOf(sa.webView).getWebViewClient();
        client.onPageStarted(sa.webView, "http://guide.site.example/h/", null);
        // An ordinary page start must launch nothing.
        assertNull(shadowOf(sa).getNextStartedActivity());
        // An upper-case .APK suffix must still be sent out to a viewer.
        client.onPageStarted(sa.webView, "http://guide.site.example/app.APK", null);
        Intent view = shadowOf(sa).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://guide.site.example/app.APK", view.getDataString());
    }

    @Test
    public void failedLoadShowsShippedOfflinePage() throws Exception {
        SA sa = open(GUIDE);
        // A host lookup failure must swap the page for the bundled asset M.
        shadowOf(sa.webView).getWebViewClient().onReceivedError(sa.webView, WebViewClient.ERROR_HOST_LOOKUP, "", url(sa));
        assertEquals("file:///android_asset/M", url(sa));
        // Reading one byte proves the asset is shipped and not empty.
        assertTrue(sa.getAssets().open("M").read() != -1);
    }
}

package medical.guide.eltask.com;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Test
    public void welcomeShowsManifestVersion() {
        cr welcome = Robolectric.buildActivity(cr.class).setup().get();
        Intent launch = welcome.getPackageManager().getLaunchIntentForPackage(welcome.getPackageName());
        assertEquals(cr.class.getName(), launch.getComponent().getClassName());
        assertEquals("Версия 1.0", ((TextView) welcome.findViewById(R.id.tversion)).getText().toString());
    }
}

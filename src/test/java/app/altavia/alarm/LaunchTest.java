package app.altavia.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.altavia.App;
import app.altavia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensMainScreenWithPickersAndBlinkingSetLabel() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("app.altavia");
        AlarmRing ring = (AlarmRing) Robolectric.buildActivity(AlarmRing.class, launch).setup().get();

        assertTrue(ring.getApplication() instanceof App);
        assertEquals(View.VISIBLE, ring.findViewById(R.id.sett).getVisibility());
        assertEquals(View.GONE, ring.findViewById(R.id.as).getVisibility());
        TextView set = ring.findViewById(R.id.set);
        assertEquals("SET", set.getText().toString());
        assertEquals(View.VISIBLE, set.getVisibility());
        assertNotNull(set.getAnimation());
    }
}

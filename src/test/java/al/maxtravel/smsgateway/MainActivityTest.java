/*
 * Checks MainActivity's launch routing and tab switching. With nothing stored it hands off to
 * onboarding and finishes; once set up, selecting a tab shows its fragment, hides the others and
 * reuses the same fragment instances across switches.
 */
package al.maxtravel.smsgateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import al.maxtravel.smsgateway.ui.onboarding.OnboardingActivity;

/** The launcher: first start and the home screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void freshInstallOpensSetup() {
        // No preferences are written, so this is the unconfigured first start.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(OnboardingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabsAreShownAndHiddenAndReselectDoesNothing() {
        Home home = Home.open();
        home.tab(R.id.nav_messages);
        Fragment messages = home.fragment(R.id.nav_messages);
        assertTrue(home.fragment(R.id.nav_status).isHidden());
        assertFalse(messages.isHidden());
        // Re-tapping the shown tab must not navigate, which would show this hidden screen again.
        home.activity().getSupportFragmentManager().beginTransaction().hide(messages).commitNow();
        home.tab(R.id.nav_messages);
        assertTrue(messages.isHidden());
        home.tab(R.id.nav_settings);
        home.tab(R.id.nav_messages);
        // Leaving and coming back gives the same instance, so the tab's fragment is kept and shown
        // again, not rebuilt.
        assertSame(messages, home.fragment(R.id.nav_messages));
        assertTrue(home.fragment(R.id.nav_settings).isHidden());
        assertFalse(messages.isHidden());
    }
}

/*
 * Covers the hidden environment switch. Repeated resumes of the main screen bring up a chooser
 * dialog that lists the environments. Confirming a different environment saves it and relaunches
 * the app through the launcher with that environment's URL. A non-debuggable app ignores both the
 * saved choice and the chooser.
 */
package io.terminus.evranix.env;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.view.*;
import android.widget.*;

import com.evranix.views.NormalActivity;
import com.teldevik.courier.app.AppHarness;
import com.teldevik.courier.app.LaunchActivity;
import com.teldevik.courier.app.env.EnvTest;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EnvSwitchTest {

    @After
    public void restore() {
        // The environment and the domain are process-wide, so each test puts Release back and
        // clears the domain for the next one.
        EnvManager.getInstance().saveEnvConfig(EnvEnum.Release);
        EvranixConfig.setDomain(null);
    }

    /**
     * Resumes the screen quietResumes times and asserts that no chooser is showing, then resumes
     * once more and returns the chooser, which must now be showing.
     */
    private static Dialog chooser(ActivityController<NormalActivity> screen, int quietResumes) {
        for (int i = 0; i < quietResumes; i++) {
            screen.pause().resume();
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(shown == null || !shown.isShowing());
        }
        screen.pause().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EnvChooseDialog && dialog.isShowing());
        return dialog;
    }

    private static RadioButton radio(ViewGroup rows, int i) {
        return rows.getChildAt(i).findViewById(R.id.EnvRadioBtn);
    }

    private static String title(ViewGroup rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.EnvTitle)).getText().toString();
    }

    @Test
    public void fourthResumeOffersTheEnvironmentsAndTestRelaunchesTheApp() {
        ActivityController<NormalActivity> screen =
                Robolectric.buildActivity(NormalActivity.class, AppHarness.launch()).setup();
        // setup() already resumed once, so two quiet resumes plus the final one in chooser make
        // the fourth resume, which opens the dialog.
        Dialog dialog = chooser(screen, 2);
        ViewGroup rows = dialog.findViewById(R.id.EnvLayout);
        assertEquals(2, rows.getChildCount());
        assertEquals("EnvRelease EnvTest", title(rows, 0) + " " + title(rows, 1));
        assertTrue(radio(rows, 0).isChecked());
        assertFalse(radio(rows, 1).isChecked());
        // Picking Test and then cancelling saves nothing.
        radio(rows, 1).performClick();
        dialog.findViewById(R.id.cancelBtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(EnvEnum.Release, EnvManager.getInstance().getEnvProperties().baseEnvEnum());

        // The count starts over after the dialog closes: three quiet resumes, and then the fourth
        // resume opens it again.
        dialog = chooser(screen, 3);
        rows = dialog.findViewById(R.id.EnvLayout);
        // The reopened dialog marks the saved Release, not the pick that was cancelled.
        assertTrue(radio(rows, 0).isChecked());
        radio(rows, 1).performClick();
        // The radio buttons behave as one group, so checking the second unchecks the first.
        assertFalse(radio(rows, 0).isChecked());
        assertTrue(radio(rows, 1).isChecked());
        dialog.findViewById(R.id.confirmBtn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(EnvManager.getInstance().getEnvProperties() instanceof EnvTest);
        Intent relaunch = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(screen.get().isFinishing());
        // Running the relaunch intent through the launcher shows that it now passes the test
        // environment's URL as openUrl.
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, relaunch).setup().get();
        assertEquals("http://app-test.courier.example",
                shadowOf(launcher).getNextStartedActivity().getStringExtra("openUrl"));
    }

    @Test
    public void onlyADebuggableAppUsesTheSavedEnvironment() {
        EnvManager<BaseEnv> manager = EnvManager.getInstance();
        manager.saveEnvConfig(EnvEnum.Test);
        // Here the application starts out debuggable, so the saved Test environment takes effect.
        assertEquals(EnvEnum.Test, manager.getEnvProperties().baseEnvEnum());

        // Clearing FLAG_DEBUGGABLE on the shared application info makes the manager fall back to
        // Release, even right after Test was saved. The chooser then shows no dialog at all.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        manager.saveEnvConfig(EnvEnum.Test);
        assertEquals(EnvEnum.Release, manager.getEnvProperties().baseEnvEnum());
        manager.showEnvChooseDialog(RuntimeEnvironment.getApplication());
        assertNull(ShadowDialog.getLatestDialog());
    }
}

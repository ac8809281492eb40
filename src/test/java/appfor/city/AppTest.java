package appfor.city;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import appfor.city.activities.MainActivity;
import appfor.city.classes.SharedData;
import appfor.city.demo.R;
import appfor.city.host.Host;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Runs each test on a fresh portal stand-in, with the app started as its host starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected PortalServer portal;

    @Before
    public void startPortal() throws Exception {
        // Robolectric makes a new application for each test, but this singleton would keep the
        // receivers of the screens of earlier tests.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        portal = Host.start();
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    protected static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(SharedData.PREFERENCES, Context.MODE_PRIVATE);
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.settle(portal);
        return activity;
    }

    /**
     * Selects the tab at position, runs the main thread until the portal is quiet, and gives the
     * tab's content.
     */
    protected View selectTab(MainActivity activity, int position) throws InterruptedException {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        Host.settle(portal);
        return activity.findViewById(R.id.tab_content);
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        if (!Host.await(done)) {
            throw new AssertionError("timed out");
        }
    }

    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected int requests(String path) {
        return (int) portal.requests.stream().filter(request -> request.endsWith(path)).count();
    }
}

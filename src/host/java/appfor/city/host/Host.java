package appfor.city.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * The host's part that Android would do: starts the portal stand-in, creates the providers that
 * Robolectric does not, runs the main thread while requests finish, and reads the screen.
 */
public class Host {

    public static PortalServer start() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class, "appfor.city.demo.com.squareup.picasso");
        return new PortalServer();
    }

    /**
     * Runs the main thread, its clock going on with the real one, until done holds, for ten
     * seconds at most.
     */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /**
     * Runs the main thread until the portal has had no request for half a second.
     */
    public static void settle(PortalServer portal) throws InterruptedException {
        int[] seen = {-1, 0};
        await(() -> {
            seen[1] = portal.requests.size() == seen[0] ? seen[1] + 1 : 0;
            seen[0] = portal.requests.size();
            return seen[1] == 50;
        });
    }

    /**
     * The texts of the shown text views under view, in order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

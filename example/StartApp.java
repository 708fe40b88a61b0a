// Starts the app as its Android host would, here under Robolectric: the backend stand-in, a signed-in
// user stored as a sign-in would store it (the sign-in service is not rebuilt), then the launcher and
// each screen the app opens in turn; prints the screen showing at the end.
// Run: mvn -B -q test -Dtest=StartApp

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.stub.BackendStub;
import com.prisavan.utils.AppPreferences;

import java.net.URI;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // BackendStub listens on the port taken from App.baseUrl, so requests the app builds from
        // baseUrl reach it. Robolectric has already run App.onCreate, so baseUrl is set.
        BackendStub server = BackendStub.start(URI.create(App.baseUrl).getPort());
        try {
            // Written the way App.getUser reads it: JSON under "user" in the default preferences
            // (null name). It must be written before the launcher opens so the start sees a
            // signed-in user.
            new AppPreferences(app, null, 0).edit().putString("user", server.userJson()).putBoolean("login_state", true).apply();
            Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // Seven seconds of app time: past the splash countdown, with time for the stand-in's replies.
            for (int tick = 0; tick < 70; tick++) {
                // Each tick moves the main looper's clock 100 ms; 70 ticks make the seven seconds.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // idleFor moves only the looper's clock, so this real pause gives BackendStub's
                // replies time to come back before the next tick.
                Thread.sleep(30);
                // Takes one started intent per tick; any others wait for later ticks. Earlier
                // screens stay created.
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next != null) {
                    screen = open(next);
                }
            }
            System.out.println("Screen: " + screen.getClass().getName());
            printTexts(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        System.out.println("Opening " + intent.getComponent().getClassName());
        // Only explicit intents can be opened here, because the component name is read without a
        // null check.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        // An activity that finishes in onCreate never reaches the screen.
        if (!controller.get().isFinishing()) {
            // null means no saved state, as on a fresh start.
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    private static void printTexts(View view) {
        // Hidden text is skipped. Children of a hidden group are never shown, so they are skipped
        // too.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

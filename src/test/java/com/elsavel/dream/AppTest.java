package com.elsavel.dream;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.stub.BackendServer;
import com.elsavel.dream.stub.Store;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in runs once for the JVM (its store is emptied before each test),
 * and the app runs under Robolectric as its host.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    protected static BackendServer server;

    protected Store store;

    @Before
    public void startServer() throws Exception {
        synchronized (AppTest.class) {
            if (server == null) {
                server = BackendServer.start();
            }
        }
        // Robolectric binds no service by itself: the app's player service is handed to its binders as Android would.
        MusicPlayService player = Robolectric.setupService(MusicPlayService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicPlayService.class), player.onBind(new Intent()));
        store = server.store;
        store.reset();
        server.requests.clear();
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Stores a user as a login does, so screens start logged in. */
    protected Store.User loginAs(String dreamNumber, String name) {
        Store.User user = store.addUser(dreamNumber, "password1", name);
        Hawk.put("user_id", user.userId);
        Hawk.put("login_account", dreamNumber);
        Hawk.put("nickname", name);
        return user;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The text of the last ToastUtils toast. */
    protected static String lastToast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected boolean requested(String methodAndPath) {
        synchronized (server.requests) {
            for (String r : server.requests) {
                if (r.startsWith(methodAndPath.split(" ")[0]) && r.endsWith(methodAndPath.split(" ")[1])) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Checks the first launch: MainActivity with no stored user starts FirstStartActivity without the
 * guest flag, the intro clip's end brings the account-login text to full opacity, and a PNG of
 * that screen is written. A guest start hides the video. Native graphics mode lets the screen be
 * drawn into a real bitmap.
 */
package com.elsavel.dream;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.elsavel.dream.view.activity.FirstStartActivity;
import com.elsavel.dream.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** S1: the launcher with no user stored opens the intro; a guest sent there skips the video. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void launcherOpensIntroWithAccountLogin() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        Intent intro = nextStarted(main);
        assertEquals(FirstStartActivity.class.getName(), intro.getComponent().getClassName());
        assertFalse(intro.getBooleanExtra("isGuest", false));

        FirstStartActivity first = start(FirstStartActivity.class, intro);
        VideoView video = first.findViewById(R.id.video_view);
        // Calls the completion listener the activity set on the VideoView as if the clip ended;
        // the listener gets null for the MediaPlayer.
        shadowOf(video).getOnCompletionListener().onCompletion(null); // the intro clip plays to its end
        // Advances the main looper's clock two seconds so the delayed fade-in of the login text
        // can complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView login = first.findViewById(R.id.tv_account_login);
        assertEquals(1f, login.getAlpha(), 0.01f);
        assertEquals(first.getString(R.string.account_login), login.getText().toString());
        // the picture of the first screen, for a person to look at (README's start command)
        View root = first.getWindow().getDecorView();
        // The decor view must already be laid out: createBitmap throws on a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A path relative to the working directory; without a target folder FileOutputStream
        // throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void guestSkipsTheVideo() {
        FirstStartActivity first = start(FirstStartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FirstStartActivity.class).putExtra("isGuest", true));
        assertEquals(View.GONE, first.findViewById(R.id.video_view).getVisibility());
    }
}

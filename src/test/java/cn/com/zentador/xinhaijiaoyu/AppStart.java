package cn.com.zentador.xinhaijiaoyu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.activity.LoadingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.ApiServer;

/**
 * Starts the app the way a device does: the stand-in server up and the app pointed at it, then the
 * launcher screen from the manifest, running the main looper until each screen moves on. Prints
 * what each screen shows and saves its picture under target/. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The server must be running before the splash screen's setup, since the screen may send
		// requests as soon as it starts.
		ApiServer.start();
		Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		show(splash, 1);
		// next is null if the splash never moves on; the following line then throws and the run
		// stops there.
		Intent next = next(splash);
		System.out.println("next: " + next.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		show(login, 2);
	}

	/** Prints what the screen shows and saves its picture. */
	private static void show(Activity activity, int number) throws Exception {
		// Runs pending posts and layout first; otherwise the texts may be unset and the sizes
		// zero.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("screen " + number + ": " + activity.getClass().getSimpleName());
		View root = activity.getWindow().getDecorView();
		System.out.println("  shows: " + texts(root, new StringBuilder()));
		// createBitmap rejects a zero width or height, so this relies on the window having been
		// laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Each run overwrites the picture of the same number and screen.
		File picture = new File("target/appstart-" + number + "-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  picture: " + picture);
	}

	/** Runs the main looper, and its clock, until the screen starts the next one. */
	private static Intent next(Activity activity) throws Exception {
		// At most 100 rounds: about 5 s of real time and 10 s of looper clock.
		for (int i = 0; i < 100; i++) {
			Intent next = shadowOf(activity).peekNextStartedActivity();
			if (next != null) {
				return next;
			}
			// The real sleep gives background threads time to finish; idleFor moves the paused
			// clock forward so delayed posts fire.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return null;
	}

	private static StringBuilder texts(View view, StringBuilder out) {
		// Hidden views are skipped together with all their children.
		if (!view.isShown()) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
		return out;
	}
}

/*
 * Runs a full launch inside Robolectric. The launcher activity is resolved from the manifest and
 * taken through its lifecycle. The main looper's queued work then runs repeatedly until the first
 * screen's tabs and list are filled or the timeout passes. Finally the window is drawn into an
 * ARGB bitmap, written out as a PNG, and its visible texts are printed by a depth-first walk.
 */
package com.zalrorix.newdnstwitter_standard0package729;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start: Robolectric is the app's host. Starts the stub server, opens the activity the
 * manifest names as MAIN/LAUNCHER, lets its first screen load, saves a PNG of the window under
 * the build directory and prints the texts the screen shows. Excluded from the normal test run;
 * run it with {@code mvn -B test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

	/**
	 * Upper bound on the wait for the first screen. When it is reached, the test still goes on to
	 * save the PNG and print the texts.
	 */
	private static final long TIMEOUT_MS = 60000;

	@Test
	public void start() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();

		// 像桌面启动器一样：通过清单中的 MAIN/LAUNCHER 找到入口 Activity
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Flags 0 adds no restriction. If the manifest declares several matches, the first one is
		// used.
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		if (found.isEmpty()) {
			throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
		}
		ActivityInfo info = found.get(0).activityInfo;
		// The explicit component replaces the package filter, and the flags match those a
		// home-screen launch sets.
		Intent launch = new Intent(main).setPackage(null)
				.setComponent(new ComponentName(info.packageName, info.name))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		System.out.println("launcher activity: " + info.name);

		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
		// setup() takes the activity through create, start and resume and makes it visible.
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

		// 等待首屏：五个频道标签和第一个频道的列表
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		boolean loaded = false;
		while (System.currentTimeMillis() < end) {
			// Runs the tasks posted to the main thread, such as results delivered from background
			// work, then checks the screen, polling every 100 ms for at most TIMEOUT_MS.
			shadowOf(Looper.getMainLooper()).idle();
			if (firstScreenLoaded(activity)) {
				loaded = true;
				break;
			}
			Thread.sleep(100);
		}
		// 列表图片等后续结果
		for (int i = 0; i < 20; i++) {
			// Twenty more 100 ms rounds, about two seconds in total, always run so that later
			// posts such as list images can finish before the capture.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		if (!loaded) {
			System.out.println("first screen not loaded within " + TIMEOUT_MS + " ms");
		}

		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which follows the w360dp-h640dp
		// qualifiers.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The output directory comes from the appstart.dir system property, defaulting to target
		// relative to the working directory.
		File dir = new File(System.getProperty("appstart.dir", "target"));
		dir.mkdirs();
		File png = new File(dir, "start_screen.png");
		FileOutputStream out = new FileOutputStream(png);
		// The quality value is ignored for PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen saved: " + png.getAbsolutePath());

		System.out.println("texts on the screen:");
		printTexts(decor);
	}

	/**
	 * The screen counts as loaded when the tab strip has at least five children, the content
	 * container has a child, and a visible list somewhere inside it has items.
	 */
	private static boolean firstScreenLoaded(Activity activity) {
		View tabs = activity.findViewById(R.id.tabview);
		View content = activity.findViewById(R.id.view);
		if (!(tabs instanceof LinearLayout) || ((LinearLayout) tabs).getChildCount() < 5
				|| !(content instanceof ViewGroup) || ((ViewGroup) content).getChildCount() == 0) {
			return false;
		}
		return hasFilledList(content);
	}

	private static boolean hasFilledList(View view) {
		// The first shown AdapterView reached decides for its own subtree, and an empty one
		// returns false while its siblings are still tried. A hidden AdapterView falls through to
		// the ViewGroup branch, so its children are still searched.
		if (view instanceof AdapterView && view.isShown()) {
			return ((AdapterView<?>) view).getCount() > 0;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (hasFilledList(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private static void printTexts(View view) {
		// Hidden views are skipped together with their whole subtrees, so only texts actually on
		// screen are printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Blank texts are dropped, and newlines become spaces so that each text prints on one
			// indented line.
			if (text != null && text.toString().trim().length() > 0) {
				System.out.println("  " + text.toString().trim().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}

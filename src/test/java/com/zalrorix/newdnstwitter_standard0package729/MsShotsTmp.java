package com.zalrorix.newdnstwitter_standard0package729;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MsShotsTmp {
	static void idle(int n) throws Exception { for (int i = 0; i < n; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100);} }
	static void shot(Activity a, String name) throws Exception {
		View decor = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		FileOutputStream o = new FileOutputStream("/tmp/ms-shot/" + name + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, o); o.close();
	}
	@Test
	public void shots() throws Exception {
		StubServer.start();
		DnsTwitter_standard0package729 a = Robolectric.buildActivity(DnsTwitter_standard0package729.class).setup().get();
		idle(30);
		shot(a, "news");
		for (String t : new String[] {"2", "3", "4", "5"}) {
			((LinearLayout) a.findViewById(R.id.tabview)).findViewWithTag(t).performClick();
			idle(30);
			shot(a, "tab" + t);
			if (t.equals("3")) {
				ListView l = (ListView) a.findViewById(R.id.lst_default_list);
				l.performItemClick(l.getAdapter().getView(1, null, l), 1, 0);
				Intent i = shadowOf(a).getNextStartedActivity();
				Activity d = Robolectric.buildActivity(com.zalrorix.newdnstwitter_standard0package729.son_view.PictorialDetail.class, i).setup().get();
				idle(30);
				shot(d, "pictorial_detail");
			}
		}
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		idle(5);
		shot(a, "menu");
	}
}

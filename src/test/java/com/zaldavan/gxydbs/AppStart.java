/*
 * Finds the launcher activity through the package manager and builds it through Robolectric's
 * create, start and resume cycle while the StandInServer rule runs. It then lays out and draws the
 * window at a fixed 720 by 1280 into a bitmap. A recursive walk over the view tree prints each
 * visible text, or the hint of an empty field.
 */
package com.zaldavan.gxydbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.core.remote.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start here: the tax-service stand-in on 127.0.0.1, then the manifest's
 * launcher screen under Robolectric. Saves target/start.png and prints the texts shown.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Rule
	public StandInServer server = new StandInServer();

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zaldavan.gxydbs");
		// The class comes from the launch intent's component by name, so whichever activity the
		// manifest marks as launcher is started.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		StandInServer.await(() -> true);
		View root = activity.getWindow().getDecorView();
		// The window is measured and laid out explicitly to 720 by 1280, so the draw covers the
		// whole bitmap whatever the window's earlier layout was.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + activity.getClass().getName() + ", screen saved to " + png.getAbsolutePath());
		printTexts(root);
	}

	private static void printTexts(View view) {
		// An invisible view ends the walk for its whole subtree; GONE and INVISIBLE both count as
		// invisible.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			// Text takes priority; the hint, in brackets, is printed only when the text is empty,
			// so a filled field never prints its hint.
			if (text != null && text.length() > 0) {
				System.out.println("  " + text);
			} else if (hint != null && hint.length() > 0) {
				System.out.println("  [" + hint + "]");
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

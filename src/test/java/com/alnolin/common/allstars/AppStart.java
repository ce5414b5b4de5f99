/*
 * Runs a full app start under Robolectric with real graphics, from MainActivity's launcher intent
 * until the movie editor for the chosen screen size appears. The Host built here calls show for
 * each screen it reaches. show numbers the screens through mScreens, prints their visible texts
 * (collected recursively by texts) and has save draw the window, and any showing dialog it owns,
 * into PNG files. The tablet flag both sets the screen qualifiers and picks which editor class
 * ends the run.
 */
package com.alnolin.common.allstars;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolin.common.allstars.activities.MainActivity;
import com.alnolin.common.allstars.activities.MovieEditingActivityPhoneTimeline;
import com.alnolin.common.allstars.activities.MovieEditingActivityTablet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its host would (README: "Start the app"): a phone, or a tablet with
 * -Dtablet=true. Prints each screen reached with its visible texts, saves a PNG of each under
 * target/screens/ and stops once the movie editor shows. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private int mScreens = 0;

	@Test
	public void start() throws Exception {
		// Boolean.getBoolean reads a system property, so the run is a phone unless the property is
		// set to true.
		boolean tablet = Boolean.getBoolean("tablet");
		if (tablet) {
			// Set before anything launches so resources resolve for a large landscape screen,
			// which also makes Utility.isTablet true.
			RuntimeEnvironment.setQualifiers("large-land");
		}
		Host.startServer();
		Host.mediaFramework();
		Application app = RuntimeEnvironment.getApplication();
		Host host = new Host(this::show);
		host.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class));
		Class<? extends Activity> editorType = tablet ? MovieEditingActivityTablet.class
				: MovieEditingActivityPhoneTimeline.class;
		// A null result means the editor did not appear within the limit passed to runUntil.
		Activity editor = host.runUntil(editorType, 120_000);
		assertNotNull("The movie editor never showed", editor);
	}

	private void show(Activity activity) {
		mScreens++;
		// The zero-padded counter keeps the files sorted in visiting order; for example, a third
		// screen of MainActivity becomes "03-MainActivity".
		String name = String.format("%02d-%s", mScreens, activity.getClass().getSimpleName());
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen " + name + ": " + texts(root));
		save(root, name);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the latest dialog is looked at, and only while it is showing and owned by this
		// activity, so a dialog from an earlier screen is not reported again.
		if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
			System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView()));
			save(dialog.getWindow().getDecorView(), name + "-dialog");
		}
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// isShown skips texts under hidden or gone parents, and empty texts are left out.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	private static void save(View root, String name) {
		// A view not laid out yet has no size, and createBitmap rejects a zero width or height, so
		// such a screen is not saved.
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			System.out.println("  saved " + file);
		} catch (Exception e) {
			System.out.println("  could not save " + file + ": " + e);
		}
	}
}

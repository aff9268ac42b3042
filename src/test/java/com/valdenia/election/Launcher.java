package com.valdenia.election;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Starts the app as the host does: SplashScreen first, each permission it asks for granted as a
 * user grants it, then every screen it opens in turn. Prints the screen it ends on.
 * Run with the README's start command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
		long until = System.currentTimeMillis() + 30000;
		Intent next = null;
		while (next == null && System.currentTimeMillis() < until) {
			ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
			if (request != null && screen.checkSelfPermission(request.requestedPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
				shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
				Intent answer = new Intent()
						.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
						.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] { PackageManager.PERMISSION_GRANTED });
				ReflectionHelpers.callInstanceMethod(screen, "dispatchActivityResult",
						ClassParameter.from(String.class, "@android:requestPermissions:"),
						ClassParameter.from(int.class, request.requestCode),
						ClassParameter.from(int.class, Activity.RESULT_OK),
						ClassParameter.from(Intent.class, answer),
						ClassParameter.from(String.class, "user"));
			}
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(screen).getNextStartedActivity();
			if (next != null && next.getComponent() == null)
				next = null; // the permission request itself
			Thread.sleep(100);
		}
		while (next != null) {
			System.out.println("Screen: " + next.getComponent().getClassName());
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			next = shadowOf(screen).getNextStartedActivity();
		}
		System.out.println("Ended on: " + screen.getClass().getName() + " - " + screen.getTitle());
	}
}

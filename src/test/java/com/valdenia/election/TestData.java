package com.valdenia.election;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

import com.valdenia.election.db.DBConnection;
import com.valdenia.election.db.VoterDao;

/**
 * Creates the app's database through its own schema and lets a test change rows in it.
 */
public final class TestData {

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The shipped database, with its labels loaded as SplashScreen loads them. */
	public static void createDatabase() throws Exception {
		new DBConnection(context()).createDataBase();
		new VoterDao(context()).initializeLanguageAndLable();
	}

	/** Background tasks run at once; their results arrive with {@link #idle()}. */
	public static void runTasksAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Builds and shows the screen an intent names, as the host would start it. */
	public static android.app.Activity start(android.content.Intent intent) throws Exception {
		android.app.Activity screen = org.robolectric.Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent).setup().get();
		idle();
		return screen;
	}

	/** Opens the Settings entry with this label; returns the screen it starts, shown, or Settings when it starts none. */
	public static android.app.Activity settingsEntry(String label) throws Exception {
		com.valdenia.election.settings.SettingsActivity settings = org.robolectric.Robolectric
				.buildActivity(com.valdenia.election.settings.SettingsActivity.class).setup().get();
		android.widget.ListView list = (android.widget.ListView) settings.findViewById(R.id.listsListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i).equals(label))
				list.performItemClick(null, i, i);
		android.content.Intent next = shadowOf(settings).getNextStartedActivity();
		return next == null ? settings : start(next);
	}

	/** Types the text into the latest dialog's field and presses its positive button. */
	public static void answer(String text) {
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Waits up to five seconds for work on other threads. */
	public static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A voter of assembly 12, part 1, booth 1 in Village A, with the same local and English names;
	 * more columns follow as name, value pairs.
	 */
	public static void voter(int id, String last, String first, String middle, Object... more) {
		ContentValues v = new ContentValues();
		v.put("id", id);
		v.put("srno", id);
		v.put("draft_srno", id);
		v.put("assembly_no", 12);
		v.put("part_no", 1);
		v.put("booth_no", 1);
		v.put("boothid", 1);
		v.put("vcardid", "ABC" + id);
		v.put("full_name", last + " " + first + " " + middle);
		v.put("sex", "M");
		v.put("age", 30);
		v.put("house_no", "1");
		for (String p : new String[] { "l_", "e_" }) {
			v.put(p + "last_name", last);
			v.put(p + "first_name", first);
			v.put(p + "middle_name", middle);
			v.put(p + "village", "Village A");
			v.put(p + "address", "Main Road");
			v.put(p + "boothaddress", "School");
			v.put(p + "assemblyname", "Assembly");
		}
		for (int i = 0; i < more.length; i += 2)
			v.put((String) more[i], String.valueOf(more[i + 1]));
		SQLiteDatabase db = new DBConnection(context()).openDataBase();
		db.insert("voters", null, v);
		db.close();
	}

	public static String value(String sql, Object... args) {
		SQLiteDatabase db = new DBConnection(context()).openDataBase();
		try {
			return android.database.DatabaseUtils.stringForQuery(db, sql, toStrings(args));
		} finally {
			db.close();
		}
	}

	private static String[] toStrings(Object[] args) {
		String[] s = new String[args.length];
		for (int i = 0; i < args.length; i++)
			s[i] = String.valueOf(args[i]);
		return s;
	}

	public static void sql(String sql, Object... args) {
		SQLiteDatabase db = new DBConnection(context()).openDataBase();
		db.execSQL(sql, args);
		db.close();
	}
}

package com.valdenia.election;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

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

	public static void sql(String sql, Object... args) {
		SQLiteDatabase db = new DBConnection(context()).openDataBase();
		db.execSQL(sql, args);
		db.close();
	}
}

package com.valdenia.election.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the app's election database. createDataBase builds it from the schema asset the first
 * time; openDataBase never creates it and hands out a new connection on each call, which the
 * caller closes.
 */
public class DBConnection {

	public static final String DB_NAME = "election.db";
	private static final String SCHEMA_ASSET = "schema.sql";

	private final Context context;
	private SQLiteDatabase db;

	public DBConnection(Context context) {
		this.context = context;
	}

	public static File getDatabaseFile(Context context) {
		return context.getDatabasePath(DB_NAME);
	}

	/**
	 * Returns true when the database already exists, false when it was created now.
	 */
	public boolean createDataBase() throws IOException {
		File file = getDatabaseFile(context);
		if (file.exists())
			return true;
		file.getParentFile().mkdirs();
		String schema = readAsset(SCHEMA_ASSET);
		SQLiteDatabase newDb = SQLiteDatabase.openOrCreateDatabase(file, null);
		try {
			newDb.beginTransaction();
			for (String statement : schema.split(";\\s*\n"))
				if (!statement.trim().isEmpty())
					newDb.execSQL(statement);
			newDb.setTransactionSuccessful();
		} catch (SQLException e) {
			newDb.endTransaction();
			newDb.close();
			file.delete();
			throw new IOException("Database not created", e);
		}
		newDb.endTransaction();
		newDb.close();
		return false;
	}

	/**
	 * Throws when the database does not exist yet.
	 */
	public SQLiteDatabase openDataBase() {
		db = SQLiteDatabase.openDatabase(getDatabaseFile(context).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		return db;
	}

	public void close() {
		if (db != null && db.isOpen())
			db.close();
	}

	private String readAsset(String name) throws IOException {
		InputStream in = context.getAssets().open(name);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0)
				out.write(buffer, 0, read);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}

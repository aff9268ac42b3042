package com.valdenia.election.db;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the election database file to a backup file and back.
 */
public class DBConnectionForBackup {

	private final Context context;

	public DBConnectionForBackup(Context context) {
		this.context = context;
	}

	public void backup(String outFilePath) throws IOException {
		copy(DBConnection.getDatabaseFile(context), new File(outFilePath));
	}

	/**
	 * Puts the backup in place of the database as a new file, so connections opened afterwards
	 * read the restored data.
	 */
	public void restore(String inFilePath) throws IOException {
		File backup = new File(inFilePath);
		if (!backup.isFile())
			throw new FileNotFoundException(inFilePath);
		File dbFile = DBConnection.getDatabaseFile(context);
		File restored = new File(dbFile.getPath() + ".restore");
		copy(backup, restored);
		new File(dbFile.getPath() + "-journal").delete();
		dbFile.delete();
		if (!restored.renameTo(dbFile))
			throw new IOException("Cannot restore " + inFilePath);
	}

	private void copy(File from, File to) throws IOException {
		to.getParentFile().mkdirs();
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(to);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0)
				out.write(buffer, 0, read);
		} finally {
			in.close();
			out.close();
		}
	}
}

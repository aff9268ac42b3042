/*
 * Browses folders, starting from the currentpath extra. show makes a folder current, lists its
 * names sorted with .. first unless it has no parent, and refreshes the adapter. A tap resolves
 * the name against current: a folder is opened, and any other entry returns the current folder and
 * the file name with RESULT_OK.
 */
package com.valdenia.fileexplorer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valdenia.election.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the folder given as "currentpath"; a tapped folder is opened, ".." goes up, and a tapped
 * file is returned as "GetPath" (its folder) and "GetFileName".
 */
public class FileChooser extends Activity {

	private File current;
	/**
	 * Backs the adapter directly, so show must change it in place and then notify the adapter.
	 */
	private final ArrayList<String> entries = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_chooser);
		ListView list = (ListView) findViewById(R.id.fileList);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, entries);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = entries.get(position);
				// Maps .. to the parent of current, which exists because show adds .. only when
				// there is one.
				File chosen = name.equals("..") ? current.getParentFile() : new File(current, name);
				if (chosen.isDirectory()) {
					show(chosen);
				} else {
					Intent result = new Intent();
					result.putExtra("GetPath", current.getPath());
					result.putExtra("GetFileName", chosen.getName());
					setResult(RESULT_OK, result);
					finish();
				}
			}
		});
		show(new File(getIntent().getStringExtra("currentpath")));
	}

	private void show(File folder) {
		current = folder;
		((TextView) findViewById(R.id.currentPath)).setText(folder.getPath());
		entries.clear();
		if (folder.getParentFile() != null)
			entries.add("..");
		// list returns null for a path that is not a readable folder, which then shows only the ..
		// entry.
		String[] names = folder.list();
		if (names != null) {
			Arrays.sort(names);
			entries.addAll(Arrays.asList(names));
		}
		adapter.notifyDataSetChanged();
	}
}

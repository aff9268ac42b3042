/*
 * Edits print preferences: which fields appear, which of three printers is used, how many empty
 * lines follow a print, and a custom header image. The header image is kept as slipheader.png in
 * an app-specific folder on external storage. onCreate loads every control from the inherited
 * settings preferences, and each checkbox, radio and the seek bar then write back through
 * saveSetting from their own callbacks. While isAcharsanhita reports true, the candidate, party,
 * symbol and header toggles are forced off, and their handlers refuse to turn them back on. An
 * image picked in the system chooser is previewed scaled to the screen width and saved unscaled as
 * the header file.
 */
package com.valdenia.election.settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.db.VoterDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PrintSettingsActivity extends BaseActivity {
	/**
	 * Request code that onActivityResult checks to recognise the result of the picker started by
	 * chooseImage.
	 */
	private int PICK_IMAGE_REQUEST = 1;
	private ImageView imageView;
	private Button btnHeaderImage;
	private CheckBox chkDescription, chkBooth, chkCandidateName, chkParty, chkSymbol, chkHeaderImage;

	/**
	 * Fixed header location, election/.<appId>/slipheader.png under external storage; it is set in
	 * onCreate and shared by the preview, the picker result and deleteImage.
	 */
	private File headerImageFile;
	private VoterDao voterDao = null;
	private RadioButton rbPrinter1, rbPrinter2, rbPrinter3;
	private RadioGroup radioPrinter;
	private SeekBar simpleSeekBar;
	private TextView txtEmptyLines, tvAcharSanhita;
	private LinearLayout llSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_settings);
		setActionBarTitle(rajyogLabels.get("print_setting"), R.layout.titleview);

		voterDao = new VoterDao(this.getApplicationContext());
		appInfo = voterDao.getApplicationInformation();
		imageView = (ImageView) findViewById(R.id.imageView2);
		chkDescription = (CheckBox) findViewById(R.id.chkDescription);
		chkBooth = (CheckBox) findViewById(R.id.chkBooth);
		chkCandidateName = (CheckBox) findViewById(R.id.chkCandidateName);
		chkParty = (CheckBox) findViewById(R.id.chkParty);
		chkSymbol = (CheckBox) findViewById(R.id.chkSymbol);
		chkHeaderImage = (CheckBox) findViewById(R.id.chkHeaderImage);
		rbPrinter1 = (RadioButton) findViewById(R.id.printer1);
		rbPrinter2 = (RadioButton) findViewById(R.id.printer2);
		rbPrinter3 = (RadioButton) findViewById(R.id.printer3);
		radioPrinter = (RadioGroup) findViewById(R.id.radioPrinter);
		btnHeaderImage = (Button) findViewById(R.id.btnHeaderImage);
		simpleSeekBar = (SeekBar) findViewById(R.id.simpleSeekBar);
		txtEmptyLines = (TextView) findViewById(R.id.txtEmptyLines);
		llSettings = (LinearLayout) findViewById(R.id.llSettings);

		// Each toggle defaults to checked when its key was never saved; the keys match the ones
		// the Update methods write.
		chkDescription.setChecked(settings.getBoolean("chkDescription", true));
		chkBooth.setChecked(settings.getBoolean("chkBooth", true));
		chkCandidateName.setChecked(settings.getBoolean("chkCandidateName", true));
		chkParty.setChecked(settings.getBoolean("chkParty", true));
		chkSymbol.setChecked(settings.getBoolean("chkSymbol", true));
		chkHeaderImage.setChecked(settings.getBoolean("chkHeaderImage", true));
		tvAcharSanhita = (TextView) findViewById(R.id.tvAcharSanhita);
		
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Creates the app folder up front so the picker result can open a FileOutputStream on
		// headerImageFile with its parent directory already in place.
		new File(Environment.getExternalStorageDirectory() + "/election/" + "." + appInfo.getAppId()).mkdirs();
		headerImageFile = new File(Environment.getExternalStorageDirectory() + "/election/" + "." + appInfo.getAppId() + "/" + "slipheader.png");

		// Without a saved file the ImageView keeps whatever image the layout gives it.
		if (headerImageFile.exists()) {

			Bitmap bitmap = BitmapFactory.decodeFile(headerImageFile.getAbsolutePath());
			Bitmap scaledBitmap = PrintSettingsActivity.ScaleBitmap(bitmap, getBitmapScalingFactor(bitmap));
			imageView.setImageBitmap(scaledBitmap);
		}

		// The printer choice is stored as the string "1", "2" or "3", with "2" as the default; any
		// other stored value leaves all three radios unchecked.
		String printer = settings.getString("printer", "2");
		if (printer.equals("1"))
			rbPrinter1.setChecked(true);

		if (printer.equals("2"))
			rbPrinter2.setChecked(true);

		if (printer.equals("3"))
			rbPrinter3.setChecked(true);

		// If the check throws, the stack trace is printed and the printer group stays visible.
		try {
			if (!appInfo.isBluetoothPrint())
				radioPrinter.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Only the on-screen boxes are cleared here and nothing is saved, so the stored values
		// show again once isAcharsanhita turns false.
		if (isAcharsanhita()) {

			llSettings.setEnabled(false);
			tvAcharSanhita.setVisibility(View.VISIBLE);
			
			chkCandidateName.setChecked(false);
			chkParty.setChecked(false);
			chkSymbol.setChecked(false);
			chkHeaderImage.setChecked(false);
		}
		
		// Reads the "settings" preferences file directly; the header picker button is made visible
		// only when this flag is true, otherwise it keeps the layout's visibility.
		if (getSharedPreferences("settings", MODE_PRIVATE).getBoolean("is_allow_slip_header_change_in_mobile", false))
			btnHeaderImage.setVisibility(View.VISIBLE);

		// Progress is tracked on every change but saved only when the drag ends, so one drag
		// stores one value.
		simpleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progressChangedValue = 0;

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				progressChangedValue = progress;
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {

				txtEmptyLines.setText("Empty Lines After Print - " + progressChangedValue);
				saveSetting("emptylines", progressChangedValue);

			}
		});
		// This runs after the listener is attached, so setProgress fires onProgressChanged with
		// fromUser false; that updates the tracked value but saves nothing. The label is written
		// here because onStopTrackingTouch does not run. The default is 2 empty lines.
		simpleSeekBar.setProgress(settings.getInt("emptylines", 2));
		txtEmptyLines.setText("Empty Lines After Print - " + simpleSeekBar.getProgress());

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Opens a system chooser for any image type; the picked image arrives in onActivityResult
	 * under PICK_IMAGE_REQUEST, and a failure to start is only logged.
	 */
	public void chooseImage(View v) {
		try {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A radio group allows only one checked button, so at most one of the three saves runs per
	 * call.
	 */
	public void selectPrinter(View v) {

		if (rbPrinter1.isChecked()) {
			saveSetting("printer", "1");
			Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_LONG).show();
		}

		if (rbPrinter2.isChecked()) {
			saveSetting("printer", "2");
			Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_LONG).show();
		}

		if (rbPrinter3.isChecked()) {
			saveSetting("printer", "3");
			Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Removes the stored header and shows the bundled print_header drawable in its place.
	 */
	public void deleteImage(View v) {
		try {

			headerImageFile.delete();
			Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
			imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.print_header));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without a URI, falls through with no change.
		if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri uri = data.getData();
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

				// The preview gets a copy scaled to the screen width, while the file below
				// receives the original full-size bitmap as PNG.
				Bitmap scaledBitmap = PrintSettingsActivity.ScaleBitmap(bitmap, getBitmapScalingFactor(bitmap));
				imageView.setImageBitmap(scaledBitmap);

				// A write failure is told instead of Saved.
				try {
					FileOutputStream out = new FileOutputStream(headerImageFile);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Not Saved! Please Retry", Toast.LENGTH_LONG).show();
					return;
				}

				Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_LONG).show();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fits the image to the display width minus the ImageView's left and right margins. Example: a
	 * 1080 px display with margins 20 and 20 and a 520 px wide bitmap gives 1040 / 520 = 2.0. The
	 * cast requires the ImageView's parent to be a LinearLayout.
	 */
	private float getBitmapScalingFactor(Bitmap in) {
		int width = getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		int paddingLayoutLeftRight = (lp.leftMargin + lp.rightMargin);
		int targetWidth = width - paddingLayoutLeftRight;
		return (float) ((float) targetWidth / (float) in.getWidth());
	}

	/**
	 * Multiplies both sides by the factor and truncates to int, so the aspect ratio is kept. For
	 * example, 520 x 200 at 2.0 becomes 1040 x 400, and a width of 301 at 0.5 becomes 150.
	 */
	public static Bitmap ScaleBitmap(Bitmap in, float scalingFactor) {
		int heightFinal = (int) (in.getHeight() * scalingFactor);
		int widthFinal = (int) (in.getWidth() * scalingFactor);
		return Bitmap.createScaledBitmap(in, widthFinal, heightFinal, true);
	}

	/**
	 * Saves under chkDescription, the key onCreate reads for this box.
	 */
	public void UpdateFlageElectionName(View view) {
		saveSetting("chkDescription", chkDescription.isChecked());
		Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_LONG).show();
	}

	public void UpdateFlagBooth(View view) {
		saveSetting("chkBooth", chkBooth.isChecked());
		Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_LONG).show();
	}

	/**
	 * While isAcharsanhita is true, the tapped box is unchecked again and nothing is saved; the
	 * same guard repeats in the party, symbol and header handlers below.
	 */
	public void UpdateFlageCandidateName(View view) {
		if (isAcharsanhita()) {
			Toast.makeText(getApplicationContext(), "Cannot enable - आचार संहिता / Modal Of Conduct is active", Toast.LENGTH_LONG).show();
			CheckBox cb = (CheckBox) view;
			cb.setChecked(false);
			return;
		}
		saveSetting("chkCandidateName", chkCandidateName.isChecked());
		Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_LONG).show();
	}

	public void UpdateFlageParty(View view) {
		if (isAcharsanhita()) {
			Toast.makeText(getApplicationContext(), "Cannot enable - आचार संहिता / Modal Of Conduct is active", Toast.LENGTH_LONG).show();
			CheckBox cb = (CheckBox) view;
			cb.setChecked(false);
			return;
		}
		saveSetting("chkParty", chkParty.isChecked());
		Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_LONG).show();
	}

	public void UpdateFlageSymbol(View view) {
		if (isAcharsanhita()) {
			Toast.makeText(getApplicationContext(), "Cannot enable - आचार संहिता / Modal Of Conduct is active", Toast.LENGTH_LONG).show();
			CheckBox cb = (CheckBox) view;
			cb.setChecked(false);
			return;
		}
		saveSetting("chkSymbol", chkSymbol.isChecked());
		Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_LONG).show();
	}

	public void UpdatePrintHeader(View view) {
		if (isAcharsanhita()) {
			Toast.makeText(getApplicationContext(), "Cannot enable - आचार संहिता / Modal Of Conduct is active", Toast.LENGTH_LONG).show();
			CheckBox cb = (CheckBox) view;
			cb.setChecked(false);
			return;
		}
		saveSetting("chkHeaderImage", chkHeaderImage.isChecked());
		Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_LONG).show();
	}
}

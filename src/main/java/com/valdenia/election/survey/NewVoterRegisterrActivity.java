/*
 * Form screen that both registers and edits one new-voter record. The "action" extra of the
 * starting intent picks the mode. In edit mode onCreate loads the record for the "id" extra
 * through VoterDao, fills every field and matches the gender spinner by its text; save then
 * updates instead of inserting, and the delete control becomes visible. The date of birth comes
 * from a DatePickerDialog opened by the image button, and the colour comes from a dialog of
 * buttons built from the colors list. Both write into fields that save later reads, and colour
 * names double as color resource names found with getIdentifier.
 */
package com.valdenia.election.survey;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.crashreport.ExceptionHandler;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.NewVoter;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewVoterRegisterrActivity extends BaseActivity implements View.OnClickListener {
	private EditText txtName;
	private EditText txtVillage;
	private EditText txtAddress;
	private EditText txtMobileNo;
	private EditText txtRemark;
	private EditText txtAge;
	private EditText txtEducation;
	private Spinner spinnerGender;
	private TextView dob;
	private TextView btnDelete;
	private Button btnSave;
	private Button btnColor;
	private ImageButton ib;
	private VoterDao voterDao;
	private String action;
	private String id;
	/**
	 * Colour name handed to the DAO on save. It starts as "white", so a new voter saved without
	 * opening the colour dialog is stored as white; edit mode replaces it with the stored colour,
	 * and changeColor replaces it with the user's choice.
	 */
	private String selectedColor = "white";
	private EditText txtWardGat;

	/**
	 * Initial date for the date picker, set to today in onCreate; month is zero-based, as
	 * Calendar.MONTH returns and DatePickerDialog expects.
	 */
	private int year;
	private int month;
	private int day;
	private Calendar cal;
	/**
	 * Pairs for the colour dialog: the name, lowercased, is looked up as a color resource, and the
	 * value is the text shown on the button and stored on save.
	 */
	private ArrayList<NameValuePair> colors;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs ExceptionHandler as the default handler for uncaught exceptions before the
		// layout is inflated, so failures during the rest of setup reach it too.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		setContentView(R.layout.activity_new_voter_registration);
		setActionBarTitle(rajyogLabels.get("advance_search"),
				R.layout.titleview);
		txtName = (EditText) findViewById(R.id.txtName);
		txtVillage = (EditText) findViewById(R.id.txtVillage);
		txtAddress = (EditText) findViewById(R.id.txtAddress);
		txtMobileNo = (EditText) findViewById(R.id.txtMobileNo);
		txtRemark = (EditText) findViewById(R.id.txtRemark);
		dob = (TextView) findViewById(R.id.dob);
		btnDelete = (TextView) findViewById(R.id.btnDelete);
		spinnerGender = (Spinner) findViewById(R.id.spinnerGender);
		txtAge = (EditText) findViewById(R.id.txtAge);
		txtEducation = (EditText) findViewById(R.id.txtEducation);
		txtWardGat = (EditText) findViewById(R.id.txtWardGat);
		btnColor = (Button) findViewById(R.id.btnColor);
		ib = (ImageButton) findViewById(R.id.dob1);
		ib.setOnClickListener(this);
		cal = Calendar.getInstance();
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);
		ib.setOnClickListener(this);
		btnSave = (Button) findViewById(R.id.btnSave);
		voterDao = new VoterDao(getApplicationContext());
		Intent intent = getIntent();
		// "edit" loads an existing record; NewVotersActivity passes "new" when opening a blank
		// form.
		action = intent.getStringExtra("action");
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getApplicationContext(), R.array.gender,
				android.R.layout.simple_spinner_item);

		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinnerGender.setAdapter(adapter);
		if (action.equals("edit")) {
			btnSave.setText("Update");
			btnDelete.setVisibility(View.VISIBLE);
			id = getIntent().getStringExtra("id");
			// The id from the intent is kept in the field because update and delete both use it
			// later.
			NewVoter vInfo = voterDao.getNewVoterInfo(id);

			txtName.setText(vInfo.getName());
			txtVillage.setText(vInfo.getVillage());
			txtAddress.setText(vInfo.getAddress());
			txtMobileNo.setText(vInfo.getMobile_no());
			txtRemark.setText(vInfo.getRemark());
			dob.setText(vInfo.getDob());
			txtAge.setText(vInfo.getAge());
			txtEducation.setText(vInfo.getEducation());
			txtWardGat.setText(vInfo.getWardGat());
			btnColor.setText(vInfo.getColor());
			selectedColor = vInfo.getColor();
			// Resolves the stored colour name, lowercased, to a color resource by name. For
			// example, "Red" looks up a color resource named red, and the button is painted with
			// it.
			btnColor.setBackgroundColor(getResources().getColor(getResources()
					.getIdentifier(vInfo.getColor().toLowerCase(), "color",
							getPackageName())));
			// Selects the spinner entry whose text equals the stored gender; if none matches, the
			// spinner stays on its first entry.
			for (int i = 0; i < spinnerGender.getCount(); i++) {
				if (spinnerGender.getItemAtPosition(i)
						.equals(vInfo.getGender())) {
					spinnerGender.setSelection(i);
				}
			}
		}

		colors = new ArrayList<NameValuePair>();
		colors.add(new BasicNameValuePair("red", "red"));
		colors.add(new BasicNameValuePair("green", "green"));
		colors.add(new BasicNameValuePair("yellow", "yellow"));
		colors.add(new BasicNameValuePair("blue", "blue"));
		colors.add(new BasicNameValuePair("white", "white"));
	}

	/**
	 * Validates the form, then inserts or updates depending on action. Both DAO calls take the
	 * same field order: name, village, address, mobile, remark, dob, education, age, gender,
	 * colour, ward. Any exception is printed and swallowed, so no toast appears if the failure
	 * happens before one is shown.
	 */
	public void save(View v) {
		try {

			// Name, village, address and mobile number are required. An empty one shows a toast
			// and returns before any database call; text made only of spaces passes this check.
			if (txtName.getText().toString().equals("")
					|| txtVillage.getText().toString().equals("")
					|| txtAddress.getText().toString().equals("")
					|| txtMobileNo.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(),
						"Please fill all information", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			boolean saved = false;
			if (action.equals("edit")) {
				saved = voterDao.updateNewVoter(id, txtName.getText()
						.toString(), txtVillage.getText().toString(),
						txtAddress.getText().toString(), txtMobileNo.getText()
								.toString(), txtRemark.getText().toString(),
						dob.getText().toString(), txtEducation.getText()
								.toString(),
						txtAge.getText().toString(), spinnerGender
								.getSelectedItem().toString(), selectedColor,txtWardGat
								.getText().toString());
			} else {
				// A new record passes null as the first argument, where the edit branch passes the
				// loaded id.
				saved = voterDao.registerNewVoter(null, txtName.getText()
						.toString(), txtVillage.getText().toString(),
						txtAddress.getText().toString(), txtMobileNo.getText()
								.toString(), txtRemark.getText().toString(),
						dob.getText().toString(), txtEducation.getText()
								.toString(),
						txtAge.getText().toString(), spinnerGender
								.getSelectedItem().toString(), selectedColor,txtWardGat.getText().toString());
			}

			if (saved) {
				Toast.makeText(getApplicationContext(), "Saved Successfully",
						Toast.LENGTH_SHORT).show();
				// After a new entry the form, colour included, is reset for the next voter. In
				// edit mode the fields keep their values.
				if (!action.equals("edit")) {
					txtName.setText("");
					txtVillage.setText("");
					txtAddress.setText("");
					txtMobileNo.setText("");
					txtRemark.setText("");
					dob.setText("");
					txtAge.setText("");
					txtEducation.setText("");
					// Position 0 returns gender to the first entry of R.array.gender.
					spinnerGender.setSelection(0);
					btnColor.setText("white");
					// Text, background and selectedColor are reset together so the next save
					// stores white and the button shows it.
					btnColor.setBackgroundColor(Color.WHITE);
					selectedColor = "white";
					txtWardGat.setText("");
				}
			} else {
				Toast.makeText(getApplicationContext(), "Not Saved",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for confirmation first. Only the Delete button removes the record with the id loaded in
	 * edit mode, and then it closes the screen; NewVotersActivity reloads its list in onResume.
	 * Cancel only dismisses the dialog.
	 */
	public void delete(View v) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Confirm");
		alert.setMessage("Are U Sure To Delete ?");

		// Setting Positive "Delete" Btn
		alert.setPositiveButton("Delete",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						voterDao.deleteNewVoter(id);
						Toast.makeText(getApplicationContext(),
								"Deleted Successfully", Toast.LENGTH_SHORT)
								.show();
						finish();
					}
				});

		// Setting Negative "Cancel" Btn
		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// Showing Alert Dialog
		alert.show();
	}
	
	@Override
	public void onClick(View v) {
		// The date image button is the only view given this listener, so any click opens dialog 0,
		// the date picker.
		showDialog(0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id builds a date picker starting at the date taken in onCreate; the id
		// parameter shadows the record id field.
		return new DatePickerDialog(this, datePickerListener, year, month, day);
	}

	/**
	 * Three-letter month names, indexed by the zero-based month the picker reports.
	 */
	String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
			"Aug", "Sep", "Oct", "Nov", "Dec" };

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// Formats the date as day-Mon-year; for example day 5, month 2 and year 1990 give
			// "5-Mar-1990". This text is what save stores as dob.
			dob.setText(selectedDay + "-" + months[selectedMonth] + "-"
					+ selectedYear);
		}
	};

	/**
	 * Builds a dialog at run time with one button per entry of colors, each painted with its
	 * resource colour. Tapping a button copies its value into btnColor and selectedColor and then
	 * dismisses the dialog.
	 */
	public void changeColor(View v) {
		// Declared final so the button listeners created in the loop can dismiss it.
		final AlertDialog alert = new AlertDialog.Builder(this).create();

		// create a Linear Layout
		LinearLayout layout = new LinearLayout(this);

		// set orientation
		layout.setOrientation(LinearLayout.VERTICAL);

		// set Layout Parameters
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// Create a colored Button for each color, setText, Typeface
		// and an onClickListener that selects it
		for (int i = 0; i < colors.size(); i++) {
			final NameValuePair c = colors.get(i);
			Button button = new Button(this);
			button.setText(c.getValue());
			button.setTypeface(getTypeface());
			// The resource id is looked up once per button and captured, so the click handler
			// reuses it; this local id shadows the record id field.
			final int id = getResources().getIdentifier(
					c.getName().toLowerCase(), "color", getPackageName());
			button.setBackgroundColor(getResources().getColor(id));
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Select the color and close the parent DialogBox
					btnColor.setText(c.getValue());
					selectedColor = c.getValue();
					btnColor.setBackgroundColor(getResources().getColor(id));
					alert.dismiss();
				}
			});
			// add to layout
			layout.addView(button);
		}

		// add layout to View
		alert.setView(layout);

		// show alert dialog
		alert.show();
	}
}

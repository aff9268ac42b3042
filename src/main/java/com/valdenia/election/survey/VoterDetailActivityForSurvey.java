/*
 * Shows one voter record, found by the "id" intent extra, and lets a surveyor edit its survey
 * fields. Each edit writes a single column through VoterDao.updateColumn, then updates the cached
 * VoterBean and the matching view, so screen, bean and database stay in step. onCreate binds the
 * views and loads app info, the voter and the color list, starts SpinnerLoadTask, registers
 * listeners and only then calls displayVoter, which reads all of those. Changes the calling list
 * needs (dead, extra checks, color, important) also go into a shared returnIntent with result code
 * 1. Other buttons open SearchVoterActivity with SQL condition fragments, or compose SMS, WhatsApp
 * and email text from labels, app info and settings.
 */
package com.valdenia.election.survey;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.CastBean;
import com.valdenia.election.model.ProfesionBean;
import com.valdenia.election.model.VoterBean;
import com.valdenia.election.searchvoter.SearchVoterActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Implements View.OnClickListener only for the date-of-birth image button. The public methods that
 * take a View are not called from this class; they are click handlers reached from outside it.
 */
public class VoterDetailActivityForSurvey extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the contact pick whose number is saved as the first mobile number.
	 */
	private static final int PICK_CONTACT1 = 1;
	/**
	 * Request code for the contact pick whose number is saved as the second mobile number.
	 */
	private static final int PICK_CONTACT2 = 2;
    /**
     * Request code used when SearchVoterActivity is started; onActivityResult does nothing for it.
     */
    private static final int PICK_COLOR = 3;
	/**
	 * Request code of the WhatsApp image share; its return triggers deleteContact for the
	 * temporary contact that addContact created.
	 */
	private static final int WHATSAPPCODE = 7;
	private String langPref;
	private TextView voterName;
	private TextView ageSex;
	private TextView voterAddress;
	private TextView village;
	private TextView houseNo;
	private TextView voterCard;
    private TextView extraInfo1;
    private TextView extraInfo2;
    private TextView extraInfo3;
    private TextView extraInfo4;
    private TextView extraInfo5;
    private RadioButton extra1checkYes;
    private RadioButton extra1checkNo;
    private RadioButton extra2checkYes;
    private RadioButton extra2checkNo;

	private TextView phoneNumber1, phoneNumber2;
	private TextView newAddress;
	private RadioButton mrutYes, mrutNo;
	private ToggleButton toggleStarVoter;
	private VoterBean voterBean;
	private ImageButton ib;
	private Calendar cal;
	private int day;
	private int month;
	private int year;
	private TextView dob;
	private TextView assemblyname;
	/**
	 * Separator line placed between the header, each voter block and the footer of WhatsApp slips.
	 */
	private String whatsappLine = "--------------------------";
	/**
	 * Voter key read from the launching intent and passed to VoterDao.getVoterInfo.
	 */
	private String id;
    public VoterDao voterDao;
	/**
	 * Created once and reused, so each setResult(1, returnIntent) call carries every extra put so
	 * far, such as dead, color and important together.
	 */
	private Intent returnIntent;
	private Spinner castSpinner, professionSpinner;
	private ImageView voterImage;
	private Button btnColor;
	private ArrayList<NameValuePair> colors;
	private ToggleButton votedToggle;
	private LinearLayout lassemblyMapping;
	private TextView assemblyMapping;
	private TextView txtProfession;
	private TextView demands;
	private TextView emailid;
	private TextView society;
	private TextView flatNo;
	private TextView castName;
	private TextView votingCenter;
	private LinearLayout llgat;
	private LinearLayout llgan;
	private TextView gat;
	private TextView gan;
	private TextView srNo;
	private TextView yadino;
	/**
	 * Voters rendered into a WhatsApp slip; ShareWhatsapSlip clears or replaces it on every call.
	 */
	private ArrayList<VoterBean> votersForPrint = new ArrayList<>();
	/**
	 * Read once in onCreate; when true it suppresses candidate details, the closing message and
	 * the slip header image in shared text.
	 */
	private boolean isAcharSanhita;
	/**
	 * Read once from the "settings" preferences (default false); when true it suppresses
	 * candidate, party and symbol lines in shared text.
	 */
	private boolean isDontShareCandidateInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey_voter_detail);
		setTypeFace();
		setActionBarTitle(rajyogLabels.get("voter_info"), R.layout.titleview);
		castSpinner=(Spinner) findViewById(R.id.castSpinner);
		professionSpinner=(Spinner) findViewById(R.id.professionSpinner);
		voterImage = (ImageView) findViewById(R.id.voterImage);
		voterName = (TextView) findViewById(R.id.voterName);
        srNo = (TextView) findViewById(R.id.srNo);
        yadino = (TextView) findViewById(R.id.yadino);
        village = (TextView) findViewById(R.id.village);
		ageSex = (TextView) findViewById(R.id.age_sex);
        gat = (TextView) findViewById(R.id.gat);
        gan = (TextView) findViewById(R.id.gan);
		voterAddress = (TextView) findViewById(R.id.voterAddress);
		houseNo = (TextView) findViewById(R.id.houseNo);
		voterCard = (TextView) findViewById(R.id.voterCard);
		assemblyMapping = (TextView) findViewById(R.id.assemblyMapping);
        votingCenter = (TextView)findViewById(R.id.votingCenter);
		phoneNumber1 = (TextView) findViewById(R.id.phoneMumber);
		phoneNumber2 = (TextView) findViewById(R.id.phoneother);
		assemblyname = (TextView) findViewById(R.id.assemblyname);
		btnColor = (Button) findViewById(R.id.color);
		txtProfession = (TextView) findViewById(R.id.prof);
		newAddress = (TextView) findViewById(R.id.newaddress);
		demands = (TextView) findViewById(R.id.demands);
		emailid = (TextView) findViewById(R.id.emailid);
        dob = (TextView) findViewById(R.id.dob);
		society = (TextView) findViewById(R.id.society);
		flatNo = (TextView) findViewById(R.id.flatNo);
        extraInfo1 = (TextView) findViewById(R.id.extraInfo1);
        extraInfo2 = (TextView) findViewById(R.id.exiraInfo2);
        extraInfo3 = (TextView) findViewById(R.id.exiraInfo3);
        extraInfo4 = (TextView) findViewById(R.id.exiraInfo4);
        extraInfo5 = (TextView) findViewById(R.id.exiraInfo5);
        extra1checkNo = (RadioButton) findViewById(R.id.extracheckNO);
        extra1checkYes = (RadioButton) findViewById(R.id.extracheckYES);
        extra2checkNo = (RadioButton) findViewById(R.id.extracheck2NO);
        extra2checkYes = (RadioButton) findViewById(R.id.extracheck2YES);
		castName = (TextView) findViewById(R.id.castt);
		mrutYes = (RadioButton) findViewById(R.id.mrutYes);
		mrutNo = (RadioButton) findViewById(R.id.mrutNo);
		toggleStarVoter = (ToggleButton) findViewById(R.id.toggleStarVoter);
		votedToggle = (ToggleButton) findViewById(R.id.votedToggle);
		// Must be read before getVoterInfo below, which loads the bean every handler depends on.
		id = getIntent().getStringExtra("id");
		langPref = LANG_PREF;
		returnIntent = new Intent();
		ib = (ImageButton) findViewById(R.id.dob1);
		ib.setOnClickListener(this);

		// Today's date becomes the initial date of the picker built in onCreateDialog.
		cal = Calendar.getInstance();
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);
		ib.setOnClickListener(this);
		mrutNo.setText(rajyogLabels.get("no"));
		mrutYes.setText(rajyogLabels.get("yes"));
        extra1checkNo.setText(rajyogLabels.get("no"));
        extra1checkYes.setText(rajyogLabels.get("yes"));
        extra2checkNo.setText(rajyogLabels.get("no"));
        extra2checkYes.setText(rajyogLabels.get("yes"));
        // The DAO must exist before app info, the voter and the colors are read on the following
        // lines.
        voterDao = new VoterDao(getApplicationContext());
		appInfo = voterDao.getApplicationInformation();
		voterBean = voterDao.getVoterInfo(id);

		// Each pair's name is both the stored color key and, lowercased, the name of a color
		// resource; its value is the button text. displayVoter and changeColor both iterate this
		// list.
		colors = voterDao.getColors();
        // Runs off the UI thread, so the cast and profession spinners fill only after displayVoter
        // has already run.
        new SpinnerLoadTask().execute();
		// Every change writes "Yes" or "No" to the voted column at once. Since this listener is
		// registered before displayVoter, the setChecked(true) there also fires it and rewrites
		// "Yes".
		votedToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					voterDao.updateColumn(voterBean.getId(), "voted", "Yes");
				}
				else
				{
					voterDao.updateColumn(voterBean.getId(), "voted", "No");
				}
			}
		});
        // Only the Yes buttons carry listeners. The handlers read the Yes state, so checking or
        // unchecking Yes both write the matching value. Because these listeners are registered
        // before displayVoter, its setChecked calls fire them whenever they change a Yes button's
        // state, which also sets result 1.
        mrutYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                changeMrut(null);
            }
        });
        extra1checkYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				extracheck1(null);
            }
        });
        extra2checkYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                extracheck2(null);
            }
        });
		llgat=(LinearLayout)findViewById(R.id.llgat);
		llgan=(LinearLayout)findViewById(R.id.llgan);
		lassemblyMapping=(LinearLayout)findViewById(R.id.lassemblyMapping);
		// Cached here so the share methods need not query it again for each message.
		isAcharSanhita = isAcharsanhita();
		isDontShareCandidateInfo = getSharedPreferences("settings", 0).getBoolean("is_dont_share_candidate_info", false);
        // Needs voterBean, appInfo, colors and the three layouts found just above.
        displayVoter();
	}

    /**
     * Fills every view from voterBean and appInfo, sets the radio buttons and toggles from stored
     * markers, colors the color button and loads the voter photo from external storage when photos
     * are allowed.
     */
    private void displayVoter() {
        assemblyname.setText(rajyogLabels.get("assembly")+" : "+voterBean.getAssemblyno()+" - "+voterBean.getAssemblyname());
        // Name order is last, first, then the app's middle-name separator before the middle name,
        // with no space added after the separator.
        voterName.setText(voterBean.getLastName() + " " + voterBean.getFirstName() + appInfo.getMiddleNameSeperator() + voterBean.getMiddleName());
        yadino.setText(voterBean.getPartNo());
        village.setText(voterBean.getVillage());
        srNo.setText(voterBean.getSrno());
        ageSex.setText(voterBean.getAge() + " " + voterBean.getSex());
        voterAddress.setText(voterBean.getAddress());
        houseNo.setText(voterBean.getHouseNo());
        voterCard.setText(voterBean.getVcardid());

		// An empty or null assembly mapping hides the whole row rather than showing a blank value.
		if(voterBean.getAssemblyMapping()!=null && !voterBean.getAssemblyMapping().equals(""))
		{
			assemblyMapping.setText(voterBean.getAssemblyMapping());
		}
		else
		{
			lassemblyMapping.setVisibility(View.GONE);
		}

        // Shows booth number and booth address joined by " : ".
        votingCenter.setText(voterBean.getBoothno()+ " : " + voterBean.getBoothAddress());
		phoneNumber1.setText(voterBean.getMobno1());
		phoneNumber2.setText(voterBean.getMobno2());
		emailid.setText(voterBean.getEmailid());
		newAddress.setText(voterBean.getNeweaddress());
		demands.setText(voterBean.getDemands());
		dob.setText(voterBean.getDob());
		castName.setText(voterBean.getCastName());
		txtProfession.setText(voterBean.getProfessionName());

		flatNo.setText(voterBean.getFlatinfo());
		society.setText(voterBean.getSociety());

        extraInfo1.setText(voterBean.getExtrainfo1());
        extraInfo2.setText(voterBean.getExtrainfo2());
        extraInfo3.setText(voterBean.getExtrainfo3());
        extraInfo4.setText(voterBean.getExtrainfo4());
        extraInfo5.setText(voterBean.getExtrainfo5());


		// The gat and gan rows are only ever made visible here, never hidden, so when the value is
		// empty their visibility is whatever the layout sets.
		if(voterBean.getGat()!=null && !voterBean.getGat().isEmpty())
			llgat.setVisibility(View.VISIBLE);

		if(voterBean.getGan()!=null && !voterBean.getGan().isEmpty())
			llgan.setVisibility(View.VISIBLE);

		gat.setText(voterBean.getGat());
		gan.setText(voterBean.getGan());

        // Compared against the same marker literal that changeMrut writes; any other value,
        // including an empty one, shows the No option.
        if (voterBean.getDead().equals("ú")) {
            mrutYes.setChecked(true);
            mrutNo.setChecked(false);
        } else {
            mrutYes.setChecked(false);
            mrutNo.setChecked(true);
        }

        // Extra checks are stored as "Yes" or "No"; any value other than "Yes" selects No.
        if (voterBean.getExtracheck1().equals("Yes")) {
            extra1checkYes.setChecked(true);
            extra1checkNo.setChecked(false);
        } else {
            extra1checkYes.setChecked(false);
            extra1checkNo.setChecked(true);
        }

        if (voterBean.getExtracheck2().equals("Yes")) {
            extra2checkYes.setChecked(true);
            extra2checkNo.setChecked(false);
        } else {
            extra2checkYes.setChecked(false);
            extra2checkNo.setChecked(true);
        }

        // "*" is the marker changeStarVoter writes. The toggle is only set on here, never off, so
        // it relies on the layout starting unchecked.
        if (voterBean.getImportant().equals("*")) {
            toggleStarVoter.setChecked(true);
        }

		if (voterBean.getVoted().equals("Yes")) {
			votedToggle.setChecked(true);
		}

		// Finds the stored color among the known colors by name. Every color name needs a color
		// resource with the same lowercased name, because getIdentifier returns 0 when none exists
		// and getColor then throws.
		for(int i=0; i<colors.size(); i++)
		{
			if(colors.get(i).getName().equals(voterBean.getColor()))
			{
				int resId = getResources().getIdentifier(voterBean.getColor().toLowerCase(), "color",
						getPackageName());
				btnColor.setBackgroundColor(getResources().getColor(resId));
				btnColor.setText(colors.get(i).getValue());
			}
		}


		// Photos live under the external storage folder election/.photos, in a subfolder named
		// after the election id.
		String imageFilePath = Environment.getExternalStorageDirectory() + "/election/.photos/" + appInfo.getElectionid() + "";

        if (appInfo.isPhotoAllowed())
		{
		  try{
			// The photo name comes from the voter card id, or from the assembly mapping when the
			// card id is empty. Slashes become underscores so the id can serve as a file name; for
			// example a card id "AB/12/345" with assembly 12 and part 34 gives
			// ".../12_34/v_AB_12_345.jpg".
			String photoName = "/v_" + (voterBean.getVcardid().isEmpty() ? voterBean.getAssemblyMapping() : voterBean.getVcardid()).replace('/','_') + ".jpg";
			String filePath = imageFilePath + "/" + voterBean.getAssemblyno()+ "_" + voterBean.getPartNo() + photoName;
			File imgFile = new  File(filePath);
			// Second naming scheme, tried only when the card-based file is missing:
			// v_<booth>_<serial>.jpg in the same assembly and part folder.
			if(!imgFile.exists()){
				filePath = imageFilePath + "/"+ voterBean.getAssemblyno() + "_" + voterBean.getPartNo() + "/v_" + voterBean.getBoothno()+"_"+ voterBean.getSrno() + ".jpg";
				imgFile = new  File(filePath);
			}
			if(imgFile.exists()){
				InputStream imStream = new FileInputStream(filePath);
				Drawable drawable = Drawable.createFromStream(imStream, null);
				imStream.close();
				voterImage.setImageDrawable(drawable);
			}
			else
            {
                voterImage.setImageDrawable(null);
            }
		}
		catch (Exception e){
			e.printStackTrace();
            voterImage.setImageDrawable(null);
		}
	}
}
    /**
     * Loads casts and professions on a background thread using fresh DAO instances, then builds
     * both spinners on the UI thread in onPostExecute.
     */
    private class SpinnerLoadTask extends AsyncTask<String, Void, String> {
        ArrayList<CastBean> casts = new ArrayList<>();
        ArrayList<ProfesionBean> professions = new ArrayList<>();
        @Override
        protected String doInBackground(String... strings) {
            casts = new VoterDao(getApplicationContext()).getCasts();
            professions = new VoterDao(getApplicationContext()).getProfessions();
            // The returned string is not read by onPostExecute; the lists travel through the
            // task's fields instead.
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            // Any exception while building the spinners is swallowed, leaving them empty while the
            // rest of the screen keeps working.
            try {
                setCastSpinner(casts);
                setProfessionSpinner(professions);
            }
            catch (Exception e) {
            }
        }
    }
	/**
	 * Writes the same text to both the l_newaddress and e_newaddress columns, then sets the
	 * addresschange flag. updateSociety and updateFatno set the same flag from their own value
	 * alone, so the flag reflects only the field edited last.
	 */
	protected void updateAddress(String newaddr){

		voterDao.updateColumn(voterBean.getId(),"l_newaddress", newaddr);
		voterDao.updateColumn(voterBean.getId(),"e_newaddress", newaddr);

		if(!newaddr.trim().equals(""))
			voterDao.updateColumn(voterBean.getId(),"addresschange", "ù");
		else
			voterDao.updateColumn(voterBean.getId(),"addresschange", "");

		voterBean.setNeweaddress(newaddr);
		newAddress.setText(newaddr);
	}
	/**
	 * Picks the first phone number from the contacts.
	 *
	 * @param view
	 */
	public void pickPhoneNumber1(View view) {
		// Opens the contact picker for phone entries; the chosen row comes back in
		// onActivityResult under PICK_CONTACT1.
		Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
		intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		this.startActivityForResult(intent, PICK_CONTACT1);
	}

	/**
	 * Picks the second phone number from the contacts.
	 *
	 * @param view
	 */
	public void pickPhoneNumber2(View view) {
		// Same picker as pickPhoneNumber1; the result is routed to the second number by
		// PICK_CONTACT2.
		Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
		intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		this.startActivityForResult(intent, PICK_CONTACT2);
	}

	/**
	 * Callback once a phone number is picked using {@link #pickPhoneNumber1(View)} or
	 * {@link #pickPhoneNumber2(View)}, or once the WhatsApp share returns.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		String mNumber;
		// Contact results are applied only on RESULT_OK, while the WhatsApp return is handled
		// whatever its result code.
		switch (reqCode) {
			case PICK_CONTACT1:
				if (resultCode == RESULT_OK) {
					Uri contactData = data.getData();
					String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER};
					Cursor c = getContentResolver().query(contactData, projection, null, null, null);
					// If the cursor has no row, nothing is saved and the old number stays.
					if (c.moveToFirst()) {
						int numberIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
						// Normalizes to at most 10 digits: "+91" is removed, then every non-digit,
						// then the last 10 digits are kept. For example "+91 98765-43210" becomes
						// "9876543210", and "0091 98765 43210" becomes "00919876543210" and then
						// "9876543210".
						String number = c.getString(numberIndex).replace("+91", "");
						number = number.replaceAll("[^0-9]", "");
						if (number.length() > 10) {
							number = number.substring(number.length() - 10);
						}
						mNumber = number;
						updatePhonenumber1(mNumber);
					}
					c.close();
				}
				break;
			case PICK_CONTACT2:
				if (resultCode == RESULT_OK) {
					Uri contactData = data.getData();
					String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER};
					Cursor c = getContentResolver().query(contactData, projection, null, null, null);
					if (c.moveToFirst()) {
						int numberIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
						// Same normalization as the first number, then stored as the second
						// number.
						String number = c.getString(numberIndex).replace("+91", "");
						number = number.replaceAll("[^0-9]", "");
						if (number.length() > 10) {
							number = number.substring(number.length() - 10);
						}
						mNumber = number;
						updatePhonenumber2(mNumber);
					}
					c.close();
				}
				break;
			// Returning from SearchVoterActivity needs no refresh here.
			case PICK_COLOR:
                break;
			case WHATSAPPCODE:
				// Removes the contact addContact created for the share. It matches the display
				// name against the voter id, since that id was stored as the contact's given name.
				deleteContact(getApplicationContext(), voterBean.getMobno1(), voterBean.getId());
				break;
			default:
				break;
		}
	}

	/**
	 * Updates the view, the society column and the addresschange flag; a blank or whitespace-only
	 * value clears the flag.
	 */
	protected void updateSociety(String society2) {
		society.setText(society2);
		voterDao.updateColumn(voterBean.getId(),"society", society2);
		if(!society2.trim().equals(""))
			voterDao.updateColumn(voterBean.getId(),"addresschange", "ù");
		else
			voterDao.updateColumn(voterBean.getId(),"addresschange", "");

		voterBean.setSociety(society2);
	}

    /**
     * Called by the date picker listener with a text such as "5-Jan-1980"; the date is stored as
     * that text, not as a date value.
     */
    protected void updateDob(String dob2) {
        dob.setText(dob2);
        voterDao.updateColumn(voterBean.getId(),"dob", dob2);
        voterBean.setDob(dob2);
    }
	/**
	 * Same pattern as the other text fields: view, then column, then cached bean.
	 */
	protected void updateDemands(String demands2) {
		demands.setText(demands2);
		voterDao.updateColumn(voterBean.getId(),"demands", demands2);
		voterBean.setDemands(demands2);
	}

	protected void updateEmailid(String emailid2) {
		emailid.setText(emailid2);
		voterDao.updateColumn(voterBean.getId(),"emailid", emailid2);
		voterBean.setEmailid(emailid2);
	}

	/**
	 * Writes flat_no and sets or clears the shared addresschange flag depending on whether this
	 * value is blank.
	 */
	protected void updateFatno(String flatNo2) {
		flatNo.setText(flatNo2);
		voterDao.updateColumn(voterBean.getId(),"flat_no", flatNo2);
		if(!flatNo2.trim().equals(""))
			voterDao.updateColumn(voterBean.getId(),"addresschange", "ù");
		else
			voterDao.updateColumn(voterBean.getId(),"addresschange", "");

		voterBean.setFlatinfo(flatNo2);
	}
    /**
     * Each of the five extra-info fields maps to its own column, extra_info1 to extra_info5, with
     * the same view, column and bean order.
     */
    protected void updateExtrainfo1(String extrainfo2){
        extraInfo1.setText(extrainfo2);
        voterDao.updateColumn(voterBean.getId(),"extra_info1", extrainfo2);
        voterBean.setExtrainfo1(extrainfo2);
    }
    protected void updateExtrainfo2(String extrainfo2) {
        extraInfo2.setText(extrainfo2);
        voterDao.updateColumn(voterBean.getId(),"extra_info2", extrainfo2);
        voterBean.setExtrainfo2(extrainfo2);
    }
    protected void updateExtrainfo3(String extrainfo2) {
        extraInfo3.setText(extrainfo2);
        voterDao.updateColumn(voterBean.getId(),"extra_info3", extrainfo2);
        voterBean.setExtrainfo3(extrainfo2);
    }
    protected void updateExtrainfo4(String extrainfo2) {
        extraInfo4.setText(extrainfo2);
        voterDao.updateColumn(voterBean.getId(),"extra_info4", extrainfo2);
        voterBean.setExtrainfo4(extrainfo2);
    }
    protected void updateExtrainfo5(String extrainfo2) {
        extraInfo5.setText(extrainfo2);
        voterDao.updateColumn(voterBean.getId(),"extra_info5", extrainfo2);
        voterBean.setExtrainfo5(extrainfo2);
    }

	/**
	 * Action to be performed once Mrut value is changed.
	 *
	 * @param v
	 */
	public void changeMrut(View v) {
		// Writes the dead marker when Yes is checked and an empty string otherwise. The value is
		// also handed back to the caller as the "dead" extra; result code 1 is what the caller
		// receives, not RESULT_OK.
		String isAlive = mrutYes.isChecked() ? "ú" : "";
		voterDao.updateColumn(voterBean.getId(), "dead", isAlive);
		returnIntent.putExtra("dead", isAlive);
        setResult(1, returnIntent);
	}

    /**
     * Action to be performed once the first extra check value is changed.
     *
     * @param v
     */
    public void extracheck1(View v) {
        // Stores "Yes" or "No", the same values displayVoter compares against, and reports them in
        // the "extra_check1" extra.
        String extracheck = extra1checkYes.isChecked() ? "Yes" : "No";
        voterDao.updateColumn(voterBean.getId(), "extra_check1", extracheck);
        returnIntent.putExtra("extra_check1", extracheck);
        setResult(1, returnIntent);
    }

    /**
     * Action to be performed once the second extra check value is changed.
     *
     * @param v
     */
    public void extracheck2(View v) {
        // Same as extracheck1, for the extra_check2 column and extra.
        String extracheck = extra2checkYes.isChecked() ? "Yes" : "No";
        voterDao.updateColumn(voterBean.getId(), "extra_check2", extracheck);
        returnIntent.putExtra("extra_check2", extracheck);
        setResult(1, returnIntent);
    }
	/**
	 * Accepts exactly 10 digits, or an empty entry to clear the number. Any other length shows a
	 * toast and keeps the old number. The numeric input type limits the keyboard but not the
	 * length.
	 */
	public void changePhoneNumber1(View v) {
        AlertDialog.Builder alert1 = new AlertDialog.Builder(this);
        alert1.setTitle("Mobile Number");
        final EditText number = new EditText(this);
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        number.setText(voterBean.getMobno1());
        alert1.setView(number);
        alert1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
                String mobileNo = number.getText().toString();
                if (mobileNo.length() == 10 || mobileNo.length() == 0)
					updatePhonenumber1(number.getText().toString());
				else {
					Toast.makeText(getApplicationContext(), "Invalid Mobile No", Toast.LENGTH_SHORT).show();
				}
			}
		});
        alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
        alert1.show();
    }

	/**
	 * Unlike the first number, the second number is saved with no length check, so any digit
	 * string or an empty one is stored.
	 */
	public void changePhoneNumber2(View v) {
        AlertDialog.Builder alert1 = new AlertDialog.Builder(this);
        alert1.setTitle("Mobile Number");
        final EditText number = new EditText(this);
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        number.setText(voterBean.getMobno2());
        alert1.setView(number);
        alert1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String mobileNo = number.getText().toString();
				updatePhonenumber2(mobileNo);
			}
		});
        alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
        alert1.show();
    }
	/**
	 * Free text typed here is written to both the l_ and e_ profession columns, so the two
	 * language columns hold the same text.
	 */
	public void changeProfession(View v) {
		AlertDialog.Builder alert1 = new AlertDialog.Builder(this);
		alert1.setTitle("Enter Profession");
		final EditText num = new EditText(this);
		num.setInputType(InputType.TYPE_CLASS_TEXT);
		num.setText(voterBean.getProfessionName());
		alert1.setView(num);
		alert1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String mobileNo = num.getText().toString();
				updateProfession(num.getText().toString(),num.getText().toString());
				txtProfession.setText(num.getText().toString());
				voterBean.setProfessionName(mobileNo);
			}
		});
        alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
		alert1.show();
	}
	/**
	 * Same as changeProfession, for the cast columns, with the typed text used for both languages.
	 */
	public void changeCast(View v) {
		AlertDialog.Builder alert1 = new AlertDialog.Builder(this);
		alert1.setTitle("Enter Cast");
		final EditText num = new EditText(this);
		num.setInputType(InputType.TYPE_CLASS_TEXT);
		num.setText(voterBean.getCastName());
		alert1.setView(num);
		alert1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String mobileNo = num.getText().toString();
				updateCastt(num.getText().toString(),num.getText().toString());
				castName.setText(num.getText().toString());
				voterBean.setCastName(mobileNo);
			}
		});
        alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
		alert1.show();
	}
	/**
	 * Opens a text dialog prefilled with the current demands; only Ok saves.
	 */
	public void changeDemands( View v) {
		AlertDialog.Builder alert1 = new AlertDialog.Builder(this);
		alert1.setTitle("Add Demands");
		final EditText demands = new EditText(this);
		demands.setInputType(InputType.TYPE_CLASS_TEXT);
		demands.setText(voterBean.getDemands());
		alert1.setView(demands);
		alert1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String demandsStr = demands.getText().toString();
				updateDemands(demandsStr);
			}
		});
        alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
		alert1.show();
	}

	/**
	 * Text dialog for the email id; the value is stored as typed, without format checks.
	 */
	public void changeEmailId( View v) {
		AlertDialog.Builder alert1 = new AlertDialog.Builder(this);
		alert1.setTitle("Add EmailId");
		final EditText emailid = new EditText(this);
		emailid.setInputType(InputType.TYPE_CLASS_TEXT);
		emailid.setText(voterBean.getEmailid());
		alert1.setView(emailid);
		alert1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String emailStr = emailid.getText().toString();
				updateEmailid(emailStr);

			}
		});
        alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
		alert1.show();
	}
	/**
	 * Action to be performed on Change Address button click
	 *
	 * @param v
	 */
	public void changeAddress(View v) {
		AlertDialog.Builder alert1 = new AlertDialog.Builder(this);
		alert1.setTitle("New Address");
		final EditText newaddress = new EditText(this);
		newaddress.setInputType(InputType.TYPE_CLASS_TEXT);
		newaddress.setText(voterBean.getNeweaddress());
		alert1.setView(newaddress);
		alert1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String addressStr = newaddress.getText().toString();
				updateAddress(addressStr);
			}
		});
        alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
		alert1.show();
	}

	/**
	 * Builds a dialog holding one button per known color, each painted with its resource color. A
	 * tap saves that color, updates the bean and the main color button, closes the dialog and
	 * reports the color to the caller.
	 */
	public void changeColor(View v)
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(
				this).create();
		LinearLayout lay = new LinearLayout(this);
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		for(int i = 0; i<colors.size(); i++)
		{
			final NameValuePair color = colors.get(i);
			final Button btn1 = new Button(this);
			btn1.setText(color.getValue());
			btn1.setTypeface(getTypeface());
			// Relies on the same rule as displayVoter: each color name must match a color resource
			// name when lowercased.
			int resId = getResources().getIdentifier(color.getName().toLowerCase(), "color",
					getPackageName());
			btn1.setBackgroundColor(getResources().getColor(resId));
			btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					voterDao.updateColumn(voterBean.getId(), "color", color.getName());
					voterBean.setColor(color.getName());
					btnColor.setText(color.getValue());
					int resId = getResources().getIdentifier(color.getName().toLowerCase(), "color",
							getPackageName());
					btnColor.setBackgroundColor(getResources().getColor(resId));
					alertDialog.dismiss();
					returnIntent.putExtra("color", color.getName());
					setResult(1, returnIntent);
				}
			});
			lay.addView(btn1);
		}
		alertDialog.setView(lay);
		alertDialog.show();
	}

	/**
	 * Text dialog for society; Ok goes through updateSociety, which also sets or clears
	 * addresschange.
	 */
	public void changeSociety(View v) {
		AlertDialog.Builder alert1 = new AlertDialog.Builder(this);
		alert1.setTitle("Add Society");
		final EditText society = new EditText(this);
		society.setInputType(InputType.TYPE_CLASS_TEXT);
		society.setText(voterBean.getSociety());
		alert1.setView(society);
		alert1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String societyStr = society.getText().toString();
				updateSociety(societyStr);
			}
		});
        alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
		alert1.show();
	}

	/**
	 * Text dialog for flat number; Ok goes through updateFatno, which also sets or clears
	 * addresschange.
	 */
	public void changeFlatNo(View v) {
		AlertDialog.Builder alert1 = new AlertDialog.Builder(this);
		alert1.setTitle("Add FlatNo");
		final EditText flatNo = new EditText(this);
		flatNo.setInputType(InputType.TYPE_CLASS_TEXT);
		flatNo.setText(voterBean.getFlatinfo());
		alert1.setView(flatNo);
		alert1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String flatNoStr = flatNo.getText().toString();
				updateFatno(flatNoStr);
			}
		});
        alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
		alert1.show();
	}

    /**
     * The five extra-info dialogs differ only in title, prefill getter and update method.
     */
    public void changeExtraInfo1(View v) {
        AlertDialog.Builder alert1 = new AlertDialog.Builder(this);
        alert1.setTitle("Add ExtraInfo 1");
        final EditText extraInfo = new EditText(this);
        extraInfo.setInputType(InputType.TYPE_CLASS_TEXT);
        extraInfo.setText(voterBean.getExtrainfo1());
        alert1.setView(extraInfo);
        alert1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String flatNoStr = extraInfo.getText().toString();
                updateExtrainfo1(flatNoStr);
            }
        });
        alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
        alert1.show();
    }

    public void changeExtraInfo2(View v) {
        AlertDialog.Builder alert1 = new AlertDialog.Builder(this);
        alert1.setTitle("Add ExtraInfo 2");
        final EditText extraInfo = new EditText(this);
        extraInfo.setInputType(InputType.TYPE_CLASS_TEXT);
        extraInfo.setText(voterBean.getExtrainfo2());
        alert1.setView(extraInfo);
        alert1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String flatNoStr = extraInfo.getText().toString();
                updateExtrainfo2(flatNoStr);
            }
        });
        alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
        alert1.show();
    }
    public void changeExtraInfo3(View v) {
        AlertDialog.Builder alert1 = new AlertDialog.Builder(this);
        alert1.setTitle("Add ExtraInfo 3");
        final EditText extraInfo = new EditText(this);
        extraInfo.setInputType(InputType.TYPE_CLASS_TEXT);
        extraInfo.setText(voterBean.getExtrainfo3());
        alert1.setView(extraInfo);
        alert1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String flatNoStr = extraInfo.getText().toString();
                updateExtrainfo3(flatNoStr);
            }
        });
        alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
        alert1.show();
    }
    public void changeExtraInfo4(View v) {
        AlertDialog.Builder alert1 = new AlertDialog.Builder(this);
        alert1.setTitle("Add ExtraInfo 4");
        final EditText extraInfo = new EditText(this);
        extraInfo.setInputType(InputType.TYPE_CLASS_TEXT);
        extraInfo.setText(voterBean.getExtrainfo4());
        alert1.setView(extraInfo);
        alert1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String flatNoStr = extraInfo.getText().toString();
                updateExtrainfo4(flatNoStr);
            }
        });
        alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
        alert1.show();
    }
    public void changeExtraInfo5(View v) {
        AlertDialog.Builder alert1 = new AlertDialog.Builder(this);
        alert1.setTitle("Add ExtraInfo 5");
        final EditText extraInfo = new EditText(this);
        extraInfo.setInputType(InputType.TYPE_CLASS_TEXT);
        extraInfo.setText(voterBean.getExtrainfo5());
        alert1.setView(extraInfo);
        alert1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String flatNoStr = extraInfo.getText().toString();
                updateExtrainfo5(flatNoStr);
            }
        });
        alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
        alert1.show();
    }

	/**
	 * Removes "+91" again because dialog input arrives unnormalized. Then the same stripped text
	 * goes to the view, the mobile_no1 column and the bean.
	 */
	protected void updatePhonenumber1(String number) {
		phoneNumber1.setText(number.replace("+91", ""));
		voterDao.updateColumn(voterBean.getId(), "mobile_no1", number.replace("+91", ""));
		voterBean.setMobno1(number.replace("+91", ""));
	}

	/**
	 * Same as updatePhonenumber1, for the mobile_no2 column.
	 */
	protected void updatePhonenumber2(String number) {
		phoneNumber2.setText(number.replace("+91", ""));
		voterDao.updateColumn(voterBean.getId(), "mobile_no2", number.replace("+91", ""));
		voterBean.setMobno2(number.replace("+91", ""));
	}

	/**
	 * Click listener for the toggle button used to Star the voter.
	 *
	 * @param v
	 */
	public void changeStarVoter(View v) {
		// "*" marks a starred voter and an empty string unmarks it; displayVoter checks the same
		// marker.
		String isStar = toggleStarVoter.isChecked() ? "*" : "";
		returnIntent.putExtra("prabhavshali", isStar);
        setResult(1, returnIntent);
		voterDao.updateColumn(voterBean.getId(), "important", isStar);
		voterBean.setImportant(isStar);
	}

	/**
	 * Action to be performed on Make Call button click
	 *
	 * @param v
	 */
	public void makeCall(View v) {
		// Only the first number is dialed. ACTION_DIAL opens the dialer with the number filled in
		// and does not place the call itself.
		if (voterBean.getMobno1().equals("")) {
			Toast t = Toast.makeText(getApplicationContext(),
					"Please Enter Valid Phone Number", Toast.LENGTH_LONG);
			t.show();
		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + voterBean.getMobno1()));
			startActivity(intent);
		}
	}

	/**
	 * Action to be performed on Show Family button click
	 *
	 * @param v
	 */

	public void showFamily(View v) {

		// Conditions start with "and", so SearchVoterActivity must append them after its own
		// condition. Rows whose familyid is '0' are excluded, so a voter with that family id
		// matches nobody.
		String constraint = "and familyid='" + voterBean.getFamilyid() + "' and familyid!='0' and assembly_no='"+voterBean.getAssemblyno()+"'";
		String titleStr = rajyogLabels.get("family")+" , "
				+ voterBean.getLastName() + " " + voterBean.getFirstName() + " "
				+ voterBean.getMiddleName();
		startSearchVoterActivity(titleStr, constraint);
	}

	/**
	 * Action to be performed on Show Family By Name button click
	 *
	 * @param v
	 */

	public void showFamilyByName(View v) {
		// The DAO returns an id list that is placed inside an IN clause on the alias v.id.
		String constraint = " and v.id in (" + voterDao.getVoterFamilyFromVillage(voterBean.getId(), voterBean.getVillage()) + ")";
		String titleStr = rajyogLabels.get("family_by_name")+" , "
				+ voterBean.getLastName() + " " + voterBean.getFirstName() + " "
				+ voterBean.getMiddleName();
		startSearchVoterActivity(titleStr, constraint);
	}

	/**
	 * Action to be performed on Show Duplicate button click
	 *
	 * @param v
	 */

	public void showRepeatedVoting(View v) {
		// Matches voters with exactly the same last, first and middle names in the current
		// language columns, across all assemblies since no assembly filter is added. sqlQuote
		// keeps names containing apostrophes inside their literals.
		String constraint = "and "+langPref+"_last_name='" + sqlQuote(voterBean.getLastName()) + "' and "+langPref+"_first_name='"
				+ sqlQuote(voterBean.getFirstName()) + "' and "+langPref+"_middle_name='" + sqlQuote(voterBean.getMiddleName()) + "'";
		String titleStr = voterBean.getLastName() + " " + voterBean.getFirstName()
				+ " " + voterBean.getMiddleName();
		startSearchVoterActivity(titleStr, constraint);
	}

	public void showVotersOnAddress(View v) {
		// Same address text within the same assembly; the address is quoted through sqlQuote.
		String constraint = "and "+langPref+"_address='" + sqlQuote(voterBean.getAddress()) + "'and assembly_no='"+voterBean.getAssemblyno()+"'";
		String titleStr = rajyogLabels.get("by_address")+","+ voterBean.getAddress();
		startSearchVoterActivity(titleStr, constraint);
	}

	// Doubles single quotes so the value stays inside an SQL string literal.
	private static String sqlQuote(String value) {
		return value == null ? null : value.replace("'", "''");
	}


	public void showVotersOnCentre(View v) {
		// All voters of the same booth id within the same assembly.
		String constraint = "and assembly_no='"+voterBean.getAssemblyno()+"' and boothid='" + voterBean.getBoothid() + "'";
		String titleStr = rajyogLabels.get("by_boothaddress")+"," +voterBean.getBoothAddress();
		startSearchVoterActivity(titleStr, constraint);
	}

	/**
	 * Passes the title as "listType", the SQL fragment as "constraint" and the string "true" as
	 * "surveyFlag". Nothing is done with the PICK_COLOR result.
	 */
	protected void startSearchVoterActivity(String title, String constraint) {
        Intent searchIntent = new Intent(getApplicationContext(), SearchVoterActivity.class);
		searchIntent.putExtra("listType", title);
		searchIntent.putExtra("constraint", constraint);
		searchIntent.putExtra("surveyFlag", "true");
		startActivityForResult(searchIntent, PICK_COLOR);
		overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
	}

	/**
	 * Offers four share targets as images in a dialog: SMS, WhatsApp text, WhatsApp slip and
	 * email. Each one shares first, then dismisses the dialog.
	 */
	public void shareInfo(View v) {
        final AlertDialog alertDialog = new AlertDialog.Builder(
                this).create();
        LinearLayout lay = new LinearLayout(this);
        lay.setOrientation(LinearLayout.VERTICAL);
        lay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView smsImage = new ImageView(getApplicationContext());
        smsImage.setImageResource(R.drawable.smspng);
        lay.addView(smsImage);
        smsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareInfo("sms");
                alertDialog.dismiss();
            }
        });
        ImageView whatsappImage = new ImageView(getApplicationContext());
        whatsappImage.setImageResource(R.drawable.whatsapp);
        lay.addView(whatsappImage);
        whatsappImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareInfo("whatsapp");
                alertDialog.dismiss();
            }
        });
		ImageView slipImage = new ImageView(getApplicationContext());
		slipImage.setImageResource(R.drawable.whatsapp_slip);
		lay.addView(slipImage);
		slipImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShareWhatsapSlip(1);
				alertDialog.dismiss();
			}
		});
        ImageView gmailImage = new ImageView(getApplicationContext());
        gmailImage.setImageResource(R.drawable.gmail);
        lay.addView(gmailImage);
        gmailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareInfo("email");
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(lay);
        alertDialog.show();
	}

	/**
	 * Builds a slip from the header, a title and one block per voter. Tag 1 covers this voter; tag
	 * 2 covers the family found by part through an id list; tag 3 covers voters sharing the family
	 * id in the same assembly. Only tag 1 is used here. When the header image exists and
	 * isAcharSanhita is false, the image is sent with the text; otherwise a text-only WhatsApp
	 * link is opened.
	 */
	protected void ShareWhatsapSlip(int tag) {
		try {
			String message = "";
			// Cleared first so a repeated share does not add this voter twice.
			votersForPrint.clear();
			message = getSlipHeader();
			switch (tag) {
				case 1:
					votersForPrint.add(voterBean);
					message += "Your Voting Details \n" + whatsappLine + "\n";
					message += getTextualSlip(votersForPrint);
					break;
				case 2:
					String constraint = " v.id in (" + voterDao.getVoterFamilyFromPart(voterBean.getId(), voterBean.getPartNo()) + ")";
					votersForPrint = voterDao.getFamilyVoters(constraint);
					message += "Your Family Voting Details \n" + whatsappLine + "\n";
					message += getTextualSlip(votersForPrint);
					break;
				case 3:
					String familyconstraint = " familyid='" + voterBean.getFamilyid() + "' and familyid!='0' and assembly_no='"+voterBean.getAssemblyno()+"'";
					votersForPrint = voterDao.getFamilyVoters(familyconstraint);
					message += "Your Family Voting Details \n" + whatsappLine + "\n";
					message += getTextualSlip(votersForPrint);
					break;
			}
			// The closing message is added only when it is non-empty and isAcharSanhita is false.
			if(appInfo.getMessageEnd()!=null && !appInfo.getMessageEnd().isEmpty() && !isAcharSanhita){
				message += "\n" + "-" + appInfo.getMessageEnd();
			}
			// The header image is looked up at election/.<appId>/slipheader.png on external
			// storage.
			String imageFilePath = Environment.getExternalStorageDirectory() + "/election/" + "." + appInfo.getAppId();
			imageFilePath += "/slipheader.png";
			File file = new File(imageFilePath);
			if(file.exists() && !isAcharSanhita){
				shareWhatsappImageWithText(voterBean.getMobno1(),message,imageFilePath);
			}
			else{
				shareWhatsappText(voterBean.getMobno1(),message);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the slip's top lines. A fixed list of app ids gets one fixed line; other apps get the
	 * description and assembly name according to settings. Candidate, party and symbol lines
	 * follow unless isAcharSanhita or isDontShareCandidateInfo is set. For example, with
	 * description on, assembly off, candidate on, party empty and symbol set, it yields
	 * description, candidate line, symbol line, a blank line and the separator.
	 */
	private String getSlipHeader()
	{
		String msg = "";
		try
		{
			List<String> requiredAppIds = Arrays.asList("39514", "39516", "39517", "39518", "43003", "43004");
			if(requiredAppIds.contains(appInfo.getAppId()))
				msg += "यवतमाळ-वाशिम लोकसभा\n";
			else {
				if(settings.getBoolean("sms_description", true)){
					msg += appInfo.getPrabhagno();
				}
				if(settings.getBoolean("sms_assembly_name", false)){
					// A newline is added only when something precedes it, so the header never
					// starts with a blank line.
					msg += (msg.isEmpty() ? "" : "\n") + appInfo.getAssemblyname() + " " + rajyogLabels.get("assembly");
				}
			}
			if(!isAcharSanhita && !isDontShareCandidateInfo) {
				if (settings.getBoolean("sms_Candidate_Name", true)) {
					msg += (msg.isEmpty() ? "" : "\n") + rajyogLabels.get("candidate") + " : " + appInfo.getMember1name();
				}
				// Party and symbol lines are skipped when their value is null or empty, even if
				// the setting is on.
				if (settings.getBoolean("sms_Party", true) && appInfo.getPartyName() != null && !appInfo.getPartyName().isEmpty()) {
					msg += (msg.isEmpty() ? "" : "\n") + rajyogLabels.get("party_name") + " : " + appInfo.getPartyName();
				}
				if (settings.getBoolean("sms_Nishani", true) && appInfo.getSymbol() != null && !appInfo.getSymbol().isEmpty()) {
					msg += (msg.isEmpty() ? "" : "\n") + rajyogLabels.get("symbol") + " : " + appInfo.getSymbol();
				}
			}
			// Always ends with a blank line and the separator, even when every optional line was
			// off.
			msg += "\n\n" + whatsappLine + "\n";
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return msg;
	}

	/**
	 * Renders one block per voter: name, part, serial with final marker and card id; gat and gan
	 * only when the election id is 1003; the booth line when the sms_voting_Center setting is on.
	 * Each block ends with the separator. An exception part-way returns the blocks built so far.
	 */
	private String getTextualSlip(ArrayList<VoterBean> voters)
	{
		String message = "";
		try
		{
			for (VoterBean voter : voters) {
				message += rajyogLabels.get("name")+" : " + voter.getLastName().trim() + " " + voter.getFirstName() + appInfo.getMiddleNameSeperator() + " " + voter.getMiddleName() + "\n";
				message += rajyogLabels.get("part_no") + "  : " + voter.getPartNo() + "\n";
				message += rajyogLabels.get("srno") + " : " + voter.getSrnoWithFinal() + "\n";
				message += rajyogLabels.get("vcardid") + " : " + voter.getVcardid() + "\n";
				if(appInfo.getElectionid()==1003){
					message += rajyogLabels.get("gat") + " : " + voter.getGat() + "\n";
					message += rajyogLabels.get("gan") + " : " + voter.getGan() + "\n";
				}
				if(settings.getBoolean("sms_voting_Center", true))
					message += rajyogLabels.get("boothaddress") + " : " + voter.getBoothno() + " - " + voter.getBoothAddress() + "\n";
				message += "\n"+ whatsappLine +"\n";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}

	/**
	 * Opens the api.whatsapp.com send link. The country code 91 is prefixed only when a number
	 * exists, so an empty number gives a link without a recipient. The message is also put in
	 * EXTRA_TEXT.
	 */
	private void shareWhatsappText(String phoneNo, String message)
	{
		try
		{
			if (!phoneNo.equals("")) {
				phoneNo = "91" + phoneNo;
			}
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.putExtra(Intent.EXTRA_TEXT, message);
			sendIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + phoneNo + "&text=" + Uri.encode(message)));
			startActivity(sendIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a device contact for the voter's first number before sending, which onActivityResult
	 * later deletes. It then sends the image file path as EXTRA_STREAM with the text to the
	 * com.whatsapp package, addressing the chat by the "jid" extra built from 91 plus the number.
	 */
	private void shareWhatsappImageWithText(String phoneNo, String message, String imageFilePath)
	{
		try
		{
			if(phoneNo!=null && !phoneNo.equals("")){
				addContact(phoneNo);
			}
			String uri;
			// Checks voterBean's first number rather than the parameter; ShareWhatsapSlip passes
			// that same number, so both agree.
			if (!voterBean.getMobno1().equals("")) {
				phoneNo = "91" + phoneNo;
			}
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, message);
			intent.putExtra("jid", phoneNo + "@s.whatsapp.net");
			intent.setPackage("com.whatsapp");
			uri = imageFilePath;
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(uri)));
			intent.setType("image/jpeg");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(intent, WHATSAPPCODE);
			} else {
				Toast.makeText(getApplicationContext(), "Error/n" + e.toString(), Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up contacts by phone number and deletes the first one whose display name equals
	 * displayName, ignoring case. It returns true after one deletion, and false when there is no
	 * match or any exception occurs.
	 */
	private boolean deleteContact(Context ctx, String phone, String displayName) {
		Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
		Cursor cur = ctx.getContentResolver().query(contactUri, null, null, null, null);
		try {
			if (cur.moveToFirst()) {
				do {
					String lookupKey;
					if (cur.getString(cur.getColumnIndex("display_name")).equalsIgnoreCase(displayName)) {
						lookupKey = cur.getString(cur.getColumnIndex("lookup"));
						Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
						ctx.getContentResolver().delete(uri, null, null);
						return true;
					}
				} while (cur.moveToNext());
			}

		} catch (Exception e) {
			System.out.println(e.getStackTrace());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return false;
	}

	/**
	 * Creates a raw contact, then a name row holding the voter id as given name and a phone row
	 * holding the voter's first number as a mobile number.
	 */
	private void addContact(String phoneNo) {
		try {
			Uri addContactsUri = ContactsContract.Data.CONTENT_URI;
			// Create null raw contact.
			long rawContractId = getRawContactId();
			// Insert contact raw name.
			insertContactDisplayName(addContactsUri, rawContractId, voterBean.getId());
			// Insert mobile phone number.
			insertContactPhoneNumber(addContactsUri, rawContractId, voterBean.getMobno1(), "mobile");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserting empty values creates a new raw contact; parseId takes its row id from the returned
	 * URI so the data rows can attach to it.
	 */
	private long getRawContactId() {
		ContentValues contentValues = new ContentValues();
		Uri rawContactUri = getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI,
				contentValues);
		long rawContactId = ContentUris.parseId(rawContactUri);
		return rawContactId;
	}

	/**
	 * Adds a structured-name data row for the raw contact; the MIME type tells the provider which
	 * kind of row this is.
	 */
	private void insertContactDisplayName(Uri addContactsUri, long rawContactId, String displayName) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);

		// Each contact must has an mime type to avoid java.lang. IllegalArgumentException: mimetype is null error.
		contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		// Put contact given name value.
		contentValues.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, displayName);

		getContentResolver().insert(addContactsUri, contentValues);
	}

	private void insertContactPhoneNumber(Uri addContactsUri, long rawContactId, String phoneNumber, String phoneTypeStr) {
		// Create a ContentValues object.
		ContentValues contentValues = new ContentValues();

		// Each contact must has an id to avoid java.lang.IllegalArgumentException: raw_contact_id is null
		contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);

		// Each contact must has an mime type to avoid java.lang. IllegalArgumentException: mimetype is null error.
		contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

		// Put phone number value.
		contentValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber);
		// Calculate phone type by user selection.
		int phoneContactType = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
		// Unknown type strings keep the TYPE_HOME default; addContact always passes "mobile".
		if ("home".equalsIgnoreCase(phoneTypeStr)) {
			phoneContactType = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
		} else if ("mobile".equalsIgnoreCase(phoneTypeStr)) {
			phoneContactType = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
		} else if ("work".equalsIgnoreCase(phoneTypeStr)) {
			phoneContactType = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
		}
		// Put phone type value.
		contentValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, phoneContactType);

		// Insert new contact data into phone contact list.
		getContentResolver().insert(addContactsUri, contentValues);
	}

	/**
	 * Sends the getSMS text by tag. "sms" first tries the mms-sms type intent, then falls back to
	 * an sms: URI, and a second failure is ignored. "whatsapp" opens the same send link as
	 * shareWhatsappText. "email" opens a mailto: intent with a fixed subject. Any other tag does
	 * nothing.
	 */
	public void shareInfo(String tag)
	{
		String phoneNo = "";
		String message = getSMS();
		if (tag.equals("sms")) {
			try {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.putExtra("sms_body", message);
				sendIntent.putExtra("address", voterBean.getMobno1());
				sendIntent.setType("vnd.android-dir/mms-sms");
				startActivity(sendIntent);
			} catch (Exception e) {
				try {
					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					sendIntent.setData(Uri.parse("sms:" + voterBean.getMobno1()));
					sendIntent.putExtra("sms_body", message);
					startActivity(sendIntent);
				} catch (Exception ex) {
				}

			}
		} else if (tag.equals("whatsapp")) {
			try {
				if (!voterBean.getMobno1().equals("")) {
					phoneNo = "91" + voterBean.getMobno1();
				}
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.putExtra(Intent.EXTRA_TEXT, message);
				sendIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + phoneNo + "&text=" + Uri.encode(message)));
				startActivity(sendIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (tag.equals("email")) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"));
			i.putExtra(Intent.EXTRA_SUBJECT, "Voter Information");
			i.putExtra(Intent.EXTRA_TEXT, message);
			startActivity(i);
		}
	}

	/**
	 * Composes the plain-text voter message. For a fixed list of app ids it returns a fixed
	 * Marathi format at once and ignores all settings. Otherwise the lines are: optional
	 * description, assembly name and start message, then name, part, serial and card id, gat and
	 * gan for election 1003, optional booth, candidate lines, and finally the end message unless
	 * isAcharSanhita.
	 */
	private String getSMS()
	{
		String message = "";
		try {
			List<String> requiredAppIds = Arrays.asList("43165", "43164", "43162", "43161", "33089", "43166");
			if(requiredAppIds.contains(appInfo.getAppId()))
			{
				message = voterBean.getLastName().trim() + " " + voterBean.getFirstName() + appInfo.getMiddleNameSeperator() + " " + voterBean.getMiddleName() + "\n";
				message += "यादी:" + voterBean.getPartNo() + "\n";
				message += "अ.क्र.-" + voterBean.getSrno() + "\n";
				// Each replace deletes every pair of spaces, so "Main  Road" becomes "MainRoad",
				// while "a   b" with three spaces becomes "a b"; single spaces are kept.
				message += "केंद्र:" + voterBean.getBoothno() + " ;" + voterBean.getBoothAddress().replace("  ", "").replace("  ", "") + "\n\n";
				message += "उमेदवार:\nअजय काळे यांना मत देऊन विकासाला साथ द्या\nनिशाणी : कमळ";
				return message;
			}
			if(settings.getBoolean("sms_description", true)){
				message += appInfo.getPrabhagno();
			}
			if(settings.getBoolean("sms_assembly_name", false)){
				message += (message.isEmpty() ? "" : "\n") + appInfo.getAssemblyname() + " " + rajyogLabels.get("assembly");
			}
			if(appInfo.getMessageStart()!=null && !appInfo.getMessageStart().isEmpty()){
				message += (message.isEmpty() ? "" : "\n") + appInfo.getMessageStart();
			}
			message += (message.isEmpty() ? "" : "\n") + voterBean.getLastName().trim() + " "
					+ voterBean.getFirstName();
			// With sms_middle_name off, the separator and middle name are both left out.
			if (settings.getBoolean("sms_middle_name", true)) {
				message += appInfo.getMiddleNameSeperator() + " "+ voterBean.getMiddleName();
			}
			message += "\n" + rajyogLabels.get("part_no") + "  : " + voterBean.getPartNo();
			message += "\n" + rajyogLabels.get("srno") + " : " + voterBean.getSrnoWithFinal();
			message += "\n" + rajyogLabels.get("vcardid") + " : " + voterBean.getVcardid();
			if(appInfo.getElectionid()==1003){
				message += "\n" + rajyogLabels.get("gat") + " : " + voterBean.getGat();
				message += "\n" + rajyogLabels.get("gan") + " : " + voterBean.getGan();
			}
			// Candidate lines are collected apart so they come after the booth line. Here symbol
			// precedes party, unlike the slip header.
			String slipBottom = "";
			if(!isAcharSanhita && !isDontShareCandidateInfo) {
				if (settings.getBoolean("sms_Candidate_Name", true)) {
					slipBottom += "\n" + rajyogLabels.get("candidate") + " : " + appInfo.getMember1name();
				}
				if (settings.getBoolean("sms_Nishani", true) && appInfo.getSymbol() != null && !appInfo.getSymbol().isEmpty()) {
					slipBottom += "\n" + rajyogLabels.get("symbol") + " : " + appInfo.getSymbol();
				}
				if (settings.getBoolean("sms_Party", true) && appInfo.getPartyName() != null && !appInfo.getPartyName().isEmpty()) {
					slipBottom += "\n" + rajyogLabels.get("party_name") + " : " + appInfo.getPartyName();
				}
			}
			if(settings.getBoolean("sms_voting_Center", true))
				message += "\n" + rajyogLabels.get("boothaddress") + " : " + voterBean.getBoothno() + " - " + voterBean.getBoothAddress().replace("  ", "").replace("  ", "").trim();
			message += slipBottom;
			if(!isAcharSanhita && appInfo.getMessageEnd()!=null && !appInfo.getMessageEnd().isEmpty()){
				message += "\n\n" + "-" + appInfo.getMessageEnd();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}

	/**
	 * Action to be performed once change date Button is clicked.
	 */
	@Override
	public void onClick(View view) {
		// Activity-managed dialog 0: onCreateDialog builds it on first use, and later calls reuse
		// the same picker.
		showDialog(0);
	}

	/**
	 * Formats the picked date as day-month-year with a short month name. The month from the picker
	 * is zero-based, matching the months array; for example day 5, month 0, year 1980 gives
	 * "5-Jan-1980", which is then saved through updateDob.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
		                      int selectedMonth, int selectedDay) {
			// update the date selected.
			dob.setText(selectedDay + "-" + months[selectedMonth] + "-"
					+ selectedYear);
			CharSequence dateStr = dob.getText();
			updateDob((String) dateStr);
		}
	};

	String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
			"Aug", "Sep", "Oct", "Nov", "Dec"};

	/**
	 * The id is ignored; it always returns a date picker that starts at the date captured in
	 * onCreate.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return new DatePickerDialog(this, datePickerListener, year, month,
				day);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

    /**
     * The adapter shows each bean's toString. A Spinner reports its initial selection once after
     * the adapter is set, so the first entry must be the "Select" placeholder, which the check
     * skips; otherwise opening the screen would overwrite the stored profession.
     */
    private void setProfessionSpinner(ArrayList<ProfesionBean> professions) {
        ArrayAdapter<ProfesionBean> adapter = new ArrayAdapter<ProfesionBean>(this,
                android.R.layout.simple_spinner_item,
                professions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        professionSpinner.setAdapter(adapter);

        professionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View view,
                                       int position, long id) {
                ProfesionBean bean=professions.get(position);
                if(!bean.getProfessionName().equals("Select")){
                    // Saves the local-language and English names to their own columns but shows
                    // and caches the bean's display name.
                    updateProfession(bean.getlProfessionName(), bean.geteProfessionName());
                    txtProfession.setText(bean.getProfessionName());
                    voterBean.setProfessionName(bean.getProfessionName());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });
    }

    /**
     * Same as setProfessionSpinner, for casts: the first entry must be "Select" so the initial
     * selection writes nothing.
     */
    private void setCastSpinner(ArrayList<CastBean> noticeList) {
        ArrayAdapter<CastBean> adapter = new ArrayAdapter<CastBean>(this,
                android.R.layout.simple_spinner_item,
                noticeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        castSpinner.setAdapter(adapter);


        castSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View view,
                                       int position, long id) {
                CastBean bean=noticeList.get(position);
                if(!bean.getCastName().equals("Select")) {
                    updateCastt(bean.getlCastName(),bean.geteCastName());
                    castName.setText(bean.getCastName());
                    voterBean.setCastName(bean.getCastName());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });
    }
    /**
     * Writes only the database columns; callers update the view and the cached bean themselves.
     */
    private void updateProfession(String lProfessName, String eProfessName) {
        voterDao.updateColumn(voterBean.getId(), "l_profession_name", lProfessName);
        voterDao.updateColumn(voterBean.getId(), "e_profession_name", eProfessName);
    }
    /**
     * Same as updateProfession, for the l_cast_name and e_cast_name columns.
     */
    private void updateCastt(String lCastName, String eCastName) {
        voterDao.updateColumn(voterBean.getId(),"l_cast_name", lCastName);
        voterDao.updateColumn(voterBean.getId(),"e_cast_name", eCastName);
    }
}

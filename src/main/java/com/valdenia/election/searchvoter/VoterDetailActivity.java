/*
 * Shows one voter record, loaded by the "id" extra through VoterDao, and lets the user edit its
 * voted flag, dead marker, star flag, color, two mobile numbers and new address. Each edit is
 * written straight to the database with updateColumn, mirrored into voterBean, and some are
 * reported to the caller through returnIntent with result code 1. From the record it opens
 * SearchVoterActivity for related voters, builds slip text for SMS, WhatsApp and email, and prints
 * slips on a Bluetooth printer picked by the "printer" setting. onCreate must run first, since it
 * loads appInfo, voterBean and colors, which every handler reads. votersForPrint is refilled by
 * each print or slip entry point before being consumed.
 */
package com.valdenia.election.searchvoter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.crashreport.ExceptionHandler;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.PrintersConnected;
import com.valdenia.election.model.VoterBean;
import com.valdenia.election.net.NetworkUtil;
import com.valdenia.election.survey.VoterDetailActivityForSurvey;
import com.valdenia.election.util.PrintUtils;
import com.printer.BluetoothPrinter;
import com.optiquall.print.Bluetooth;
import com.optiquall.print.DeviceListActivity;
import com.zj.btsdk.BluetoothService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.http.NameValuePair;

/**
 * Uses appInfo, settings, rajyogLabels, LANG_PREF, LANG_NAME, saveSetting and isAcharsanhita from
 * BaseActivity. The public methods taking a View act as click handlers. changeMrut is also called
 * with null from the radio listener, so no handler here may rely on its View argument.
 */
public class VoterDetailActivity extends BaseActivity {

    /**
     * Every SearchVoterActivity launch uses this request code, so onActivityResult reloads
     * voterBean from the database whenever any of those screens returns.
     */
    public static final int CREATE_FAMILY = 8;
    /**
     * All request codes share one onActivityResult, so their values must stay distinct.
     * PICK_CONTACT1 and PICK_CONTACT2 decide whether a picked contact number goes into the first
     * or the second mobile slot.
     */
    private static final int PICK_CONTACT1 = 1;
    private static final int PICK_CONTACT2 = 2;
    private static final int PICK_COLOR = 3;
    /**
     * Created in onCreate from the application context. Every read and write of voter, color,
     * print-log and printer data in this activity goes through it.
     */
    public VoterDao voterDao;

    /**
     * On this result, pairing is started whatever resultCode came back. REQUEST_CONNECT_DEVICE
     * reads the chosen device's address and name from the result extras.
     */
    private static final int REQUEST_ENABLE_BT = 4;
    private static final int REQUEST_CONNECT_DEVICE = 6;
    /**
     * When the image share started with this code returns, the temporary contact added for the
     * voter's number is deleted again.
     */
    private static final int WHATSAPPCODE = 7;

    private ToggleButton toggleStarVoter;
    private ToggleButton votedToggle;

    private TextView phoneNumber1, phoneNumber2;
    private TextView voterName;

    private TextView srNo;
    private TextView yadino;
    private TextView village;
    private TextView voterCard;
    private TextView ageSex;
    private TextView voterAddress;
    private TextView houseNo;
    private TextView votingCenter;
    private TextView newAddress;
    private ImageView voterImage;
    private Button btnColor;
    private Button btnRepeated;
    private RadioButton rdbMrutYes;
    private RadioButton rdbMrutNo;
    /**
     * The voter key taken from the launching intent. onCreate loads the record with it, and
     * onActivityResult reloads the record with it after a search screen returns.
     */
    private String id;
    /**
     * The in-memory copy of the record. Every setter call here sits next to an updateColumn with
     * the same value, so the bean stays in step with the database for later dialogs and shares.
     */
    private VoterBean voterBean;
    /**
     * Pairs whose name is both the stored color value and, lowercased, a color resource name; the
     * value is the label shown on the button.
     */
    private ArrayList<NameValuePair> colors;
    /**
     * Collects the "dead", "color" and "prabhavshali" extras across the session. It is passed to
     * setResult(1, ...) on each change, so the caller receives every change made so far, not just
     * the last one.
     */
    private Intent returnIntent;
    private ImageButton printButton;
    private Button btnPrintByHouse;
    private Button btnPrintByFamily;
    /**
     * Prefix of the address column searched in showVotersOnAddress, used as "<langPref>_address".
     */
    private String langPref;
    private TextView gat;
    private TextView gan;
    private LinearLayout llgat;
    private LinearLayout llgan;
    /**
     * Copied from appInfo.isBluetoothPrint(). When false, onCreate hides the print controls and
     * Printa refuses with a toast.
     */
    private boolean printAllowed;
    private TextView assemblyname;
    private TextView assemblyMapping;
    private LinearLayout lassemblyMapping;

    /**
     * When true, candidate lines, the message end and the header image are left out of every
     * shared text.
     */
    private boolean isAcharSanhita = false;

    /**
     * When true, only the candidate, party and symbol lines are dropped; the message end is still
     * added.
     */
    private boolean isDontShareCandidateInfo = false;

    /**
     * Read from the "is_create_family_in_blank_apk" setting. It must also be true, along with the
     * caller's flag, before the search screen is told to offer family creation.
     */
    private boolean isCreateFamily = false;

    public static final String printer_name = "TIII";
    /**
     * A static singleton, so its connection state outlives this activity and is shared by every
     * instance that prints through printerBTP.
     */
    public static BluetoothPrinter mBtp = BluetoothPrinter.INSTANCE;
    /**
     * Shown only when location saving and showing are both enabled and a print location is known.
     */
    private Button btnPrintLocation;

    /**
     * When true, printerMPT requires GPS to be enabled and records the device location after a
     * successful print.
     */
    private boolean isSavePrintLocation;


    /**
     * Every callback is empty. Registering the listener only keeps GPS updates requested while the
     * screen is open, so printerMPT can read a last known GPS fix. It is removed in onBackPressed.
     */
    private final LocationListener mLocationListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };
    /**
     * Assigned only when isSavePrintLocation is true and null otherwise. For that reason
     * onBackPressed null-checks it, and printerMPT touches it only behind the same flag.
     */
    private LocationManager mLocationManager;
    private boolean isShowPrintLocation;

    /**
     * Order matters here. The DAO and appInfo come first because the layout depends on the brand
     * name. Views are bound before displayVoter fills them. voterBean and colors are loaded before
     * any listener or display code reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets ExceptionHandler as the default handler for uncaught exceptions on all threads, not
        // only for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        voterDao = new VoterDao(getApplicationContext());
        appInfo = voterDao.getApplicationInformation();
        // The brand name picks one of three layouts. The findViewById results below are used
        // without null checks, so each layout must define every id looked up here.
        if (appInfo.getBrandname().equals("Minister"))
            setContentView(R.layout.activity_voter_details_minister);
        else if(appInfo.getBrandname().equals("Sattadhish"))
            setContentView(R.layout.activity_voter_details_sattadhish);
        else
            setContentView(R.layout.activity_voter_details1);

        setTypeFace();
        setActionBarTitle(rajyogLabels.get("voter_info"), R.layout.titleview);
        id = getIntent().getStringExtra("id");
        langPref = LANG_PREF;
        printAllowed = appInfo.isBluetoothPrint();

        returnIntent = new Intent();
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
        votingCenter = (TextView) findViewById(R.id.votingCenter);
        phoneNumber1 = (TextView) findViewById(R.id.phoneMumber);
        phoneNumber2 = (TextView) findViewById(R.id.phoneother);
        assemblyname = (TextView) findViewById(R.id.assemblyname);
        newAddress = (TextView) findViewById(R.id.newaddress);
        assemblyMapping = (TextView) findViewById(R.id.assemblyMapping);
        btnColor = (Button) findViewById(R.id.color);
        btnRepeated = (Button) findViewById(R.id.buttonRepeatedVote);
        rdbMrutYes = (RadioButton) findViewById(R.id.mrutYes);
        rdbMrutNo = (RadioButton) findViewById(R.id.mrutNo);
        toggleStarVoter = (ToggleButton) findViewById(R.id.toggleStarVoter);
        printButton = (ImageButton) findViewById(R.id.print);
        btnPrintByFamily = (Button) findViewById(R.id.btnPrintByFamily);
        btnPrintByHouse = (Button) findViewById(R.id.btnPrintByHouse);
        btnPrintLocation = (Button) findViewById(R.id.btnPrintLocation);

        rdbMrutNo.setText(BaseActivity.rajyogLabels.get("no"));
        rdbMrutYes.setText(BaseActivity.rajyogLabels.get("yes"));

        // The voted toggle is bound next to its listener. Because the listener is attached before
        // displayVoter runs, displayVoter's setChecked(true) fires it and writes "Yes" back to the
        // voted column.
        votedToggle = (ToggleButton) findViewById(R.id.votedToggle);
        voterBean = voterDao.getVoterInfo(id);
        colors = voterDao.getColors();

        votedToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttons, boolean isChecked) {
                // These "Yes" and "No" values are the ones displayVoter compares against when it
                // restores the toggle.
                if (isChecked)
                    voterDao.updateColumn(voterBean.getId(), "voted", "Yes");
                else
                    voterDao.updateColumn(voterBean.getId(), "voted", "No");
            }
        });
        // Fires on both checking and unchecking of the Yes button. changeMrut reads the current
        // checked state rather than isChecked. This also runs when displayVoter changes the
        // button, which rewrites the dead column and sets the result.
        rdbMrutYes.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttons, boolean isChecked) {
                changeMrut(null);
            }
        });

        // These rows are needed by displayVoter, so they are bound before it is called.
        llgat = (LinearLayout) findViewById(R.id.llgat);
        llgan = (LinearLayout) findViewById(R.id.llgan);
        lassemblyMapping = (LinearLayout) findViewById(R.id.lassemblyMapping);

        displayVoter();

        // The print icon becomes INVISIBLE, keeping its space, while the family and house print
        // buttons become GONE.
        if (!printAllowed) {
            printButton.setVisibility(View.INVISIBLE);
            btnPrintByFamily.setVisibility(View.GONE);
            btnPrintByHouse.setVisibility(View.GONE);
        }

        isAcharSanhita = isAcharsanhita();

        // All flags come from the "settings" preferences opened with mode 0, which is
        // Context.MODE_PRIVATE.
        isDontShareCandidateInfo = getSharedPreferences(
                "settings", 0).getBoolean(
                "is_dont_share_candidate_info", false);

        // Any exception in this block is swallowed, so a failure part way leaves the later flags
        // at false and mLocationManager possibly null.
        try {
            isCreateFamily = getSharedPreferences(
                    "settings", 0).getBoolean(
                    "is_create_family_in_blank_apk", false);

            isSavePrintLocation = getSharedPreferences(
                    "settings", 0).getBoolean(
                    "is_save_print_location", false);

            isShowPrintLocation = getSharedPreferences(
                    "settings", 0).getBoolean(
                    "is_show_print_location_in_mobile", false);

            if (isSavePrintLocation){

                mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Asks the GPS provider for updates at most every 1000 ms or every 1000 m
                    // moved, delivered to the empty listener above.
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1000,
                            mLocationListener);
                }

                // The stored location can contain the text "null". Removing it makes "null" count
                // as no location, so the button stays hidden; "18.5,73.8" keeps it eligible.
                if ((voterBean.getPrintLocation() != null) && !voterBean.getPrintLocation().replace("null","").isEmpty()) {

                    if (isShowPrintLocation)
                        btnPrintLocation.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){}
    }

    /**
     * Opens a map for the stored "lat,lon" string from printerMPT. For "18.5,73.8" the URI is
     * "geo:18.5,73.8?q=18.5,73.8(Print Location)". A missing comma, a bad number or a null
     * location throws inside the try, so the tap silently does nothing.
     */
    public void showPrintLocation(View view){

        try{

            Double lat = Double.valueOf(voterBean.getPrintLocation().split(",")[0]);
            Double lon = Double.valueOf(voterBean.getPrintLocation().split(",")[1]);

            String label = "Print Location";
            String uriBegin = "geo:" + lat + "," + lon;
            String query = lat + "," + lon + "(" + label + ")";
            String uriString = uriBegin + "?q=" + query;


            Uri uri = Uri.parse(uriString);

            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
            startActivity(intent);

        }catch (Exception e){}

    }

    /**
     * Copies voterBean into the views and decides which optional rows and buttons appear. It does
     * not write to the database itself, but setChecked calls here can fire the listeners set in
     * onCreate.
     */
    private void displayVoter() {
        assemblyname.setText(BaseActivity.rajyogLabels.get("assembly")+" : " + voterBean.getAssemblyno() + " - " + voterBean.getAssemblyname());
        // The name is shown last name first, followed by the first name, appInfo's middle-name
        // separator, a space and then the middle name.
        voterName.setText(voterBean.getLastName() + " " + voterBean.getFirstName() + appInfo.getMiddleNameSeperator() + " " + voterBean.getMiddleName());
        yadino.setText(voterBean.getPartNo());
        village.setText(voterBean.getVillage());
        srNo.setText(voterBean.getSrnoWithFinal());
        ageSex.setText(voterBean.getAge() + " " + voterBean.getSex());
        voterCard.setText(voterBean.getVcardid());
        // The assembly mapping row is hidden when the value is null or empty; otherwise its text
        // is set.
        if (voterBean.getAssemblyMapping() == null
                || voterBean.getAssemblyMapping().equals(""))
            lassemblyMapping.setVisibility(View.GONE);
        else
            assemblyMapping.setText(voterBean.getAssemblyMapping());
        voterAddress.setText(voterBean.getAddress());
        houseNo.setText(voterBean.getHouseNo());

        votingCenter.setText(voterBean.getBoothno() + " : " + voterBean.getBoothAddress());
        newAddress.setText(voterBean.getNeweaddress());
        phoneNumber1.setText(voterBean.getMobno1());
        phoneNumber2.setText(voterBean.getMobno2());
        // The gat and gan rows are only ever made visible here, never hidden, so when the values
        // are empty their visibility stays as the layout sets it.
        if (!(voterBean.getGat() == null || voterBean.getGat().isEmpty()))
            llgat.setVisibility(View.VISIBLE);
        if (!(voterBean.getGan() == null || voterBean.getGan().isEmpty()))
            llgan.setVisibility(View.VISIBLE);
        gat.setText(voterBean.getGat());
        gan.setText(voterBean.getGan());

        // Compares with the same one-character marker that changeMrut writes. Any other value,
        // including an empty string, checks No.
        if (voterBean.getDead().equals("ú")) {
            rdbMrutYes.setChecked(true);
            rdbMrutNo.setChecked(false);
        } else {
            rdbMrutYes.setChecked(false);
            rdbMrutNo.setChecked(true);
        }
        // The repeated-vote button is only made visible on the marker and never hidden here.
        if (voterBean.getRepeated().equals("ý"))
            btnRepeated.setVisibility(View.VISIBLE);
        // "*" is the value changeStarVoter stores for a starred voter; anything else leaves the
        // toggle as the layout sets it.
        if (voterBean.getImportant().equals("*"))
            toggleStarVoter.setChecked(true);
        if (voterBean.getVoted().equals("Yes"))
            votedToggle.setChecked(true);
        // Linear scan over colors. For a stored name such as "Red", the resource "red" of type
        // color is looked up. If no such resource exists, getIdentifier returns 0 and getColor
        // throws Resources.NotFoundException.
        for (int i = 0; i < colors.size(); i++)
            if (colors.get(i).getName().equals(voterBean.getColor())) {
                int c = getResources().getIdentifier(voterBean.getColor().toLowerCase(), "color", getPackageName());
                btnColor.setBackgroundColor(getResources().getColor(c));
                btnColor.setText(colors.get(i).getValue());
            }
        // Photos live under <external
        // storage>/election/.photos/<electionid>/<assemblyno>_<partno>/.
        String fname = Environment.getExternalStorageDirectory() + "/election/.photos/" + appInfo.getElectionid();

        // When appInfo does not allow photos, voterImage is never set here and keeps whatever the
        // layout gives it.
        if (appInfo.isPhotoAllowed())
        {

            try {
                // The file name uses the voter card id, or the assembly mapping when the card id
                // is empty. A '/' is turned into '_' so it cannot act as a path separator: card id
                // "AB/12" gives "/v_AB_12.jpg".
                String photoImageName = "/v_" + (voterBean.getVcardid().isEmpty() ? voterBean.getAssemblyMapping() : voterBean.getVcardid()).replace('/', '_') + ".jpg";
                String photoPath = fname + "/" + voterBean.getAssemblyno() + "_" + voterBean.getPartNo() + photoImageName;
                // Fallback name built from booth number and serial number. For example, booth 5
                // and serial 120 give "v_5_120.jpg" in the same folder.
                if (!new File(photoPath).exists())
                    photoPath = fname + "/" + voterBean.getAssemblyno() + "_" + voterBean.getPartNo() + "/v_"
                            + voterBean.getBoothno() + "_" + voterBean.getSrno() + ".jpg";
                if (new File(photoPath).exists()) {
                    // The stream is closed right after the drawable is decoded. Any failure in
                    // building the path or reading the file clears the image instead of ending the
                    // activity.
                    InputStream ims = new FileInputStream(photoPath);
                    Drawable d = Drawable.createFromStream(ims, null);
                    ims.close();
                    voterImage.setImageDrawable(d);
                } else
                    voterImage.setImageDrawable(null);
            } catch (Exception e) {
                e.printStackTrace();
                voterImage.setImageDrawable(null);
            }

        }
    }

    /**
     * Shows a text dialog prefilled with the current new address. Ok passes the text to
     * updateAddress, and Cancel closes the dialog without writing anything.
     */
    public void changeAddress(View view) {

        AlertDialog.Builder builder = new Builder(this);

        builder.setTitle("New Address");

        final EditText addressInput = new EditText(
                this);
        addressInput.setInputType(InputType.TYPE_CLASS_TEXT);
        addressInput.setText(voterBean.getNeweaddress());
        builder.setView(addressInput);

        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String address = addressInput.getText().toString();

                        updateAddress(address);
                    }

                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });

        builder.show();
    }

    /**
     * Stores the same text in both the l_newaddress and e_newaddress columns. The addresschange
     * marker is set only when the trimmed text is non-empty. Input "  " clears the marker but is
     * still stored as-is in both address columns.
     */
    protected void updateAddress(final String address) {
        voterDao.updateColumn(voterBean.getId(), "l_newaddress", address);
        voterDao.updateColumn(voterBean.getId(), "e_newaddress", address);

        if (!address.trim().equals(""))
            voterDao.updateColumn(voterBean.getId(), "addresschange", "ù");
        else
            voterDao.updateColumn(voterBean.getId(), "addresschange", "");
        // Updating the bean keeps the next changeAddress dialog prefilled with this value.
        voterBean.setNeweaddress(address);
        newAddress.setText(address);
    }

    /**
     * Restricting the picker to phone entries makes the returned URI point at a phone data row,
     * which the Phone.NUMBER query in onActivityResult relies on.
     */
    public void pickPhoneNumber1(View view) {
        Intent in = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
        in.setType(Phone.CONTENT_TYPE);
        startActivityForResult(in, PICK_CONTACT1);

    }

    /**
     * Same picker as pickPhoneNumber1; only the request code differs, which routes the result to
     * the second number.
     */
    public void pickPhoneNumber2(View view) {
        Intent in = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
        in.setType(Phone.CONTENT_TYPE);
        startActivityForResult(in, PICK_CONTACT2);

    }


    /**
     * The WHATSAPPCODE and CREATE_FAMILY checks run before the switch and ignore resultCode. The
     * switch then handles contact picks, which need RESULT_OK, and Bluetooth results; any
     * exception is logged and the screen stays as it was.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == WHATSAPPCODE) {
            try {
                // Deletes the contact named with the voter id and holding mobno1, which addContact
                // created just before the image share.
                deleteContact(getApplicationContext(), voterBean.getMobno1(), voterBean.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (reqCode == CREATE_FAMILY) {
            try {
                // Only the bean is refreshed; the views keep the text displayVoter set earlier.
                voterBean = voterDao.getVoterInfo(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            switch (reqCode) {
                case PICK_CONTACT1:
                    try {
                        // A cancelled pick leaves the stored number unchanged.
                        if (resultCode == Activity.RESULT_OK) {
                            Uri contactData = data.getData();
                            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
                            Cursor c = getContentResolver().query(contactData, projection, null, null, null);

                            if (c.moveToFirst()) {
                                // Normalises to bare digits. "+91 98765-43210" drops "+91", then
                                // all non-digits, giving "9876543210". "0 98765 43210" becomes
                                // "09876543210", and the length check keeps only the last ten
                                // digits, "9876543210".
                                String number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace("+91", "").replaceAll("[^0-9]", "");
                                if (number.length() > 10)
                                    number = number.substring(number.length() - 10);
                                updatePhonenumber1(number);
                            }
                            c.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PICK_CONTACT2:
                    try {
                        if (resultCode == Activity.RESULT_OK) {
                            Uri contactData = data.getData();
                            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
                            Cursor c = getContentResolver().query(contactData, projection, null, null, null);

                            if (c.moveToFirst()) {
                                String number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace("+91", "").replaceAll("[^0-9]", "");
                                if (number.length() > 10)
                                    number = number.substring(number.length() - 10);
                                updatePhonenumber2(number);
                            }
                            c.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // The toast and pairing run whatever resultCode the enable request returned.
                case REQUEST_ENABLE_BT:
                    try {
                        Toast.makeText(this, "Bluetooth open success",
                                Toast.LENGTH_LONG).show();

                        Bluetooth.pairPrinter(getApplicationContext(), this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A cancelled device list returns null data. The resulting exception is swallowed,
                // so nothing is paired.
                case REQUEST_CONNECT_DEVICE:
                    try {
                        String address = data.getExtras().getString(
                                DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                        String name = data.getExtras().getString(
                                DeviceListActivity.EXTRA_DEVICE_NAME);

                        Bluetooth.pairedPrinterAddres(getApplicationContext(), this, address, name);
                    } catch (Exception e) {

                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the dead marker when Yes is checked and an empty string otherwise. The same value
     * goes into returnIntent, with result code 1, for the calling screen.
     */
    public void changeMrut(View view) {
        String dead = "";
        if (rdbMrutYes.isChecked()) {
            dead = "ú";
        }
        voterDao.updateColumn(voterBean.getId(), "dead", dead);
        returnIntent.putExtra("dead", dead);
        setResult(1, returnIntent);
    }

    /**
     * The first number must be exactly ten digits or empty. An empty value clears the number; any
     * other length, such as "98765", only shows a toast and saves nothing.
     */
    public void changePhoneNumber1(View view) {

        AlertDialog.Builder builder = new Builder(this);
        builder.setTitle("Mobile Number");
        final EditText number = new EditText(
                this);
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        number.setText(voterBean.getMobno1());
        builder.setView(number);

        builder.setPositiveButton("Save",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String mobno1 = number.getText().toString();
                        if (mobno1.length() == 10 || mobno1.length() == 0)
                            updatePhonenumber1(mobno1);
                        else
                            Toast.makeText(getApplicationContext(), "Invalid Mobile No", Toast.LENGTH_SHORT).show();
                    }

                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });

        builder.show();

    }

    /**
     * Unlike the first number, the second number is saved at any length, including empty.
     */
    public void changePhoneNumber2(View view) {

        AlertDialog.Builder builder = new Builder(this);
        builder.setTitle("Mobile Number");
        final EditText number = new EditText(
                this);
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        number.setText(voterBean.getMobno2());
        builder.setView(number);

        builder.setPositiveButton("Save",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String mobno2 = number.getText().toString();
                        updatePhonenumber2(mobno2);
                    }

                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });

        builder.show();

    }

    /**
     * Builds one button per colors entry, each with that color as background. A click stores the
     * color name in the database and the bean, updates btnColor, records the "color" extra with
     * result 1, and closes the dialog.
     */
    public void changeColor(View view) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams linearLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        linearLayout.setLayoutParams(linearLayoutParams);

        for (int i = 0; i < colors.size(); i++) {
            final NameValuePair color = colors.get(i);
            Button tv = new Button(this);
            tv.setText(color.getValue());
            tv.setTypeface(getTypeface());
            // Resolved once per entry and captured as final, so each click handler reuses its own
            // resource id.
            final int c = getResources().getIdentifier(color.getName().toLowerCase(), "color", getPackageName());
            tv.setBackgroundColor(getResources().getColor(c));

            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    voterDao.updateColumn(voterBean.getId(), "color", color.getName());
                    voterBean.setColor(color.getName());
                    btnColor.setText(color.getValue());
                    btnColor.setBackgroundColor(getResources().getColor(c));
                    alertDialog.dismiss();
                    returnIntent.putExtra("color", color.getName());
                    setResult(1, returnIntent);
                }
            });
            linearLayout.addView(tv);
        }
        alertDialog.setView(linearLayout);
        alertDialog.show();
    }

    /**
     * Removes every "+91" and writes the same stripped value to the view, the database and the
     * bean. "+919876543210" becomes "9876543210". The value is not checked here;
     * changePhoneNumber1 and the contact pick do that first.
     */
    protected void updatePhonenumber1(String mobno1) {
        phoneNumber1.setText(mobno1.replace("+91", ""));
        voterDao.updateColumn(voterBean.getId(), "mobile_no1", mobno1.replace("+91", ""));
        voterBean.setMobno1(mobno1.replace("+91", ""));
    }

    /**
     * Same as updatePhonenumber1, but for the mobile_no2 column and the second phone view.
     */
    protected void updatePhonenumber2(String mobno2) {
        phoneNumber2.setText(mobno2.replace("+91", ""));
        voterDao.updateColumn(voterBean.getId(), "mobile_no2", mobno2.replace("+91", ""));
        voterBean.setMobno2(mobno2.replace("+91", ""));

    }

    /**
     * Stores "*" when the toggle is checked and an empty string otherwise, matching what
     * displayVoter tests. The value is also returned under the "prabhavshali" extra.
     */
    public void changeStarVoter(View view) {
        String star = "";
        if (toggleStarVoter.isChecked()) {
            star = "*";
        }
        returnIntent.putExtra("prabhavshali", star);
        setResult(1, returnIntent);
        voterDao.updateColumn(voterBean.getId(), "important", star);
        voterBean.setImportant(star);
    }


    /**
     * Opens the dialer prefilled with mobno1 rather than calling directly. An empty number only
     * shows a toast.
     */
    public void makeCall(View view) {
        if (voterBean.getMobno1().equals("")) {
            Toast.makeText(getApplicationContext(), "Please Enter Valid Phone Number", Toast.LENGTH_LONG).show();
            return;
        }
        Intent in = new Intent();
        in.setAction(Intent.ACTION_DIAL);
        in.setData(Uri.parse("tel:" + voterBean.getMobno1()));
        startActivity(in);


    }

    /**
     * Search constraints begin with "and", so they are fragments added after an existing
     * condition. familyid '0' is excluded so that voters without a family are not all listed
     * together. This is the only search allowed to offer family creation.
     */
    public void showFamily(View view) {
        String constraint = "and familyid='" + voterBean.getFamilyid() + "' and familyid!='0' and assembly_no='" + voterBean.getAssemblyno() + "'";
        startSearchVoterActivity(BaseActivity.rajyogLabels.get("family_by_house") + " , " + voterBean.getLastName() + " " + voterBean.getFirstName() + " " + voterBean.getMiddleName(), constraint, true);
    }

    /**
     * The DAO result is placed between the parentheses of an IN list, so it must be a
     * comma-separated id list. Exceptions are logged and no screen opens.
     */
    public void showFamilyByName(View view) {
        try {
            String constraint = " and v.id in (" + voterDao.getVoterFamilyFromPart(voterBean.getId(), voterBean.getPartNo()) + ")";
            startSearchVoterActivity(BaseActivity.rajyogLabels.get("family_by_name") + " , " + voterBean.getLastName() + " " + voterBean.getFirstName() + " " + voterBean.getMiddleName(), constraint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on the English name columns only, with no assembly restriction. The list title uses
     * the displayed-language name.
     */
    public void showRepeatedVoting(View view) {
        // quotes are doubled so names with apostrophes stay inside the SQL literals
        String constraint = "and e_last_name='" + voterBean.geteLastName().replace("'", "''") + "' and e_first_name='" + voterBean.geteFirstName().replace("'", "''") + "' and e_middle_name='" + voterBean.geteMiddleName().replace("'", "''") + "'";
        startSearchVoterActivity(voterBean.getLastName() + " " + voterBean.getFirstName() + " " + voterBean.getMiddleName(), constraint);

    }

    /**
     * Matches the exact address text in the language column chosen by langPref, within the voter's
     * assembly.
     */
    public void showVotersOnAddress(View view) {
        // quotes are doubled so addresses with apostrophes stay inside the SQL literal
        String constraint = "and " + langPref + "_address='" + voterBean.getAddress().replace("'", "''") + "'and assembly_no='" + voterBean.getAssemblyno() + "'";
        startSearchVoterActivity(BaseActivity.rajyogLabels.get("by_address") + "," + voterBean.getAddress(), constraint);
    }

    /**
     * Lists every voter with the same booth id in the same assembly.
     */
    public void showVotersOnCentre(View view) {
        String constraint = "and assembly_no='" + voterBean.getAssemblyno() + "' and boothid='" + voterBean.getBoothid() + "'";
        startSearchVoterActivity(BaseActivity.rajyogLabels.get("by_boothaddress") + "," + voterBean.getBoothAddress(), constraint);
    }

    /**
     * Shortcut for searches that never offer family creation; only showFamily passes true.
     */
    protected void startSearchVoterActivity(String listType, String constraint) {
        startSearchVoterActivity(listType, constraint, false);
    }

    /**
     * Every search starts with CREATE_FAMILY, so any return reloads voterBean. showFamilyCreate is
     * true only when the caller allows it and the isCreateFamily setting is on. "familyOf" carries
     * this voter's id, and "surveyFlag" is sent as the string "false".
     */
    private void startSearchVoterActivity(String listType, String constraint,
                                          boolean isFamilyCreatable) {
        Intent searchVoterIntent = new Intent(getApplicationContext(), SearchVoterActivity.class);
        searchVoterIntent.putExtra("listType", listType);
        searchVoterIntent.putExtra("constraint", constraint);
        searchVoterIntent.putExtra("surveyFlag", "false");
        searchVoterIntent.putExtra("showFamilyCreate", isFamilyCreatable
                && isCreateFamily);
        searchVoterIntent.putExtra("familyOf", voterBean.getId());
        startActivityForResult(searchVoterIntent, CREATE_FAMILY);
        // overridePendingTransition must follow startActivity directly to apply the custom
        // animation to this launch.
        overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
    }

    /**
     * Offers four share targets as tappable images, in this order: SMS text, WhatsApp text,
     * WhatsApp slip for this voter only, and email. Each tap starts its share and then closes the
     * dialog.
     */
    public void shareInfo(View view) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams linearLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(linearLayoutParams);

        ImageView img = new ImageView(getApplicationContext());
        img.setImageResource(R.drawable.smspng);
        linearLayout.addView(img);
        img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareInfo("sms");
                alertDialog.dismiss();
            }
        });

        ImageView whatsapp = new ImageView(getApplicationContext());
        whatsapp.setImageResource(R.drawable.whatsapp);
        linearLayout.addView(whatsapp);
        whatsapp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareInfo("whatsapp");
                alertDialog.dismiss();
            }
        });

        ImageView whatsappslipImg = new ImageView(getApplicationContext());
        whatsappslipImg.setImageResource(R.drawable.whatsapp_slip);
        linearLayout.addView(whatsappslipImg);
        whatsappslipImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareWhatsapSlip(1);
                alertDialog.dismiss();
            }
        });

        ImageView imgEmail = new ImageView(getApplicationContext());
        imgEmail.setImageResource(R.drawable.gmail);
        linearLayout.addView(imgEmail);
        imgEmail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareInfo("email");
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(linearLayout);
        alertDialog.show();
    }


    // Whatsapp slip by name and By House
    public void whatsappSlipByName(View view) {
        ShareWhatsapSlip(2);
    }

    public void whatsappSlipByHouse(View view) {
        ShareWhatsapSlip(3);
    }

    // Send Whatsapp Slip for the voter (1), the family by name (2) or the family by house (3)
    protected void ShareWhatsapSlip(int i) {
        // votersForPrint is cleared or replaced here, so after a slip share it holds the voters
        // from the slip until the next print or share refills it.
        try {
            votersForPrint.clear();
            // The slip is built as header, then a heading line with separator, then one block per
            // voter from getTextualSlip.
            String slip_Name = getSlipHeader();
            switch (i) {
                case 1:
                    votersForPrint.add(voterBean);
                    slip_Name += "Your Voting Details \n" + whatsappLine + "\n";
                    slip_Name += getTextualSlip(votersForPrint);
                    break;
                case 2:
                    // Unlike search constraints, these start without "and", the same form
                    // printFamilyByName and printFamilyByHouse pass to getFamilyVoters.
                    String constraint = " v.id in (" + voterDao.getVoterFamilyFromPart(voterBean.getId(), voterBean.getPartNo()) + ")";
                    votersForPrint = voterDao.getFamilyVoters(constraint);
                    slip_Name += "Your Family Voting Details \n" + whatsappLine + "\n";
                    slip_Name += getTextualSlip(votersForPrint);
                    break;
                case 3:
                    String by_house_constraint = " familyid='" + voterBean.getFamilyid() + "' and familyid!='0' and assembly_no='" + voterBean.getAssemblyno() + "'";
                    votersForPrint = voterDao.getFamilyVoters(by_house_constraint);
                    slip_Name += "Your Family Voting Details \n" + whatsappLine + "\n";
                    slip_Name += getTextualSlip(votersForPrint);
                    break;
                // Any other value leaves only the header, and the message end when one applies.
                default:
                    break;
            }

            if (appInfo.getMessageEnd() != null && !appInfo.getMessageEnd().isEmpty() && !isAcharSanhita)
                slip_Name += "\n-" + appInfo.getMessageEnd();

            // The header image is read from <external storage>/election/.<appId>/slipheader.png.
            // When it exists and achar sanhita is off, the slip goes with the image through a
            // targeted share; otherwise it goes as a text-only link.
            String path = Environment.getExternalStorageDirectory() + "/election/." + appInfo.getAppId() + "/slipheader.png";
            if (new File(path).exists() && !isAcharSanhita)
                shareWhatsappImageWithText(voterBean.getMobno1(), slip_Name, path);
            else
                shareWhatsappText(voterBean.getMobno1(), slip_Name);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Builds the slip heading. Each line after the first is prefixed with a newline only when
     * something came before it. The heading always ends with a blank line, the separator and a
     * newline. For example, description "Ward 5" with a candidate gives "Ward 5\n<candidate label>
     * : <name>\n\n<separator>\n".
     */
    private String getSlipHeader() {
        String slip = "";
        try {
            // For the listed app ids, a fixed Devanagari line replaces the description and
            // assembly name; the candidate lines below still apply.
            if (Arrays.asList(new String[]{"39514", "39516", "39517", "39518", "43003", "43004"}).contains(appInfo.getAppId()))
                slip = "यवतमाळ-वाशिम लोकसभा\n";
            else {
                // sms_description defaults to true and sms_assembly_name to false, so by default
                // only the description line appears.
                if (settings.getBoolean("sms_description", true))
                    slip = appInfo.getPrabhagno();
                if (settings.getBoolean("sms_assembly_name", false))
                    slip += (slip.isEmpty() ? "" : "\n") + appInfo.getAssemblyname() + " " + rajyogLabels.get("assembly");
            }
            // Candidate, party and symbol lines are added only when neither achar sanhita nor the
            // don't-share setting is on. Party and symbol are also skipped when their values are
            // null or empty.
            if (!isAcharSanhita && !isDontShareCandidateInfo) {
                if (settings.getBoolean("sms_Candidate_Name", true))
                    slip += (slip.isEmpty() ? "" : "\n") + BaseActivity.rajyogLabels.get("candidate") + " : " + appInfo.getMember1name();
                if (settings.getBoolean("sms_Party", true) && appInfo.getPartyName() != null && !appInfo.getPartyName().isEmpty())
                    slip += (slip.isEmpty() ? "" : "\n") + BaseActivity.rajyogLabels.get("party_name") + " : " + appInfo.getPartyName();
                if (settings.getBoolean("sms_Nishani", true) && appInfo.getSymbol() != null && !appInfo.getSymbol().isEmpty())
                    slip += (slip.isEmpty() ? "" : "\n") + BaseActivity.rajyogLabels.get("symbol") + " : " + appInfo.getSymbol();
            }

            slip += "\n\n" + whatsappLine + "\n";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return slip;
    }

    //Get Textual Slip Message
    private String getTextualSlip(ArrayList<VoterBean> voterList) {
        String msg = "";
        try {
            for (VoterBean temp : voterList) {
                msg += rajyogLabels.get("name") + " : " + temp.getLastName().trim() + " "
                        + temp.getFirstName() + appInfo.getMiddleNameSeperator() + " "
                        + temp.getMiddleName() + "\n";
                msg += rajyogLabels.get("part_no") + "  : " + temp.getPartNo() + "\n";
                msg += rajyogLabels.get("srno") + " : " + temp.getSrnoWithFinal() + "\n";
                msg += rajyogLabels.get("vcardid") + " : " + temp.getVcardid() + "\n";
                if(appInfo.getElectionid() == 1003) {
                    msg += rajyogLabels.get("gat") + " : " + temp.getGat() + "\n";
                    msg += rajyogLabels.get("gan") + " : " + temp.getGan() + "\n";
                }
                if (settings.getBoolean("sms_voting_Center", true))
                    msg += rajyogLabels.get("boothaddress") + " : " + temp.getBoothno() + " - " + temp.getBoothAddress() + "\n";
                msg += "\n" + whatsappLine + "\n";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Opens a WhatsApp send link. A non-empty number gets "91" in front, so "9876543210" becomes
     * phone=919876543210. The text is URI-encoded into the link and also placed in EXTRA_TEXT.
     */
    private void shareWhatsappText(String number, String S) {
        try {
            if (!number.equals(""))
                number = "91" + number;
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.putExtra(Intent.EXTRA_TEXT, S);
            sendIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + number + "&text=" + Uri.encode(S)));
            startActivity(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds a temporary contact for the number, decodes the header PNG and inserts it into
     * MediaStore to get a content URI, then sends that image with the text to the WhatsApp package
     * for the number's jid. The start uses WHATSAPPCODE so the contact is removed when the share
     * returns.
     */
    private void shareWhatsappImageWithText(String number, String msg, String imagePath) {
        try {

            if (number != null && !number.equals(""))
                addContact(number);
            Bitmap icon = BitmapFactory.decodeFile(imagePath);

            String path = MediaStore.Images.Media.insertImage(
                    getContentResolver(), icon, "title", null);
            Uri imgaUri = Uri.parse(path);

            // Checks the bean's mobno1 rather than the parameter; at its only caller, the two are
            // the same value.
            if (!voterBean.getMobno1().equals(""))
                number = "91" + number;
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
            sendIntent.putExtra("jid", number + "@s.whatsapp.net");
            sendIntent.setPackage("com.whatsapp");
            Uri screenshotUri = Uri.parse(imagePath);
            sendIntent.putExtra(Intent.EXTRA_STREAM, imgaUri);
            sendIntent.setType("image/*");
            // Grants the receiving app read access to the MediaStore image URI placed in
            // EXTRA_STREAM.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (sendIntent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(
                        getApplicationContext(),
                        "Error"
                                + "/n" + e.toString(),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            startActivityForResult(sendIntent, WHATSAPPCODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up contacts by phone number and deletes the first one whose display name equals name,
     * ignoring case, through its lookup key; it then returns true. It returns false when nothing
     * matches, and also when the query or any step throws, since that is caught.
     */
    private boolean deleteContact(Context ctx, String phone, String name) {
        Uri contactUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        Cursor cur = ctx.getContentResolver().query(contactUri, null, null, null, null);
        try {
            if (cur.moveToFirst()) {
                do {
                    if (cur.getString(cur.getColumnIndex(PhoneLookup.DISPLAY_NAME)).equalsIgnoreCase(name)) {
                        String lookupKey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                        ctx.getContentResolver().delete(uri, null, null);
                        return true;
                    }

                } while (cur.moveToNext());
            }

        } catch (Exception e) {
            System.out.println(e.getStackTrace());
        }
        return false;
    }

    /**
     * Creates a raw contact, then adds a name row with the voter id as given name and a mobile
     * phone row with voterBean's mobno1. Using the id as the name is what lets deleteContact find
     * the contact again.
     */
    private void addContact(String phoneno) {

        try {
            Uri addContactsUri = ContactsContract.Data.CONTENT_URI;

            long rawContactId = getRawContactId();

            insertContactDisplayName(addContactsUri, rawContactId, voterBean.getId());

            insertContactPhoneNumber(addContactsUri, rawContactId,
                    voterBean.getMobno1(), "mobile");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts an empty raw contact row. ContentUris.parseId reads the numeric id at the end of the
     * returned URI, and the name and phone rows attach to that id.
     */
    private long getRawContactId() {
        ContentValues contentValues = new ContentValues();
        Uri rawContactUri = getContentResolver().insert(RawContacts.CONTENT_URI, contentValues);
        long rawContactId = ContentUris.parseId(rawContactUri);
        return rawContactId;
    }

    /**
     * Adds a StructuredName data row that attaches displayName as the given name of the raw
     * contact.
     */
    private void insertContactDisplayName(Uri addContactsUri, long rawContactId, String displayName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);

        contentValues.put(ContactsContract.Data.MIMETYPE,
                StructuredName.CONTENT_ITEM_TYPE);

        contentValues.put(StructuredName.GIVEN_NAME, displayName);
        getContentResolver().insert(addContactsUri, contentValues);

    }

    /**
     * Adds a Phone data row. The type string maps "home", "mobile" and "work", ignoring case, to
     * the matching Phone types; any other string stays TYPE_HOME.
     */
    private void insertContactPhoneNumber(Uri addContactsUri, long rawContactId, String phoneNumber, String phoneType) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        contentValues.put(ContactsContract.Data.MIMETYPE,
                Phone.CONTENT_ITEM_TYPE);
        contentValues.put(Phone.NUMBER, phoneNumber);

        int phoneContactType = Phone.TYPE_HOME;
        if ("home".equalsIgnoreCase(phoneType))
            phoneContactType = Phone.TYPE_HOME;
        else if ("mobile".equalsIgnoreCase(phoneType))
            phoneContactType = Phone.TYPE_MOBILE;
        else if ("work".equalsIgnoreCase(phoneType))
            phoneContactType = Phone.TYPE_WORK;

        contentValues.put(Phone.TYPE, phoneContactType);
        getContentResolver().insert(addContactsUri, contentValues);

    }

    // Send SMS
    public void sendSMS(String smstxt) {
        // First tries the mms-sms MIME type with "address" and "sms_body" extras. If starting it
        // throws, for example because no activity handles it, it retries with an "sms:<number>"
        // URI. A second failure is ignored, so nothing opens.
        try {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.putExtra("sms_body", smstxt);
            sendIntent.putExtra("address", voterBean.getMobno1());
            sendIntent.setType("vnd.android-dir/mms-sms");
            startActivity(sendIntent);
        } catch (Exception e) {
            try {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("sms:" + voterBean.getMobno1()));
                sendIntent.putExtra("sms_body", smstxt);
                startActivity(sendIntent);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Builds the text once with getSMS, then sends it by SMS, WhatsApp or email depending on type.
     * Any other type does nothing.
     */
    public void shareInfo(String type) {
        String smstxt = getSMS();
        if (type.equals("sms")) {
            try {
                // Splitting is off by default. The size limit is 459 characters when LANG_NAME is
                // "english" and 201 otherwise.
                if (settings.getBoolean("split_sms", false)) {
                    int smsSize;
                    if (BaseActivity.LANG_NAME.equals("english"))
                        smsSize = 459;
                    else
                        smsSize = 201;
                    if (smstxt.length() > smsSize) {
                        // The cut falls at the last newline inside the first smsSize characters.
                        // With smsSize 201 and a newline at index 180, part 1 is characters 0–179
                        // and part 2 starts at 180, with that newline. With no newline there,
                        // lastIndexOf gives -1, substring throws, and nothing is sent.
                        int smsLength = smstxt.substring(0, smsSize).lastIndexOf('\n');
                        final String firstPart = smstxt.substring(0, smsLength);
                        // The second part is never split again, so it can itself exceed smsSize.
                        final String secondPart = smstxt.substring(firstPart.length());
                        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                        final LinearLayout linearLayout = new LinearLayout(this);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        ViewGroup.LayoutParams linearLayoutParams = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        linearLayout.setLayoutParams(linearLayoutParams);

                        // Sending a part leaves the dialog open so both parts can be sent in turn;
                        // only Close dismisses it.
                        final TextView img = new TextView(getApplicationContext());
                        img.setText("Send Sms Part - 1");
                        img.setPadding(10, 20, 10, 20);
                        linearLayout.addView(img);
                        img.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                sendSMS(firstPart);
                            }
                        });

                        TextView textView = new TextView(getApplicationContext());
                        textView.setText("Send Sms Part - 2");
                        linearLayout.addView(textView);
                        textView.setPadding(10, 20, 10, 20);
                        textView.setBackgroundColor(Color.GRAY);
                        textView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                sendSMS(secondPart);
                            }
                        });

                        TextView close = new TextView(getApplicationContext());
                        close.setText("Close");
                        close.setPadding(10, 20, 10, 20);
                        linearLayout.addView(close);
                        close.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.setView(linearLayout);
                        alertDialog.show();
                    } else {
                        sendSMS(smstxt);
                    }
                } else {
                    sendSMS(smstxt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (type.equals("whatsapp")) {
            try {
                // The WhatsApp text is the same getSMS text, preceded by a fixed heading line.
                shareWhatsappText(voterBean.getMobno1(), "Your Voter Slip \n" + smstxt);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (type.equals("email")) {
            // A mailto: URI with no address, so the user fills in the recipient; only the subject
            // and body are preset.
            Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Voter Information");
            emailIntent.putExtra(Intent.EXTRA_TEXT, smstxt);
            startActivity(emailIntent);
        }
    }

    /**
     * Builds the single-voter text. For the listed app ids, a fixed message is returned early and
     * the settings are ignored. Otherwise the order is: description, assembly name, messageStart,
     * name, part, serial, card id, gat and gan for election 1003, booth, candidate lines, then
     * message end. Symbol comes before party here, the reverse of getSlipHeader.
     */
    private String getSMS() {
        String smstxt = "";
        try {
            if (Arrays.asList(new String[]{"43165", "43164", "43162", "43161", "33089", "43166"}).contains(appInfo.getAppId())) {
                smstxt = voterBean.getLastName().trim() + " " + voterBean.getFirstName() + appInfo.getMiddleNameSeperator() + " " + voterBean.getMiddleName() + "\n";
                smstxt += "यादी:" + voterBean.getPartNo() + "\n";
                smstxt += "अ.क्र.-" + voterBean.getSrno() + "\n";
                // Each pass removes pairs of spaces: "A  B" with two spaces becomes "AB", while a
                // run of three leaves one space, "A B".
                smstxt += "केंद्र:" + voterBean.getBoothno() + " ;" + voterBean.getBoothAddress().replace("  ", "").replace("  ", "")
                        + "\n\n";
                smstxt += "उमेदवार:\nरमेश कुलकर्णी यांना मत देऊन विकासाला साथ द्या\nनिशाणी : कमळ";
                return smstxt;
            }
            if (settings.getBoolean("sms_description", true))
                smstxt = "" + appInfo.getPrabhagno();

            if (settings.getBoolean("sms_assembly_name", false))
                smstxt += (smstxt.isEmpty() ? "" : "\n") + appInfo.getAssemblyname() + " " + rajyogLabels.get("assembly");

            if (appInfo.getMessageStart() != null && !appInfo.getMessageStart().isEmpty()) {
                smstxt += (smstxt.isEmpty() ? "" : "\n") + appInfo.getMessageStart();
            }
            // The name line is always included; only its middle-name part depends on
            // sms_middle_name, which defaults to true.
            smstxt += (smstxt.isEmpty() ? "" : "\n") + voterBean.getLastName().trim() + " " + voterBean.getFirstName();
            if (settings.getBoolean("sms_middle_name", true))
                smstxt += appInfo.getMiddleNameSeperator() + " " + voterBean.getMiddleName();
            smstxt += "\n" + rajyogLabels.get("part_no") + "  : " + voterBean.getPartNo();
            smstxt += "\n" + rajyogLabels.get("srno") + " : " + voterBean.getSrnoWithFinal();
            smstxt += "\n" + rajyogLabels.get("vcardid") + " : " + voterBean.getVcardid();
            if(appInfo.getElectionid() == 1003){
                smstxt += "\n" + rajyogLabels.get("gat") + " : " + voterBean.getGat();
                smstxt += "\n" + rajyogLabels.get("gan") + " : " + voterBean.getGan();
            }
            // Candidate lines are collected separately so they land after the booth line even
            // though they are decided here.
            String candidateInfo = "";
            if (!isAcharSanhita && !isDontShareCandidateInfo) {
                if (settings.getBoolean("sms_Candidate_Name", true))
                    candidateInfo += "\n" + rajyogLabels.get("candidate") + " : " + appInfo.getMember1name();
                if (settings.getBoolean("sms_Nishani", true) && appInfo.getSymbol() != null && !appInfo.getSymbol().isEmpty())
                    candidateInfo += "\n" + rajyogLabels.get("symbol") + " : " + appInfo.getSymbol();
                if (settings.getBoolean("sms_Party", true) && appInfo.getPartyName() != null && !appInfo.getPartyName().isEmpty())
                    candidateInfo += "\n" + rajyogLabels.get("party_name") + " : " + appInfo.getPartyName();
            }
            if (settings.getBoolean("sms_voting_Center", true))
                smstxt += "\n" + rajyogLabels.get("boothaddress") + " : " + voterBean.getBoothno() + " - " + voterBean.getBoothAddress().replace("  ", "").replace("  ", "").trim();
            smstxt += candidateInfo;
            // The message end is dropped under achar sanhita but, unlike the candidate lines, is
            // kept when candidate sharing is turned off.
            if (!isAcharSanhita && appInfo.getMessageEnd() != null && !appInfo.getMessageEnd().isEmpty())
                smstxt += "\n\n-" + appInfo.getMessageEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return smstxt;
    }

    /**
     * Only passes the change on to the superclass; no state here is rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // BroadcastReceiver for bluetooth state changes
    private BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final int state = mBluetoothAdapter.getState();
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    Toast.makeText(
                            getApplicationContext(),
                            "Bluetooth has closed", Toast.LENGTH_SHORT
                    ).show();
                    isConnected = false;
                    break;
                case BluetoothAdapter.STATE_ON:
                    Toast.makeText(
                            getApplicationContext(),
                            "Bluetooth has opened", Toast.LENGTH_SHORT
                    ).show();
                    break;
            }
        }
    };

    private static boolean isConnecting = false;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Static, so the value is shared by every instance of this activity.
     */
    public static boolean isConnected = false;
    private int printType = 1;

    /**
     * Shared by Print, printFamilyByName, printFamilyByHouse and ShareWhatsapSlip, each of which
     * clears or replaces it before use. printerMPT refuses to print when it is empty.
     */
    private ArrayList<VoterBean> votersForPrint = new ArrayList<>();
    private String whatsappLine = "--------------------------";

    // Prints the selected voters on an MPT printer
    public void printerMPT() {

        // Checks run in a fixed order: GPS enabled (only when saving locations), a non-empty list,
        // printer connected, printer activated, and only then printing. Each failing check shows a
        // message or starts a connection and returns without printing.
        if (isSavePrintLocation && !mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(
                    getApplicationContext(),
                    "Please Enable Gps", Toast.LENGTH_LONG
            ).show();
            return;
        }

        if(votersForPrint.size() == 0) {
            Toast.makeText(
                    getApplicationContext(),
                    "No Voters For Print", Toast.LENGTH_LONG
            ).show();
            return;
        }

        if (Bluetooth.isPrinterConnected(getApplicationContext(), this)) {
            BluetoothService mBtS = Bluetooth.getServiceInstance();

            // Unless is_allow_all_printers is set, the connected MAC must be in activatedPrinters.
            // Otherwise the activation dialog opens and nothing prints on this call.
            if (!settings.getBoolean("is_allow_all_printers", false) && !Bluetooth.activatedPrinters.contains(Bluetooth.bluetootMacAddress)) {
                ActivatePrinter();
                return;
            }
            boolean isPrinted = PrintUtils.printMpt(mBtS, votersForPrint, appInfo, settings, isAcharSanhita);

            // The server report runs after every print attempt, whether or not the print
            // succeeded.
            updatePrintersConnected(Bluetooth.bluetootMacAddress,Bluetooth.printerName);

            if (isPrinted){

                try {

                    if (isSavePrintLocation) {

                        try{
                            btnPrintLocation.setText("View Print Location");
                            btnPrintLocation.setEnabled(true);

                            // A null fix makes the next line throw. The button then reads
                            // "Location Unavailable" and is disabled, and voterBean keeps any
                            // earlier location.
                            Location mLocation = null;
                            if (ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            }

                            // Stored as "lat,lon", the same form showPrintLocation splits on the
                            // comma.
                            voterBean.setPrintLocation(mLocation.getLatitude() + "," + mLocation.getLongitude());
                        }catch (Exception e){
                            btnPrintLocation.setText("Location Unavailable");
                            btnPrintLocation.setEnabled(false);
                        }

                        if (isShowPrintLocation)
                            btnPrintLocation.setVisibility(View.VISIBLE);
                    }

                    // Logs every printed voter with this one voter's location, including family
                    // prints. Exceptions here are ignored.
                    voterDao.updatePrintLog(votersForPrint, voterBean.getPrintLocation());

                } catch (Exception e) {

                }
            }
        } else {
            // When the printer is not connected, this starts the connection with the blocked and
            // activated printer lists from the DAO; this call prints nothing.
            Bluetooth.connectPrinter(getApplicationContext(), this,
                    voterDao.getBlockedPrinters(), voterDao.getActivatedPrinters());

        }
    }

    //Activate Printer
    private void ActivatePrinter() {
        // The Activate button starts PrinterActivationTask with a placeholder argument, and Cancel
        // only closes the dialog.
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Printer Activation");
            builder.setMessage("Printer Not Activated Yet!");
            builder.setPositiveButton("Activate", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new PrinterActivationTask().execute("");
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Update Server with Printers Connected

    private void updatePrintersConnected(final String printerMac,final String printerName) {
        // Runs on a background thread because it makes a network call. The per-printer count key
        // is "printing_count" plus the reported printer MAC, the key DataUpdateCheckService reads
        // back when it re-sends the log. With 40 stored and 3 voters printed, 43 is
        // saved and reported.
        try {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    int printCount = settings.getInt("printing_count" + printerMac, 0) + votersForPrint.size();
                    saveSetting("printing_count" + printerMac, printCount);

                    String printDate = new SimpleDateFormat("dd-MMM-yyyy").format(new Date(System.currentTimeMillis()));
                    PrintersConnected printersConnected = new PrintersConnected(settings.getString("imei", ""), printerMac,
                            printerName,
                            settings.getString("userName", ""),
                            settings.getString("emailId", ""),
                            printDate, printCount + "");

                    // When the server does not answer exactly "true", the record is kept locally
                    // through logPrinterConnected.
                    String status = NetworkUtil.sendPrinterConnected(appInfo, printersConnected);
                    if (!status.equals("true")) {
                        String st = voterDao.logPrinterConnected(printersConnected);
                        System.out.println(st);
                    }
                }
            }).start();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    // Printer Activation Async Task

    class PrinterActivationTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {

            TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // Stays empty unless the branch below reads the device id; it is sent along with the
            // printer MAC and name.
            String mDeviceId = "";

            if (ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                mDeviceId = mngr.getDeviceId();
            }

            NetworkUtil networkUtil = new NetworkUtil();
            String responce = networkUtil.ActivatePrinter(appInfo, Bluetooth.bluetootMacAddress, Bluetooth.printerName, mDeviceId);
            return responce;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
                if (result.contains("Activated Successfully")) {
                    voterDao.ActivatedPrinters(Bluetooth.bluetootMacAddress, Bluetooth.printerName);
                    Bluetooth.activatedPrinters.add(Bluetooth.bluetootMacAddress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prints only the current voter.
     */
    public void Print(View view) {
        votersForPrint.clear();
        votersForPrint.add(voterBean);
        Printa();
    }

    /**
     * Replaces the list with the voters from getVoterFamilyFromPart for this voter and part, then
     * prints them.
     */
    public void printFamilyByName(View view) {
        votersForPrint.clear();
        String constraint = " v.id in (" + voterDao.getVoterFamilyFromPart(voterBean.getId(), voterBean.getPartNo()) + ")";
        votersForPrint = voterDao.getFamilyVoters(constraint);
        Printa();

    }

    /**
     * Replaces the list with the voters sharing this familyid, excluding '0', in the same
     * assembly, then prints them.
     */
    public void printFamilyByHouse(View view) {
        votersForPrint.clear();
        String constraint = " familyid='" + voterBean.getFamilyid() + "' and familyid!='0' and assembly_no='" + voterBean.getAssemblyno() + "'";
        votersForPrint = voterDao.getFamilyVoters(constraint);
        Printa();
    }

    // Controller for Print of MPT/BTP
    private void Printa() {

        // Shared by all print entry points; it refuses with a toast when printing is not allowed.
        if (!printAllowed) {
            Toast.makeText(getApplicationContext(), "Module Not Activated",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // The "printer" setting defaults to "2", which means printerMPT; "1" prints nothing, and
        // any other value uses printerBTP.
        String printerType = settings
                .getString("printer", "2");
        if (printerType.equals("1")) {
            // printer type 1 is not handled here
        } else if (printerType.equals("2")) {
            printerMPT();
        } else {
            printerBTP();

        }
    }

    /**
     * When surveys are enabled, opens the survey detail screen for the same voter id, sent as a
     * string, and closes this screen.
     */
    public void showVotersOnSurvey(View view) {

        try {

            if (appInfo.isSurvey()) {
                Intent i = new Intent(view.getContext(),
                        VoterDetailActivityForSurvey.class);
                i.putExtra("id", voterBean.getId()+"");
                startActivityForResult(i, 3);
                finish();
            } else
                Toast.makeText(getApplicationContext(), "Module Not Activated",
                        Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Given to mBtp.initService. A message with what 1 and arg1 3 calls printerBTP again, so the
     * pending print runs once the printer connects; arg1 2 and other messages are ignored.
     */
    private final Handler mHandlerBtp = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int status = msg.arg1;
                    switch (status) {
                        case 2:
                            break;
                        case 3:
                            printerBTP();
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * When the printer is not connected, it shows a toast, starts the service with mHandlerBtp,
     * opens the device list and returns. The handler retries after connecting. When connected, it
     * prints and reports with the stored imei in the MAC slot and " - NGX" as the printer name.
     */
    private void printerBTP() {
        try {
            // state 3 means the printer is connected
            if (mBtp.getState() != 3) {
                Toast.makeText(
                        getApplicationContext(),
                        "Printer is not connected", Toast.LENGTH_SHORT
                ).show();
                mBtp.initService(this, mHandlerBtp);
                mBtp.showDeviceList(this);
                return;
            }else {

                PrintUtils.printBTP(mBtp, getApplicationContext(),votersForPrint,appInfo,settings,isAcharSanhita);
                updatePrintersConnected(settings.getString("imei", ""), " - NGX");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Location updates are removed on this path. The null check covers the case where location
     * saving was off and no manager was created.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            if (mLocationManager != null)
                mLocationManager.removeUpdates(mLocationListener);
        } catch (Exception e) {

        }
    }
}

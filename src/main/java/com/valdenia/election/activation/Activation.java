/*
 * Gates entry to the app on the stored activation row. onCreate reads the row once: a blocked row
 * refuses and disables the button, and an activated row goes straight on. Otherwise the form waits
 * for activate, which checks the five fields, reads the row again and compares keys. On a match it
 * records the device and user details, and openApp then starts the update-check service and the
 * home screen.
 */
package com.valdenia.election.activation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.MainActivity;
import com.valdenia.election.R;
import com.valdenia.election.data.DataUpdateCheckService;
import com.valdenia.election.db.VoterDao;

/**
 * The licence check: opens the app when table activation says it is activated, or once the key
 * typed matches the stored mobile key; a blocked app is refused.
 */
public class Activation extends BaseActivity {

	/**
	 * Created in onCreate and used again by activate, which reads the row afresh rather than
	 * reusing the one read at start.
	 */
	private VoterDao voterDao;
	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activation);
		setTypeFace();
		setActionBarTitle(getString(R.string.activation_title), R.layout.titleview);
		status = (TextView) findViewById(R.id.activationStatus);
		voterDao = new VoterDao(getApplicationContext());

		ActivationBean activation = voterDao.getActivationInfo();
		if (activation.isBlocked()) {
			refuse("Blocked ! Please Contact Us");
			findViewById(R.id.btnActivate).setEnabled(false);
		} else if (activation.isActivated()) {
			openApp();
		}
	}

	public void activate(View v) {
		String userName = text(R.id.txtUserName);
		String contactNo = text(R.id.txtContactNo);
		String emailId = text(R.id.txtEmailId);
		String candidateName = text(R.id.txtCandidateName);
		String key = text(R.id.txtActivationKey);
		// text trims each field, so a field holding only spaces counts as empty.
		if (userName.isEmpty() || contactNo.isEmpty() || emailId.isEmpty() || candidateName.isEmpty() || key.isEmpty()) {
			refuse("Please fill all information");
			return;
		}
		ActivationBean activation = voterDao.getActivationInfo();
		if (activation.isBlocked()) {
			refuse("Blocked ! Please Contact Us");
			return;
		}
		// A missing or empty stored key refuses every entry. Otherwise case is ignored, so a
		// stored key abc1 accepts ABC1.
		if (activation.getKey() == null || activation.getKey().isEmpty() || !activation.getKey().equalsIgnoreCase(key)) {
			refuse("Wrong Key !");
			return;
		}

		// Stays empty when the telephony lookup throws, and activation still goes ahead with the
		// empty id.
		String deviceId = "";
		try {
			deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		voterDao.activateApp(deviceId, userName, contactNo, emailId, candidateName);
		saveSetting("userName", userName);
		saveSetting("emailId", emailId);
		saveSetting("imei", deviceId);
		openApp();
	}

	private void openApp() {
		startService(new Intent(getApplicationContext(), DataUpdateCheckService.class));
		startActivity(new Intent(getApplicationContext(), MainActivity.class));
		// finish takes this screen off the back stack, so Back from home does not return to the
		// licence check.
		finish();
	}

	private void refuse(String message) {
		status.setText(message);
		showToast(message);
	}

	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString().trim();
	}
}

package com.valdenia.election.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valdenia.election.MainActivity;
import com.valdenia.election.R;
import com.valdenia.election.TestData;
import com.valdenia.election.data.DataUpdateCheckService;
import com.valdenia.election.db.VoterDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

	@Before
	public void keyOfOurOwn() throws Exception {
		TestData.createDatabase();
		TestData.sql("update activation set key_mobile=?", "TESTKEY");
	}

	private Activation fill(String key, String userName) {
		Activation activation = Robolectric.buildActivity(Activation.class).setup().get();
		((EditText) activation.findViewById(R.id.txtUserName)).setText(userName);
		((EditText) activation.findViewById(R.id.txtContactNo)).setText("9876543210");
		((EditText) activation.findViewById(R.id.txtEmailId)).setText("worker@example.org");
		((EditText) activation.findViewById(R.id.txtCandidateName)).setText("Candidate");
		((EditText) activation.findViewById(R.id.txtActivationKey)).setText(key);
		activation.findViewById(R.id.btnActivate).performClick();
		return activation;
	}

	private static String status(Activation activation) {
		return ((TextView) activation.findViewById(R.id.activationStatus)).getText().toString();
	}

	@Test
	public void theRightKeyActivatesSavesTheUserAndOpensHome() {
		Activation activation = fill("testkey", "Booth 4");

		Intent service = shadowOf(activation).getNextStartedService();
		assertEquals(DataUpdateCheckService.class.getName(), service.getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), shadowOf(activation).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Booth 4", activation.getSharedPreferences("settings", 0).getString("userName", ""));
		assertEquals("worker@example.org", activation.getSharedPreferences("settings", 0).getString("emailId", ""));
		assertEquals(true, new VoterDao(activation).getActivationInfo().isActivated());
		assertEquals("Booth 4", new VoterDao(activation).getActivationDetails().getUsername());
	}

	@Test
	public void aWrongKeyIsRefused() {
		Activation activation = fill("OTHER", "Booth 4");
		assertEquals("Wrong Key !", status(activation));
		assertNull(shadowOf(activation).getNextStartedActivity());
		assertFalse(new VoterDao(activation).getActivationInfo().isActivated());
	}

	@Test
	public void anEmptyFieldIsRefused() {
		Activation activation = fill("TESTKEY", "");
		assertEquals("Please fill all information", status(activation));
		assertNull(shadowOf(activation).getNextStartedActivity());
	}

	@Test
	public void noStoredKeyRefusesEvenWithActivationType1() {
		TestData.sql("update activation set key_mobile='', activation_type=1");
		Activation activation = fill("", "Booth 4");
		assertNull(shadowOf(activation).getNextStartedActivity());
		activation = fill("anything", "Booth 4");
		assertEquals("Wrong Key !", status(activation));
		assertNull(shadowOf(activation).getNextStartedActivity());
	}

	@Test
	public void aBlockedAppIsRefusedWhateverTheKey() {
		TestData.sql("update activation set blocked=1, activated=1");
		Activation activation = fill("TESTKEY", "Booth 4");
		assertFalse(activation.findViewById(R.id.btnActivate).isEnabled());
		assertEquals("Blocked ! Please Contact Us", status(activation));
		assertNull(shadowOf(activation).getNextStartedActivity());
	}

	@Test
	public void anActivatedAppGoesStraightHome() {
		TestData.sql("update activation set activated=1");
		Activation activation = Robolectric.buildActivity(Activation.class).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(activation).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Drives the activation screen against the shipped database. Each test builds the screen, fills
 * its five fields, presses Activate and then checks the status text, whether another screen was
 * started and, for a wrong key, the stored activation flag. Tests that need other stored
 * activation state rewrite the activation row with SQL before calling fill, because fill builds a
 * fresh screen on each call.
 */
package com.valdenia.election.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.valdenia.election.R;
import com.valdenia.election.TestData;
import com.valdenia.election.db.VoterDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

	@Before
	public void shippedDatabase() throws Exception {
		// Every test needs the shipped database and its labels before any screen is built.
		TestData.createDatabase();
	}

	/**
	 * Contact number, email and candidate stay fixed, so only the key and user name vary between
	 * tests; callers read the outcome straight after the click, with no idle.
	 */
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
	public void aWrongKeyIsRefused() {
		Activation activation = fill("OTHER", "Booth 4");
		assertEquals("Wrong Key !", status(activation));
		// A null next activity means activation did not move on to another screen.
		assertNull(shadowOf(activation).getNextStartedActivity());
		assertFalse(new VoterDao(activation).getActivationInfo().isActivated());
	}

	@Test
	public void anEmptyFieldIsRefused() {
		Activation activation = fill("ANYKEY", "");
		assertEquals("Please fill all information", status(activation));
		assertNull(shadowOf(activation).getNextStartedActivity());
	}

	@Test
	public void noStoredKeyRefusesEvenWithActivationType1() {
		// With the stored key blanked and activation_type set to 1, an empty typed key must not
		// start a screen, and any other key is reported as wrong.
		TestData.sql("update activation set key_mobile='', activation_type=1");
		Activation activation = fill("", "Booth 4");
		assertNull(shadowOf(activation).getNextStartedActivity());
		activation = fill("anything", "Booth 4");
		assertEquals("Wrong Key !", status(activation));
		assertNull(shadowOf(activation).getNextStartedActivity());
	}

	@Test
	public void aBlockedAppIsRefusedWhateverTheKey() {
		// The row is both blocked and activated; the blocked state wins, so Activate is disabled
		// and the blocked message shows whatever key is typed.
		TestData.sql("update activation set blocked=1, activated=1");
		Activation activation = fill("ANYKEY", "Booth 4");
		assertFalse(activation.findViewById(R.id.btnActivate).isEnabled());
		assertEquals("Blocked ! Please Contact Us", status(activation));
		assertNull(shadowOf(activation).getNextStartedActivity());
	}
}

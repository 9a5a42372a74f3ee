/*
 * Drives the activation screens of a freshly started MIDlet through Phone. The tests cover the
 * stored key, the code request sent by SMS for each country choice, refusal of a wrong or empty
 * code, the key kept across a restart, Exit, and the PayPal form. Phone.start clears
 * SmsNetwork.sent, so each test counts only its own messages. The helpers read the activation form
 * by position: item 0 is the message and item 1 is the key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import BraraTec.Activation;
import BraraTec.ActivationPayPal;

public class ActivationTest
{
	static String key(Form activationScreen)
	{
		return ((StringItem) activationScreen.get(1)).getText();
	}

	static String message(Form activationScreen)
	{
		return ((StringItem) activationScreen.get(0)).getText();
	}

	@Test
	public void startShowsActivationWithStoredKey() throws Exception
	{
		Phone.start();
		Form form = (Form) Phone.current();
		assertEquals("Activation Required", form.getTitle());
		// Phone.command throws an AssertionError when a label is missing, so these three calls
		// check that the commands are there.
		Phone.command(form, "Submit Code");
		Phone.command(form, "Get Code");
		Phone.command(form, "Exit");
		byte[] digits = Phone.store().getRecord(5);
		assertEquals(4, digits.length);
		assertEquals("" + digits[0] + digits[1] + digits[2] + digits[3], key(form));
	}

	@Test
	public void getCodeSendsKeyToCountryNumber() throws Exception
	{
		Phone.start();
		String key = key((Form) Phone.current());
		String[] receivers = {"sms://88101", "sms://19977771"};
		for (int country = 0; country < 2; country++)
		{
			// Get Code on the activation screen opens the country form, and Get Code on that form
			// sends the request.
			Form codeForm = (Form) Phone.press("Get Code");
			assertEquals("Activation Required:", codeForm.getTitle());
			((ChoiceGroup) codeForm.get(0)).setSelectedIndex(country, true);
			Form form = (Form) Phone.press("Get Code");
			assertEquals("Activation Required", form.getTitle());
			// SmsNetwork keeps each message as its address, a space and its text, so this checks
			// both the number for the chosen country and the key.
			assertEquals(receivers[country] + " QSTUFF " + key, SmsNetwork.sent.lastElement());
			assertTrue(message(form).startsWith("Code has been sent"));
		}

		Form codeForm = (Form) Phone.press("Get Code");
		((ChoiceGroup) codeForm.get(0)).setSelectedIndex(2, true);
		Form form = (Form) Phone.press("Get Code");
		// Choice 2 sends nothing, so the count stays at the two messages from the loop, and the
		// message points to a web page instead.
		assertEquals(2, SmsNetwork.sent.size());
		assertTrue(message(form).indexOf("http://apps.example/actcode.php") >= 0);
	}

	@Test
	public void backFromCodeFormThenGetCodeShowsCodeFormAgain() throws Exception
	{
		Phone.start();
		Phone.press("Get Code");
		assertEquals("Activation Required", Phone.press("Back").getTitle());
		assertEquals("Activation Required:", Phone.press("Get Code").getTitle());
		// Going Back and opening the form again must not send a message.
		assertEquals(0, SmsNetwork.sent.size());
	}

	@Test
	public void wrongOrEmptyCodeIsRefused() throws Exception
	{
		Phone.start();
		Form form = (Form) Phone.current();
		String[] codes = {"1", ""};
		for (int i = 0; i < codes.length; i++)
		{
			((TextField) form.get(2)).setString(codes[i]);
			// After a refused code, the activation form stays the current screen.
			assertEquals(form, Phone.press("Submit Code"));
			assertFalse(new Activation("Q-DiscoLight").needActivating());
		}
	}

	@Test
	public void secondStartShowsSameKey() throws Exception
	{
		Phone.start();
		String key = key((Form) Phone.current());
		// restart reuses the same record store, so the key must come back from storage and not be
		// made anew.
		Phone.restart();
		assertEquals(key, key((Form) Phone.current()));
	}

	@Test
	public void exitEndsMidlet() throws Exception
	{
		Phone.start();
		Phone.press("Exit");
		assertTrue(Phone.ended());
	}

	@Test
	public void payPalFormTellsUrlAndRefusesWrongCode() throws Exception
	{
		Phone.start();
		ActivationPayPal payPal = new ActivationPayPal("PayPal", "http://pay.example/buy");
		payPal.initRecordStore();
		Form form = payPal.activationForm();
		assertTrue(message(form).indexOf("http://pay.example/buy") >= 0);
		// The PayPal key is a non-zero digit, three digits and a "T", such as "4072T".
		assertTrue(key(form).matches("[1-9][0-9]{3}T"));
		Phone.command(form, "Submit Code");
		Phone.command(form, "Exit");
		payPal.cf2.setString("1");
		assertFalse(payPal.submitCode());
		assertFalse(payPal.needActivating());
	}
}

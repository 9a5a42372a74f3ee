/*
 * Keeps the app's licence state in an RMS record store and builds the screens that unlock it.
 * initRecordStore must run first. On a store with four or fewer records it writes eight records,
 * among them a random key stored one decimal digit per byte and a one-byte activation flag;
 * otherwise it reloads the key through getKey. activationForm shows the key beside a numeric
 * field, getCodeForm offers a country list, and sendCode texts the key from a background thread to
 * the number for the chosen country. submitCode compares the entered text with a number derived
 * from the key and, on a match, sets the flag that needActivating reads.
 */
package BraraTec;

import java.io.ByteArrayOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class Activation {

	/**
	 * Last store opened by initRecordStore or needActivating; getKey and submitCode open their own
	 * local handles instead.
	 */
	private RecordStore rs = null;
        private String rsName = "";
    /**
     * Set only by initRecordStore and zero until then, so activationForm and submitCode depend on
     * initRecordStore having run.
     */
    private int key = 0;
        /**
         * Decimal text of key; sendCode puts it in the SMS body.
         */
        String keyText = "";
        /**
         * Built by getCodeForm and read by sendCode's thread, so getCodeForm must be called before
         * sendCode.
         */
        ChoiceGroup countryChoice;
        public TextField cf2;
        /**
         * Created by activationForm and rewritten by sendCode's thread to report progress or
         * failure on the activation screen.
         */
        StringItem messageItem;
        /**
         * sendCode compares the selected entry with these exact strings, so renaming an entry here
         * needs the same change there.
         */
        String[] countries = new String[] {"United Kingdom", "Australia", "Other Nation"};
        /**
         * Never changed inside this class; the controller toggles it to decide whether Get Code
         * opens the country form or sends the SMS.
         */
        public boolean getCodeStatus = false;
        public boolean otherNation = false;

	/**
	 * Only records the store name; nothing is opened until initRecordStore.
	 */
	public Activation(String storeName) {
		try {
			//initialise variables
            //initialise database variables
            rsName = storeName;
		} catch (Exception e) {
			System.out.println("Activation Error 1");
			System.out.println(e);
                        e.printStackTrace();
		}
	}


	public void initRecordStore()
    {
        Rand rand = new Rand();

        try
        {
            //open record store
	    rs = RecordStore.openRecordStore(rsName, true);

            //populate database if its new
            if (rs.getNumRecords() <=4)
            {
                // In a new store, RMS numbers records from 1 in the order they are added. So ID 2
                // is the activation flag (0 = not yet activated), ID 3 is the byte Sound reads as
                // its on/off setting (1 = on), and ID 5 holds the key digits.
                byte[] textData0 = {0};
                byte[] textData1 = {0};
                byte[] textData2 = {1};
                byte[] textData3 = {0};

                // The key is whatever Rand.rand(1000, 9999) returns; the digit loop below needs
                // its decimal text to contain only digits.
                key = rand.rand(1000,9999);

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		//store the key one decimal digit per byte
		keyText = String.valueOf(key);
		// Each character is parsed back to its digit value and written as one byte, so key 4821 is
		// stored as bytes {4, 8, 2, 1}, not as character codes.
		for (int l=0; l < keyText.length(); l++)
		{
			char[] digit = new char[1];
			digit[0] = keyText.charAt(l);

		 	byteArrayOutputStream.write(Integer.parseInt(new String(digit)));
		}

		 byte[] textData1000000b = byteArrayOutputStream.toByteArray();

                // The order of these adds fixes the record IDs. Reordering or inserting a record
                // moves the flag and the key away from IDs 2, 3 and 5, which needActivating,
                // getKey, submitCode and Sound use directly.
                rs.addRecord(textData0, 0, textData0.length);
                rs.addRecord(textData1, 0, textData1.length);
                rs.addRecord(textData2, 0, textData2.length);
                rs.addRecord(textData3, 0, textData3.length);
                rs.addRecord(textData1000000b, 0, textData1000000b.length);
                rs.addRecord(textData1, 0, textData1.length);
                rs.addRecord(textData2, 0, textData2.length);
		rs.addRecord(textData2, 0, textData2.length);

            }
            else//get the key from the database if not first run
            {
                // On later runs the key comes back from record 5, so each launch shows the same
                // key.
                key = getKey();
                keyText = String.valueOf(key);
            }

        }
        catch (Exception e)
        {
        	// Failures here, including a NumberFormatException thrown by getKey, are only printed,
        	// and key keeps its previous value.
        	System.out.println("Activation Error 2");
		System.out.println(e);
                e.printStackTrace();
        }

    }

    /**
     * Checks whether the application has been activated
     * True if it has, false if not
     * @return
     */
    public boolean needActivating()
    {
        // Stays 0 if the store cannot be opened or record 2 cannot be read, so any failure reads
        // as not activated.
        byte activated = 0;//Q-STATUS: 0 = NOT ACTIVATED, 1 = ACTIVATED

        try
        {
            rs = RecordStore.openRecordStore(rsName, true);

            int index5 = 2;
            // Only the first byte of record 2 is read; submitCode writes {1} there.
            activated = rs.getRecord(index5)[0];
        }
        catch (Exception e)
        {
		System.out.println("Activation Error 3");
		System.out.println(e);
                e.printStackTrace();
        }

	// Any non-zero byte counts as activated; the controller stores this result in its own
	// activated flag.
	if (activated == 0) {return false;}
	else {return true;}
    }

	/**
	 * Rebuilds the key by appending each byte of record 5 as a decimal number, so {4, 8, 2, 1}
	 * gives "4821" and then 4821. If the record cannot be read, the buffer stays empty and
	 * parseInt throws a NumberFormatException, which is not caught here and reaches the caller.
	 */
	public int getKey()
    {
        //get the record from the store
	StringBuffer buf = new StringBuffer();
        byte[] record90= null;//KEY
        try
        {
            // A local handle, so the rs field is left as it was.
            RecordStore rs = RecordStore.openRecordStore(rsName, true);

            int index90 = 5;
            record90 = rs.getRecord(index90);
                        for (int t=0; t < record90.length; t++)
                        {
                                buf.append(record90[t]);
                        }
        }
        catch (Exception e)
        {
		System.out.println("Activation Error 4");
		System.out.println(e);
                e.printStackTrace();
        }

        //return the key rebuilt from its digits
        return Integer.parseInt(buf.toString());
    }

/**** BEGIN ACTIVATION METHODS SECTION ****/

        public Form activationForm()
        {
                // cf2 and messageItem are replaced on each call, so submitCode and sendCode always
                // act on the most recently built form.
                Form form = new Form("Activation Required");

/**** CREATE RECURRING COMMANDS ****/
                Command exit = new Command("Exit", Command.ITEM, 2);
                // The controller matches commands by label text, so "Submit Code", "Get Code" and
                // "Exit" must keep exactly these strings.
                Command submit = new Command("Submit Code", Command.ITEM, 1);
                Command getCode = new Command("Get Code", Command.ITEM, 2);

		// submitCode compares this field's whole string with the expected number, so leading zeros
		// or extra characters cause a mismatch.
		cf2 = new TextField("Enter Received Code:", "", 100, TextField.NUMERIC);

		messageItem = new StringItem("","Select 'Get Code' from the menu or go to http://apps.example/code.php to obtain an activation code.", StringItem.HYPERLINK);

		// The key is shown as a plain number so the user can quote it when requesting a code.
		StringItem keyItem = new StringItem("Key:", String.valueOf(key),  StringItem.PLAIN);

            Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		messageItem.setFont(f);
		keyItem.setFont(f);

                form.append(messageItem);
		form.append(keyItem);
		form.append(cf2);
                form.addCommand(submit);
                form.addCommand(getCode);
                form.addCommand(exit);

            return form;
    }

	public Form getCodeForm()
	{
		Form form = new Form("Activation Required:");

                // A popup choice always has one entry selected, initially the first (United
                // Kingdom), which is also sendCode's default receiver.
                countryChoice = new ChoiceGroup("Country:", ChoiceGroup.POPUP, countries, null);
		// Uses the same label as the activation form's command; the controller tells the two
		// presses apart through getCodeStatus.
		Command getCode = new Command("Get Code", Command.ITEM, 1);
		Command back = new Command("Back", Command.ITEM, 2);

		StringItem smsInstructions = new StringItem("","Select 'Get Code' from the menu to retrieve the code. A warning may appear, just press 'ok' or 'accept' and an activation code will be sent instantly.");
		StringItem cost = new StringItem("", " Cost: UK: \u00a31.50, AU: $5.00.  This is a once off fee to unlock the product.");
		StringItem warning = new StringItem("", " 16+ Please ensure you have the account holder's permission before using this service. Please note - There are NO SUBSCRIPTIONS or ongoing charges. This is a once off fee for an individual activation code. Standard SMS charges apply. This service is provided by Example Apps PO Box 100 Sampletown VIC 3000. Please email support@apps.example or call 1300000000 (AUS), 08000000000 (UK) if you have any problems. ");

            Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		cost.setFont(f);
		warning.setFont(f);

		form.append(countryChoice);
                form.append(smsInstructions);
                form.append(cost);
                form.append(warning);
		form.addCommand(getCode);
		form.addCommand(back);

		return form;
	}
/**** END ACTIVATION METHODS SECTION ****/

        //sends the key by SMS to request an activation code
        public void sendCode()
        {
                // The connection is opened and the message sent on a new thread, so the command
                // callback returns at once; the platform may also ask the user to allow the send.
                Runnable r = new Runnable()
                {
                        public void run()
                        {
				try
				{
                                        String message = "";
                                        String receiver = "sms://88101";//default for UK
					// The confirmation is set first and is overwritten below for Other Nation or
					// when sending fails.
					messageItem.setText("Code has been sent please check your sms inbox.\nNote: It may take up to 5 minutes before you receive it.");

                                        // If getCodeForm has never run, countryChoice is null and
                                        // this throws, which lands in the catch below.
                                        int index = countryChoice.getSelectedIndex();

                                        // United Kingdom keeps the default receiver, Australia
                                        // switches it, and Other Nation only shows a web address
                                        // and sends nothing.
                                        if (countries[index].compareTo("United Kingdom") == 0)
                                        {
                                                receiver = "sms://88101";
                                        }

                                        if (countries[index].compareTo("Australia") == 0)
                                        {
                                                receiver = "sms://19977771";
                                        }

                                        if (countries[index].compareTo("Other Nation") == 0)
                                        {
                                                otherNation = true;

						messageItem.setText("Please visit http://apps.example/actcode.php to get an activation code.");
                                        }
                                        else
                                        {
                                                otherNation = false;
                                        }

                                        // Only the two SMS countries send. The body is a fixed
                                        // prefix, a space and the key digits, for example "...
                                        // 4821".
                                        if (otherNation == false)
                                        {
                                                MessageConnection con = (MessageConnection) Connector.open(receiver);
                                                TextMessage txtmsg = (TextMessage) con.newMessage(MessageConnection.TEXT_MESSAGE);
						message = "QSTUFF " + keyText;
                                                txtmsg.setPayloadText(message);
						System.out.println(message);
                                                con.send(txtmsg);
                                        }
				}
				catch (Exception e)
				{
					// A failure to open or send only changes the on-screen message; nothing is
					// retried.
					System.out.println("Activation Error 5");
					System.out.println(e);
					messageItem.setText("Could not send text message please go to http://apps.example to obtain activation code.");
				}
			}
                };

                Thread t = new Thread(r);
                t.start();
        }

	//method for submitting received key
        public boolean submitCode()
        {
	// The expected code is twice the key minus 255, computed as an int and then widened. For key
	// 4821 this gives 9642 - 255 = 9387, so the field must read exactly "9387".
	long longKey = (key << 1) - 255;//what key will be according to code.

            //Check whether the code is correct
            if (cf2.getString().compareTo(String.valueOf(longKey)) == 0)
            {
                //update record
                try
                {
                    //open record store
                    RecordStore rs = RecordStore.openRecordStore(rsName, true);

                    //Changed to activated
                    byte[] textData0 = {1};
                    // Writes {1} over ID 2, the flag needActivating reads, so later launches skip
                    // activation.
                    rs.setRecord(2, textData0, 0, textData0.length);
                }
                catch (Exception e)
                {
			System.out.println("Activation Error 6");
			System.out.println(e);
                        e.printStackTrace();
                }

		// Returned when the text matches; the controller then shows the main menu and marks itself
		// activated.
		return true;

            }
            else
            {
			return false;

            }

        }

}

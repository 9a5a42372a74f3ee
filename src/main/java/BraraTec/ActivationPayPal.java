/*
 * Applies the same record-store licence scheme as Activation, but the user gets the unlock code
 * from a web page whose address is passed in, rather than by SMS. initRecordStore lays out the
 * same eight records, with the flag at ID 2 and the key digits at ID 5, and must run before
 * activationForm or submitCode so the key is set. activationForm shows the key with a trailing "T"
 * next to the page address. submitCode checks the entered number against a formula different from
 * Activation's, so the same key expects a different code.
 */
package BraraTec;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class ActivationPayPal {

	private RecordStore rs = null;
        private String rsName = "";
    private int key = 0;
    private String keyText = "";
        public TextField cf2;
        private StringItem messageItem;
        public boolean getCodeStatus = false;
        public boolean otherNation = false;
	/**
	 * Used only in the message text on the activation form.
	 */
	private String payPalUrl;



	/**
	 * Records the store name and address; the store is not opened here.
	 */
	public ActivationPayPal(String storeName, String url) {
		try {
			//initialise variables
            		//initialise database variables
            		rsName = storeName;
			payPalUrl = url;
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
                // Same layout as Activation: in a new store these become IDs 1 to 8, so ID 2 is
                // the flag (0) and ID 5 holds the key digits.
                byte[] textData0 = {0};
                byte[] textData1 = {0};
                byte[] textData2 = {1};
                byte[] textData3 = {0};

                key = rand.rand(1000,9999);

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		//store the key one decimal digit per byte
		keyText = String.valueOf(key);
		for (int l=0; l < keyText.length(); l++)
		{
			char[] digit = new char[1];
			digit[0] = keyText.charAt(l);

		 	// One byte per decimal digit, so key 4821 becomes {4, 8, 2, 1}.
		 	byteArrayOutputStream.write(Integer.parseInt(new String(digit)));
		}

		 byte[] textData1000000b = byteArrayOutputStream.toByteArray();

                rs.addRecord(textData0, 0, textData0.length);
                rs.addRecord(textData1, 0, textData1.length);
                rs.addRecord(textData2, 0, textData2.length);
                rs.addRecord(textData3, 0, textData3.length);
                // The add order fixes the IDs 2 and 5 that the methods below read and write.
                rs.addRecord(textData1000000b, 0, textData1000000b.length);
                rs.addRecord(textData1, 0, textData1.length);
                rs.addRecord(textData2, 0, textData2.length);
		rs.addRecord(textData2, 0, textData2.length);

            }
            else//get the key from the database if not first run
            {
                // A reloaded key keeps the displayed key and the expected code stable across
                // launches.
                key = getKey();
                keyText = String.valueOf(key);
            }

        }
        catch (Exception e)
        {
        	System.out.println("Activation Error 2");
		System.out.println(e);
                e.printStackTrace();
        }

    }

    public boolean needActivating()
    {
        byte activated = 0;//Q-STATUS: 0 = NOT ACTIVATED, 1 = ACTIVATED

        try
        {
            rs = RecordStore.openRecordStore(rsName, true);

            int index5 = 2;
            // Only the first byte matters: non-zero means activated, and a failed read leaves 0.
            activated = rs.getRecord(index5)[0];
        }
        catch (Exception e)
        {
		System.out.println("Activation Error 3");
		System.out.println(e);
                e.printStackTrace();
        }

	if (activated == 0) {return false;}
	else {return true;}
    }

	/**
	 * Joins the bytes of record 5 into a decimal string; if the read fails, the empty string makes
	 * parseInt throw to the caller.
	 */
	public int getKey()
    {
        //get the record from the store
	StringBuffer buf = new StringBuffer();
        byte[] record90= null;//KEY
        try
        {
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
                Form form = new Form("Activation Required");

/**** CREATE RECURRING COMMANDS ****/
                Command exit = new Command("Exit", Command.ITEM, 2);
                // This form has no Get Code command; only Submit Code and Exit reach the
                // controller, which matches them by label.
                Command submit = new Command("Submit Code", Command.ITEM, 1);

		cf2 = new TextField("Enter Received Code:", "", 100, TextField.NUMERIC);

		// The address is inserted into the text exactly as passed to the constructor.
		messageItem = new StringItem("","Please go to " + payPalUrl + " to get an activation code.", StringItem.HYPERLINK);

		// The "T" is added only to the display; the check below uses the plain key.
		StringItem keyItem = new StringItem("Key:", String.valueOf(key) + "T",  StringItem.PLAIN);

            Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		messageItem.setFont(f);
		keyItem.setFont(f);

                form.append(messageItem);
		form.append(keyItem);
		form.append(cf2);
                form.addCommand(submit);
                form.addCommand(exit);

            return form;
    }

	public boolean submitCode()
        {
		// The expected code is five times the key minus 510. For key 4821 this gives 24105 - 510 =
		// 23595, and the field must match that string exactly.
		long longKey = (key * 5) - 510;//what key will be according to code.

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
				    // Sets the flag at ID 2 to {1}, which needActivating reads on later launches.
				    rs.setRecord(2, textData0, 0, textData0.length);
                	}
                	catch (Exception e)
               		{
				System.out.println("Activation Error 6");
				System.out.println(e);
                        	e.printStackTrace();
                	}

			return true;
		}
            	else
            	{return false;}
        }

}

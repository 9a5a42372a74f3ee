/*
 * Builds a two-option sound form and stores the choice as one byte in record 3 of the named RMS
 * store, the record the activation classes create with value 1. The constructor builds the form at
 * once and reads the saved value, so the store should already hold record 3; if the read fails,
 * the form shows Off. When Save is chosen, the controller passes the selected index to setSound,
 * so index 0 stores Off and 1 stores On.
 */
package BraraTec;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

public class Sound
{
        /**
         * Public so the controller can read the selection and recognise Save by identity.
         */
        public ChoiceGroup cg;
        public Form soundForm;
        public Command Save;
        private int soundStatus = 0;//0 = off, 1 = on

	private String storeName;

        public Sound(String storeName)
        {
		this.storeName = storeName;
                soundForm = soundSettings();
        }

/**************************************************************************************************************************************/
/********************************************************* SOUND SETTING FORM*************************************************************/
/**************************************************************************************************************************************/

/********************************************************* ACHTUNG: BEGIN SOUND FORM ******************************************************************************/

        public Form soundSettings()
        {
                // The store name doubles as the form title.
                Form form = new Form(storeName);

/**** CREATE RECURRING COMMANDS ****/
                Save = new Command("Save", Command.ITEM, 1);

                cg = new ChoiceGroup("Sound:", ChoiceGroup.EXCLUSIVE);
                cg.append("Off", null);
                cg.append("On", null);

		soundStatus = getSoundStatus();

		// Any stored value other than 1, including the 0 returned after a failed read, selects
		// Off.
		if (soundStatus == 1) {cg.setSelectedIndex(1, true);}
		else {cg.setSelectedIndex(0, true);}

                form.append(cg);
                form.addCommand(Save);

            return form;
        }

        public void setSound(int choice)
        {
		try
                {
			RecordStore rs = RecordStore.openRecordStore(storeName, true);

			// The choice index is stored directly as the byte. setRecord replaces ID 3 in place
			// and throws, caught and printed, if that record does not exist.
			byte[] status = {(byte)choice};
			rs.setRecord(3, status, 0, status.length);
                }
                catch (Exception e)
                {
                	System.out.println("Sound Error 1");
			System.out.println(e);
                        e.printStackTrace();
                }
	}

	public int getSoundStatus()
	{
		byte[] record;
		int soundStatus = 0;

		try
		{
            		RecordStore rs = RecordStore.openRecordStore(storeName, true);

            		record = rs.getRecord(3);
			// The first byte is sign-extended to an int: 0 means off and 1 means on.
			soundStatus = record[0];
		}
		catch (Exception e)
		{
			System.out.println("Sound Error 2");
			System.out.println(e);
                	e.printStackTrace();
        	}

		return soundStatus;
	}


///////////////////////////////////////////////////////////////////////////  END SOUND FORM ///////////////////////////////////////////////////////////////////////////////////////////////////

}

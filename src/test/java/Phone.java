import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

//runs discolight in MicroEmulator headless, with the SMS stand-in, and works its screens as a user would
public class Phone
{
	static discolight midlet;

	//a new phone: an empty record store, the MIDlet started past its splash screen
	static discolight start()
	{
		// Sent is static, so it is cleared for each new phone.
		SmsNetwork.sent.clear();
		Headless.main(new String[] {"--usesystemclassloader", "--impl", "SmsNetwork", "discolight"});
		return midlet = (discolight) MIDletBridge.getCurrentMIDlet();
	}

	//the MIDlet started once more on the same record store
	static discolight restart()
	{
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return midlet = (discolight) MIDletBridge.getCurrentMIDlet();
	}

	//a phone whose record store says activated, as an activated phone's would
	static discolight startActivated() throws Exception
	{
		start();
		// The restart makes the MIDlet start over on the changed store.
		store().setRecord(2, new byte[] {1}, 0, 1);
		return restart();
	}

	static boolean ended()
	{
		// Once the MIDlet is destroyed it is no longer current, so any other current MIDlet counts
		// as ended.
		return MIDletBridge.getCurrentMIDlet() != midlet;
	}

	static RecordStore store() throws Exception
	{
		// False: opening throws if the MIDlet has not made the store yet.
		return RecordStore.openRecordStore("Q-DiscoLight", false);
	}

	//the screen shown once the event queue has taken the last change
	static Displayable current() throws Exception
	{
		// A fixed wait so queued screen changes land before reading.
		Thread.sleep(300);
		return Display.getDisplay(midlet).getCurrent();
	}

	//the command with that label among those the screen carries
	static Command command(Displayable d, String label) throws Exception
	{
		// MIDP gives no public way to list a screen's commands, so this is reached by reflection.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object c : (Vector) commands.invoke(d))
		{
			// The first command with a matching label wins.
			if (((Command) c).getLabel().equals(label)) {return (Command) c;}
		}
		throw new AssertionError("no command " + label + " on " + d.getTitle());
	}

	//chooses that command on the current screen
	static Displayable press(String label) throws Exception
	{
		Displayable d = current();
		midlet.commandAction(command(d, label), d);
		return ended() ? null : current();
	}

	//a part the MIDlet holds privately
	static Object part(Object owner, String name) throws Exception
	{
		// Only fields declared in the owner's own class are found, not inherited ones.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}

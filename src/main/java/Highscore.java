import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

//the best five names and scores, kept in a record store of their own
public class Highscore extends Form implements RecordComparator
{
	private String storeName;
	private Display display;
	private Command nextCommand = new Command("Next", Command.ITEM, 1);
	private TextField nameField;
	private String name = "";
	private int score = 0;

	public Highscore(String title, Display display)
	{
		super(title);
		// A store named apart from the title, so these records never share a store named by the
		// title alone.
		storeName = title + " Highscore";
		this.display = display;
	}

	//shows the table, best first
	public void getTopFive()
	{
		deleteAll();
		// The table offers no Next; submitScore adds it back.
		removeCommand(nextCommand);

		try
		{
			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			// This class is the comparator, so entries come best score first; false means later
			// changes are not followed.
			RecordEnumeration re = rs.enumerateRecords(null, this, false);
			for (int i = 1; i <= 5 && re.hasNextElement(); i++)
			{
				// Read in the order highscore() writes: the score, then the name.
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(re.nextRecord()));
				int s = in.readInt();
				append(i + ". " + in.readUTF() + " " + s + "\n");
			}
			rs.closeRecordStore();
		}
		catch (Exception e)
		{
			// Errors are only printed; the table is still shown with whatever was appended.
			System.out.println("Highscore Error 1");
			System.out.println(e);
			e.printStackTrace();
		}

		display.setCurrent(this);
	}

	//asks for the player's name, "Next" goes on
	public void submitScore()
	{
		deleteAll();
		// Prefilled with the last name entered, at most 20 characters.
		nameField = new TextField("Name:", name, 20, TextField.ANY);
		append(nameField);
		addCommand(nextCommand);
		display.setCurrent(this);
	}

	public void highscoreSubmitName()
	{
		// Must run before highscore(), or the previous name is recorded.
		name = nameField.getString();
	}

	//the score the finished game hands in, recorded by highscore()
	public void setScore(int score)
	{
		this.score = score;
	}

	//records the score under the player's name, keeps the best five and shows them
	public void highscore()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(score);
			out.writeUTF(name);
			byte[] entry = bytes.toByteArray();

			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			// The new entry is added first, so it competes with the stored ones and may itself
			// fall out.
			rs.addRecord(entry, 0, entry.length);
			RecordEnumeration re = rs.enumerateRecords(null, this, false);
			for (int i = 0; re.hasNextElement(); i++)
			{
				int id = re.nextRecordId();
				// Tied scores come in no set order, so which of them stays at fifth place is not
				// fixed.
				if (i >= 5) {rs.deleteRecord(id);}
			}
			rs.closeRecordStore();
		}
		catch (Exception e)
		{
			System.out.println("Highscore Error 2");
			System.out.println(e);
			e.printStackTrace();
		}

		getTopFive();
	}

	//orders the entries by score, best first
	public int compare(byte[] a, byte[] b)
	{
		if (scoreOf(a) > scoreOf(b)) {return PRECEDES;}
		if (scoreOf(a) < scoreOf(b)) {return FOLLOWS;}
		return EQUIVALENT;
	}

	//the score an entry starts with, as writeInt wrote it
	private int scoreOf(byte[] entry)
	{
		// Only the top byte keeps its sign: 00 00 01 2C gives 300, FF FF FF FF gives -1. Entries
		// under four bytes throw.
		return (entry[0] << 24) | ((entry[1] & 0xFF) << 16) | ((entry[2] & 0xFF) << 8) | (entry[3] & 0xFF);
	}
}

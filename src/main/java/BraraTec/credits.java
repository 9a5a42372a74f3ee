package BraraTec;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

public class credits
{
	//the program's name, version and year, with a Back command for the caller's listener
	public Form creditsView(String name, String version, String year)
	{
		Form form = new Form("Credits");

		// Each String append adds its own StringItem, in this order.
		form.append(name + "\n");
		form.append("Version " + version + "\n");
		form.append("(c) " + year);
		form.addCommand(new Command("Back", Command.ITEM, 2));

		return form;
	}
}

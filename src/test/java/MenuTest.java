/*
 * Checks the main menu of an activated MIDlet: its entries, the disco and reading lights, Back,
 * Credits, Exit, saving the sound choice and the high-score table. startActivated runs before each
 * test. colours paints the panel into an image over 1.5 seconds and keeps the top-left pixel's
 * colour only when it changes, so the list shows the order of the colours. assertFlashing then
 * requires that order to appear inside four repeats of DISCO and to have between 8 and 14 changes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

import BraraTec.Sound;

public class MenuTest
{
	/**
	 * The disco cycle in order, with black between each bright colour.
	 */
	static final Integer[] DISCO = {0xFFFFFF, 0x000000, 0xFFF600, 0x000000, 0xFF0000, 0x000000, 0x0600FF, 0x000000};

	@Before
	public void startActivated() throws Exception
	{
		Phone.startActivated();
	}

	//selects an entry of the main menu
	static Displayable choose(int index) throws Exception
	{
		javax.microedition.lcdui.List menu = (javax.microedition.lcdui.List) Phone.current();
		menu.setSelectedIndex(index, true);
		// Sends SELECT_COMMAND to the MIDlet, just as a List does when an entry is chosen.
		Phone.midlet.commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, menu);
		// Returns null when the choice ended the MIDlet, as Exit does.
		return Phone.ended() ? null : Phone.current();
	}

	//the colours the panel shows in a second and a half, each change once
	static List<Integer> colours(Displayable panel) throws Exception
	{
		Image image = Image.createImage(panel.getWidth(), panel.getHeight());
		int[] pixel = new int[1];
		List<Integer> seen = new Vector<Integer>();
		for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(10))
		{
			((discolightPanel) panel).paint(image.getGraphics());
			image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
			// The mask drops the alpha byte, so only the RGB value is compared and kept.
			if (seen.isEmpty() || seen.get(seen.size() - 1) != (pixel[0] & 0xFFFFFF)) {seen.add(pixel[0] & 0xFFFFFF);}
		}
		return seen;
	}

	//the disco colours in turn, one step every 150 ms
	static void assertFlashing(Displayable panel) throws Exception
	{
		List<Integer> seen = colours(panel);
		List<Integer> cycle = new Vector<Integer>();
		// Four repeats, 32 entries in all, let a run that starts partway through the cycle still
		// match as one unbroken sublist.
		for (int i = 0; i < 4; i++) {cycle.addAll(Arrays.asList(DISCO));}
		assertTrue(seen.toString(), Collections.indexOfSubList(cycle, seen) >= 0);
		// At 150 ms a step, 1500 ms gives about 10 steps, for example 1500 / 150 = 10 changes plus
		// the first colour. The range of 8 to 14 allows for timing slack.
		assertTrue(seen.toString(), seen.size() >= 8 && seen.size() <= 14);
	}

	@Test
	public void mainMenuListsLightsCreditsExit() throws Exception
	{
		javax.microedition.lcdui.List menu = (javax.microedition.lcdui.List) Phone.current();
		assertEquals("Q-DiscoLight", menu.getTitle());
		assertEquals("Q-DiscoLight", menu.getTicker().getString());
		String[] entries = {"Disco Light", "Reading Light", "Credits", "Exit"};
		assertEquals(entries.length, menu.size());
		for (int i = 0; i < entries.length; i++)
		{
			assertEquals(entries[i], menu.getString(i));
			assertNotNull(menu.getImage(i));
		}
	}

	@Test
	public void discoLightFlashes() throws Exception
	{
		assertFlashing(choose(0));
	}

	@Test
	public void readingLightStaysWhite() throws Exception
	{
		assertEquals(Arrays.asList(0xFFFFFF), colours(choose(1)));
	}

	@Test
	public void backStopsLightAndChoosingAgainRestartsIt() throws Exception
	{
		Displayable panel = choose(0);
		assertEquals("Q-DiscoLight", Phone.press("Back").getTitle());
		// After Back the panel no longer changes, so a single colour is seen.
		assertEquals(1, colours(panel).size());
		assertFlashing(choose(0));
	}

	@Test
	public void creditsShowsNameVersionYearAndBackReturns() throws Exception
	{
		Form credits = (Form) choose(2);
		String text = "";
		// Joins all the StringItems, so the checks don't depend on how the text is split among the
		// items.
		for (int i = 0; i < credits.size(); i++) {text += ((StringItem) credits.get(i)).getText();}
		assertTrue(text, text.indexOf("Q-DiscoLight") >= 0 && text.indexOf("1.0") >= 0 && text.indexOf("2007") >= 0);
		assertEquals("Q-DiscoLight", Phone.press("Back").getTitle());
	}

	@Test
	public void exitEndsMidlet() throws Exception
	{
		choose(3);
		assertTrue(Phone.ended());
	}

	@Test
	public void soundSaveStoresChoice() throws Exception
	{
		// part reads the MIDlet's private field "sound" through reflection.
		Sound sound = (Sound) Phone.part(Phone.midlet, "sound");
		// 1 minus the index swaps 0 and 1, so the save always stores a choice that differs from
		// the current one.
		int choice = 1 - sound.cg.getSelectedIndex();
		sound.cg.setSelectedIndex(choice, true);
		Phone.midlet.commandAction(sound.Save, sound.soundForm);
		assertEquals("Q-DiscoLight", Phone.current().getTitle());
		// A new Sound reads the choice back from storage, which proves that it was saved.
		assertEquals(choice, new Sound("Q-DiscoLight").cg.getSelectedIndex());
	}

	@Test
	public void highscoreKeepsBestFiveBestFirst() throws Exception
	{
		String[] names = {"Ann", "Bob", "Cy", "Di", "Ed", "Flo"};
		// Six entries go in and Cy's 0 is the lowest. Once Flo's 30 is added, the order by score
		// is 50, 40, 30, 20, 10, 0, and Highscore.highscore deletes every record past the fifth,
		// so 0 goes.
		int[] scores = {20, 50, 0, 40, 10, 30};
		for (int i = 0; i < names.length; i++)
		{
			Phone.midlet.commandAction(new Command("Submit Score", Command.ITEM, 0), Phone.current());
			Highscore form = (Highscore) Phone.current();
			// The score is set before Next so that the entry is recorded with it.
			form.setScore(scores[i]);
			((TextField) form.get(0)).setString(names[i]);
			Phone.press("Next");
		}

		Form table = (Form) Phone.press("Retrieve Top Five");
		// Matches the "rank. name score" lines that getTopFive appends, best first.
		String[] best = {"1. Bob 50\n", "2. Di 40\n", "3. Flo 30\n", "4. Ann 20\n", "5. Ed 10\n"};
		assertEquals(best.length, table.size());
		for (int i = 0; i < best.length; i++) {assertEquals(best[i], ((StringItem) table.get(i)).getText());}
	}
}

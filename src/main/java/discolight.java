/*
 * MIDlet that gates a flashing-light screen behind activation. startApp shows a splash, prepares
 * the record store through Activation, builds the Sound form, and then shows the activation form
 * or the main menu depending on the stored flag. Every screen routes its commands to the one
 * commandAction, which matches most commands by label text and a few by object identity, so
 * several checks can fire for one command. The main menu opens a shared discolightPanel in disco
 * or reading mode; its Back command stops the panel's animation thread and loadLight restarts it.
 */
import BraraTec.Activation;
import BraraTec.Sound;
import BraraTec.SplashScreen;
import BraraTec.credits;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

public class discolight extends MIDlet implements CommandListener
{
	private String title = "Q-DiscoLight";

	private static Display display;

	private Form activationScreen;
        private Activation activation;
	/**
	 * Mirrors the stored flag and is set true after a successful submit, so Back then leads to the
	 * main menu.
	 */
	private boolean activated = false;

	/**
	 * Its label is "Back", so it triggers the label check as well as the identity check that stops
	 * the panel thread.
	 */
	private Command panelBackCommand;
	private Command formBackCommand;

	private List mainMenu;
	private Ticker ticker;
	private discolightPanel panel;

	private Image discoImage;
	private Image readingImage;
	private Image creditsImage;
	private Image exitImage;

	private Highscore highscore;

	private Sound sound;

	/**
	 * 0 selects disco mode and 1 reading mode, passed on to the panel.
	 */
	private int lightMode = 0;

	public discolight()
	{
		display = Display.getDisplay(this);
		panelBackCommand = new Command("Back",Command.ITEM, 2);
		formBackCommand = new Command("Back",Command.ITEM, 2);

		try
		{
			//Loading images
			discoImage = Image.createImage("/Q-DiscoLight.png");
			readingImage = Image.createImage("/Q-DiscoLight2.png");
			creditsImage = Image.createImage("/credits.png");
			exitImage = Image.createImage("/off.png");
		}
		catch (Exception e)
		{
			System.out.println(e);
			e.printStackTrace();
		}
	}

/*************************************************************************************************************************************************************************************************/
/*********************************************************************************************    COMMAND HANDLER   **************************************************************************/
/*************************************************************************************************************************************************************************************************/

	public void commandAction(Command c,Displayable d)
	{
		// Labels are compared with ==, which matches here because both sides are string literals,
		// which Java interns; a label built at run time would not match.
		if (c.getLabel() == "Retrieve Top Five") {highscore.getTopFive();}
                if (c.getLabel() == "Submit Score") {highscore.submitScore();}
                // Submits the name first, then calls highscore().
                if (c.getLabel() == "Next") {highscore.highscoreSubmitName(); highscore.highscore();}
                if (c.getLabel() == "Exit") {destroyApp(true);}
                // Also fires for the panel's Back because the labels are equal. While not
                // activated it resets getCodeStatus, so the next Get Code opens the country form
                // again.
                if (c.getLabel() == "Back")
		{
			if (activated == false) {activation.getCodeStatus = false; display.setCurrent(activationScreen);}
			else {MainMenu();}
		}

	/***** BEGIN ACTIVATION COMMAND SECTION *****/

                if (c.getLabel() == "Submit Code") {if (activation.submitCode() == true) {MainMenu(); activated = true;}}
                // Works in two steps: a first press on the activation form opens the country form,
                // and a press there (same label) sends the SMS and returns to the activation form.
                if (c.getLabel() == "Get Code")
		{
			if (activation.getCodeStatus == false)
			{
				Form codeForm = activation.getCodeForm();
				codeForm.setCommandListener(this);
				display.setCurrent(codeForm);
				activation.getCodeStatus = true;
			}
			else
			{
				activation.sendCode();
				activation.getCodeStatus = false;
				display.setCurrent(activationScreen);
			}
		}

	/***** END ACTIVATION COMMAND SECTION *****/

	/***** BEGIN SOUND COMMAND SECTION *****/

                if (c == sound.Save)
                {
                        // Index 0 (Off) or 1 (On) is stored as the sound byte.
                        sound.setSound(sound.cg.getSelectedIndex());
                        MainMenu();
                }

	/***** END SOUND COMMAND SECTION *****/

		if (c == panelBackCommand)
		{
			// Ends the panel's run loop; the Back label check above has already switched screens.
			panel.running = false;
		}

                // The implicit list reports a selection through SELECT_COMMAND.
                if (d.equals(mainMenu) && c == List.SELECT_COMMAND)
                {
                        if (d.equals(mainMenu))
			{
				List l = (List)d;
				int select = l.getSelectedIndex();

				// Indices follow the append order in MainMenu: 0 disco, 1 reading, 2 credits, 3
				// exit.
				if (select == 0) {lightMode = 0; loadLight(true); return;}
				if (select == 1) {lightMode = 1; loadLight(true); return;}
				if (select == 2)
				{
					credits credits = new credits();
					Form cForm = credits.creditsView(title, "1.0", "2007");
					// The listener is set so commands on the credits form reach this handler.
					cForm.setCommandListener(this); display.setCurrent(cForm); return;
				}
				if (select == 3) {destroyApp(true);}
			}
		}
	}

/*************************************************************************************************************************************************************************************************/
/************************************************************************************     END COMMAND HANDLER   **********************************************************************/
/*************************************************************************************************************************************************************************************************/

/*************************************************************************************************************************************************************************************************/
/************************************************************************************  BEGIN MAIN METHODS  ***********************************************************************/
/*************************************************************************************************************************************************************************************************/

/********************************************************************************* ACHTUNG: BEGIN MAIN MENU ******************************************************************************/

        public void MainMenu()
        {
                // A new List is built on each call and stored in mainMenu, so the selection check
                // matches only the current menu.
                ticker = new Ticker("Q-DiscoLight");

                mainMenu = new List("Q-DiscoLight", List.IMPLICIT);

                mainMenu.append("Disco Light", discoImage);
                mainMenu.append("Reading Light", readingImage);
                mainMenu.append("Credits", creditsImage);
                mainMenu.append("Exit", exitImage);
                mainMenu.setTicker(ticker);
                mainMenu.setCommandListener(this);

		//DISPLAY YOUR MAIN MENU
                display.setCurrent(mainMenu);
        }

/********************************************************************************* ACHTUNG: END MAIN MENU *******************************************************************************/

	//shows the light panel, restarting its animation thread if it already exists
	public void loadLight(boolean firsttime)
	{
                // The first call creates the panel, whose constructor starts its own thread; later
                // calls reuse it.
                if (panel == null)
		{
		        panel = new discolightPanel(this, lightMode);
			panel.addCommand(panelBackCommand);
			panel.setCommandListener(this);
			display.setCurrent(panel);
		}
		else
		{
			// The previous loop ended when running went false, so running is set back before a new
			// thread starts on the same panel.
			panel.mode = lightMode;
			panel.running = true;
			panel.repaint();
			display.setCurrent(panel);
			Thread t = new Thread(panel);
			t.start();
		}
	}

/*************************************************************************************************************************************************************************************************/
/*******************************************************************BEGIN MIDLET STATE CHANGES ***************************************************************************************************/
/*************************************************************************************************************************************************************************************************/

//////////////////////////////////////////////MIDLET START ACTIONS//////////////////////////////////////////////
	public void startApp()
	{

		//start of splash screen
		SplashScreen ss = new SplashScreen();

		try
		{
			display.setCurrent(ss);
			// Holds the splash for 1.5 seconds on the calling thread.
			Thread.sleep(1500);
		}
		catch (Exception e)
		{
			System.out.println(e);
		}

		// initRecordStore must run before needActivating and the Sound constructor, because on
		// first run it creates the records they read.
		activation = new Activation(title);
		activation.initRecordStore();
                sound = new Sound(title);
                // The listener is attached now so Save reaches commandAction whenever the sound
                // form is shown.
                sound.soundForm.setCommandListener(this);

		//CHECK WHETHER APP DOES NOT REQUIRE ACTIVATION

		activated = activation.needActivating();

		// false means the stored flag is 0, so the activation form is shown.
		if (activated == false)
                {
                	activationScreen = activation.activationForm();
			activationScreen.setCommandListener(this);
                        display.setCurrent(activationScreen);

			//SET THE CURSOR OF THE TEXT FIELD ABOVE ONCE THE FORM IS DISPLAYED
			try
			{
				// Focus is moved to the code field except on platforms whose name starts with the
				// prefix checked here; a null property throws inside the try and is ignored.
				String s = System.getProperty("microedition.platform");
				if (s.startsWith("Nokia") == false)
				{
					display.setCurrentItem(activation.cf2);
				}
			}
			catch (Exception e)
			{}
                }
	       	else {MainMenu();}

		// Created after the first screen is shown; its commands carry the labels that
		// commandAction matches.
		highscore = new Highscore(title, display);
		Command retrieveTopFive = new Command("Retrieve Top Five",Command.ITEM, 0);
		Command submitScore = new Command("Submit Score",Command.ITEM, 0);
		Command changeName = new Command("Change Player Name", Command.ITEM, 0);
		highscore.addCommand(submitScore); highscore.addCommand(retrieveTopFive); highscore.addCommand(changeName); highscore.setCommandListener(this);

	}

	public void pauseApp() {}

   public void destroyApp(boolean unconditional)
	{
		notifyDestroyed();
	}
//////////////////////////////////////////////END MIDLET START ACTIONS//////////////////////////////////////////////

/*************************************************************************************************************************************************************************************************/
/**********************************************************************END MIDLET STATE CHANGES**************************************************************************************************/
/*************************************************************************************************************************************************************************************************/

}

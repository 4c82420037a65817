/*
 * Runs the game's application lifecycle and routes every command from the menu and text screens.
 * The constructor prepares a four-record settings store, reads the music and effects flags from
 * it, creates one MIDI player per sound file and builds the splash, menu, text and game screens;
 * startApp then shows the splash screen. commandAction drives navigation through menuState (1 main
 * menu, 2 info, 3 sound), with rebuildMenu refilling the single shared menu for the current state
 * and the shared text screen reused for help, about, disclaimer and the level intro. The Ok
 * command moves the game canvas on to its next level or goes back to the menu, and commandBusy
 * guards it against repeats. Record 4 holds resume data: a record longer than two bytes adds
 * RESUME to the main menu, and starting a new game cuts it back to one byte.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class MortalCombat extends MIDlet implements CommandListener
{
	
    public Display           display;
    SplashCanvas             loadingScreen;
    SelectionMenu            mainMenu;
    TextScreen               infoScreen;
    /**
     * Index chosen in the current menu. On the main menu it is shifted up by one when RESUME is
     * absent and no level has started, so that it matches the case numbers used when RESUME is
     * present.
     */
    int                      selectedItem;
    /**
     * Menu index stored when an entry is chosen; showMenu puts the cursor back on it when the main
     * menu is shown again.
     */
    int                      savedItem;
    GameCanvas               gameCanvas;
    boolean                  gameStarted = false;
    int                      pendingLevel;
    /**
     * Which list the shared menu shows: 1 main menu, 2 info, 3 sound; Back from state 4 returns to
     * 3.
     */
    int                      menuState;
    /**
     * Set once rebuildMenu has added a RESUME item; cleared when a new game starts.
     */
    boolean                  hasResume;
    /**
     * Loaded from records 1 and 2, where a stored 0 means on; playTrack does nothing while musicOn
     * is false.
     */
    boolean                  musicOn;
    boolean                  sfxOn;
    Command selectCommand = new Command("Select", Command.OK, 1);
    Command exitCommand = new Command("Exit", Command.STOP, 2);
    Command backCommand = new Command("Back", Command.STOP, 3);
    Command okCommand = new Command("Ok", Command.OK, 3);    

    /**
     * Set to 1 by TextScreen at the end of each paint that completes.
     */
    short  paintDone = 0; 
   
    /**
     * levelStarted stops the RESUME and NEW GAME entries from restarting a running game;
     * commandBusy stops repeated Ok presses until returnToMenu clears it.
     */
    boolean levelStarted, commandBusy;
    /**
     * Track numbers passed to playTrack are 1-based indexes into this list, so track 1 is
     * Welcome.mid.
     */
    String soundFiles[] = {"Welcome.mid", "Background1.mid", "Background2.mid", "LevelComplete.mid", "Congratulation.mid", "GameOver.mid"};
    
    /**
     * One player per sound file at the same index; playTrack may replace an entry with a new
     * player.
     */
    Player players[] = new Player[soundFiles.length];
    
    Image splashImage = null;
 
    StringBuffer   fightText = new StringBuffer("You will play Fighter as he tries to reach his beloved, who he has fallen in love with." +
                                                       " \nThe Fighter, will need to fight bad guys who will attack him and try to stop him from reaching the woman he loves.");
    
    StringBuffer   kidnapText = new StringBuffer("His Beloved has been kidnapped. Fighter must kill all the negative elements in this level to find & rescue her.");
    
    /**
     * Intro text shown by NEW GAME before the first level starts.
     */
    StringBuffer   chaseText = new StringBuffer("You will play Fighter as he tries to chase down his Beloved, who is loose in the human environment." +
                                                 "\nThe player will need to jump over hurdles and navigate through the level to find his creation.");
   
    
    /**
     * Set by the exit command; while midletActive is false the request is only recorded.
     */
    boolean  exitRequested;
    boolean  midletActive;
    /**
     * Level passed to VolumeControl.setLevel, whose range is 0 to 100.
     */
    int      volume = 100;
    VolumeControl        volumeControl;
    
    public      short       trackIndex          = 0;
  
    Image menuBackground = null;
    Image hudImage = null;
    

    /**
     * Key codes that TextScreen compares with the values it receives in keyPressed and
     * keyReleased; the two soft keys are also sent by touches in the screen's bottom corners.
     */
    int keyUp = -1;
    int keyDown = -2;
    int keyLeft = -3;
    int keyRight = -4;
    int softKeyLeft = -6;
    int softKeyRight = -7;
    int keyFire = -5;
  
    /**
     * Name of the RecordStore that holds the four settings records.
     */
    String  recordName = "Krrish"; 
    
    public MortalCombat()
    {
        try
        {
        	// Order matters: the record store must exist before loadSoundSettings reads records 1
        	// and 2. Any Throwable is only printed, so a failure part way leaves the remaining
        	// screens null.
        	initRecordStore();
        	
        	display = Display.getDisplay(this);
        	loadSoundSettings();
        	loadSounds();
            onInit();
            StripFont.loadStrips();            
             
            loadingScreen = new SplashCanvas(this);
            
            mainMenu = new SelectionMenu(this, "MENU", null, null);
            infoScreen = new TextScreen(this, "", null);
            // The text screen sends its Ok to this class, which decides whether to go back to the
            // menu or on into the game.
            infoScreen.addCommand(okCommand);
            infoScreen.setCommandListener(this);            
            gameCanvas = new GameCanvas(this);
        }
        catch(Throwable ex)
        {
        	ex.printStackTrace();
        }
    }

    /**
     * Empty hook; TextScreen.paint calls it on every repaint.
     */
    public void onInit(){}    
    public void startApp()
    {
        // show loading screen, unless a resume after pauseApp keeps its screen
        if(display.getCurrent() == null)
            display.setCurrent(loadingScreen);
    }

    /**
     * Clears the thread references held by each screen, then stops and releases the players; any
     * exception while releasing is ignored.
     */
    public void destroyApp(boolean unconditional)
    {
        gameCanvas.thread  = null;
        mainMenu.animThread = null; 
        infoScreen.repaintThread = null;       
        loadingScreen.thread = null;       
        try 
    	{
	    	 stopSounds();
	    	 players[0].deallocate();
	    	 players[1].deallocate();
	    	 players[2].deallocate();
	    	 players[3].deallocate();
	    	 players[4].deallocate();
	    	 players[5].deallocate();
	    	 players[6].deallocate();
	    	 players[7].deallocate();	
	    }
    	catch (Exception e) {}
    }

    /**
     * trackNo is 1-based: playTrack(2) releases every other player and then plays index 1,
     * Background1.mid. A track already in the STARTED state keeps running and only has its volume
     * set again; otherwise its old player is closed and a new one is created from /sound/,
     * realized and started.
     */
    public void playTrack(int trackNo) 
    {
        if( !musicOn)
            return;

        try 
        {
        	for(int count =0; count<players.length;count++)
    		{
    			if((trackNo-1) !=count)
    			{
    				if(players[count] !=null)
    				{
	    				players[count].deallocate();
	    				players[count].stop();    					
    				}
    			}
    		}	        	
        	int state  =players[trackNo-1].getState();
        	
        	// recreate and restart the track unless it is already playing
        	if (state != Player.STARTED) 
        	{
        		// Closing first releases the old player before its slot is overwritten.
        		players[trackNo-1].close();
        		players[trackNo-1] = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/"+soundFiles[trackNo-1])), "audio/midi");
        		players[trackNo-1].realize();
        		players[trackNo-1].start();
        	}
        	
        	// The volume is applied on each call, including when the track was already playing.
        	volumeControl = (VolumeControl)players[trackNo-1].getControl("VolumeControl");
        	
        	if (volumeControl != null)
        		volumeControl.setLevel(volume);
        }   
        catch(Exception e)
        {  
           	System.out.println(" In Exception play "+(trackNo-1));
            e.printStackTrace();
        }
    }  
    
     /**
      * Creates the players without realizing them; an exception ends the loop and leaves the later
      * entries null.
      */
     void loadSounds()
    {
    	try 
    	{
    		for(int count =0; count<players.length;count++)
    		{
    			players[count] = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/"+soundFiles[count])), "audio/midi");	
    	    	
    		}
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    		System.out.println("Exception of create sound");
    	}
    }  
    
    /**
     * Mind the argument order: the first argument becomes the body and the second the title.
     * Adding okCommand again puts it back in the left slot if removeCommand had cleared it.
     */
    public void showTextScreen(String infoText, String infoTitle)
    {       
        infoScreen.setTitle(infoTitle, true);
        infoScreen.setText(infoText);
        infoScreen.addCommand(okCommand);
        display.setCurrent(infoScreen);
    }    
   
	/**
	 * Calls deallocate and then stop on each player in order; the first exception ends the loop
	 * and is ignored, so the later players are left as they were.
	 */
	public void stopSounds()
    {
    	try 
    	{
    		for(int count =0; count<players.length;count++)
    		{
    			players[count].deallocate();
    			players[count].stop();
    			
    		}
    	}
    	catch (Exception e) {}
    	
    }

    /**
     * Releases audio while the MIDlet is paused; exceptions are ignored.
     */
    public void pauseApp()
    {
    	try 
    	{
	    	 stopSounds();
	    	 players[0].deallocate();
	    	 players[1].deallocate();
	    	 players[2].deallocate();
	    	 players[3].deallocate();
	    	 players[4].deallocate();
	    	 players[5].deallocate();
	    	 players[6].deallocate();
	    	 players[7].deallocate();	
      }
    	catch (Exception e) {}
    }

    public void commandAction(Command cmd, Displayable disp)
    {
        // The menu's own select command and the generic Select both arrive here, and menuState
        // decides what the chosen index means.
        if(cmd == selectCommand || cmd == mainMenu.listSelectCommand)
        {

            selectedItem = mainMenu.getSelectedIndex();
            switch(menuState)
            {
                case 1:
                    // without a RESUME entry the items are shifted by one
                    if(hasResume ==  false && levelStarted ==  false)
                        selectedItem++;
                    
                    // After the shift, 0 is RESUME, 1 NEW GAME, 2 INFO and 3 SOUND. Example: with
                    // no RESUME item, picking the first item (index 0) becomes 1 and starts a new
                    // game.
                    switch(selectedItem)
                    {
                        case 0:
                            // Resume path: resets the game state and shows the canvas directly,
                            // without an intro screen.
                            if( levelStarted == false)
                            {	
                            	savedItem  = mainMenu.getSelectedIndex();
        	                    levelStarted = true;
        	                    gameStarted = true;
        	                    gameCanvas.resetGame();
        	                    gameCanvas.resetPlayer();
        	                    gameCanvas.clearLevel();
        	                    display.setCurrent(gameCanvas);
            				}
                            
                            break;

                        case 1:
                            if(levelStarted == false)
                            {                            	
                            	savedItem  = mainMenu.getSelectedIndex();
                            	levelStarted = true;
                            	gameCanvas.paused = false;
                            	gameCanvas.gameOver = false;
                            	gameCanvas.repaint();
                            	hasResume = false;
                            	gameCanvas.resetGame();
        	                    gameStarted = true;        	                    
        	                    // Overwrites record 4 with a single byte, so rebuildMenu's length
        	                    // test (more than two bytes) no longer adds RESUME.
        	                    writeRecord(new byte[]{0}, 4);        	                    
        	                    gameCanvas.resetPlayer();
                                infoScreen.setTitle("", true);
                                infoScreen.setText("" + chaseText);
                                // returnToGame makes the Ok on this intro start the level instead
                                // of going back to the menu.
                                infoScreen.returnToGame = true;
                                display.setCurrent(infoScreen);
                            }
                            
                            break;

                        case 2:
                        	
                            menuState = 2;
                            savedItem  = mainMenu.getSelectedIndex();
                            rebuildMenu();
                            
                            break;

                        case 3: // sound 
                        	menuState = 3;
                            savedItem  = mainMenu.getSelectedIndex();
                            rebuildMenu();	
                            break;

                        case 4:
                            {
                            	// Toggles effects, storing 1 for off and 0 for on in record 2,
                            	// then rereads both flags so the fields match the store.
                            	int data = 0;
                                if(sfxOn)
                                {
                                    sfxOn = false;
                                    data = 1;
                                }
                                else
                                {
                                	sfxOn = true;
                                	data = 0;
                                }
                               
                                writeRecord(new byte[]{(byte)data}, 2);
                                loadSoundSettings();
                                menuState = 1;
                                rebuildMenu();
                                // Keeps the cursor on the same entry; when RESUME is present,
                                // every entry sits one position lower in the list.
                                if(hasResume)                            
                                    mainMenu.setSelectedIndex(4, true);                            	
                                else
	                                mainMenu.setSelectedIndex(3,true);
	                            
	                            
	                            break;
                            }
                    }
                    
                    break;

                case 2: // Info
                    // Info items are not shifted, so the raw index selects HELP, ABOUT US or
                    // DISCLAIMER.
                    switch(selectedItem)
                    {
                        case 0: // Help
                            infoScreen.setTitle("HELP", true);
                            infoScreen.setText("Fighter is a great fighter specialized in robotics.  Fighter is very versatile with the strength and intellect of many human beings."
                           + "\nThe Game will be a side scrolling action game which will span across 3 levels"
                            + "\n\nLevel 1-"
							+"\nTo move forward- Touch on the Forward Button "
							+"\nTo Jump- Touch on Jump Button. "
                            +"\n\nLevel 2- \nTo move forward:Touch on the Forward Button"
							+"\nTo Jump- Touch on Jump Button."
							+"\nTo Punch- Touch on Punch Button"
							+"\nTo Kick- Touch on Kick Button  " 
                            +"\n\nLevel 3- \nTo move forward: Touch on the Forward Button"
                            +"\nTo Jump- Touch on Jump Button. \nTo Punch-  Touch on Punch Button"
                            +"\nTo Kick-Touch on Kick Button ");
                            display.setCurrent(infoScreen);                            
                            break;
                    
                        case 1: // About Us
                            infoScreen.setTitle("ABOUT US", true);
                            infoScreen.setText("Copyright 2013 Sample Studio Division of Sample Works Sampletown.For more details please contact us at www.samplestudio.example  Mortal Combat Version 1.0.0.");
                            display.setCurrent(infoScreen);                                                                                                    
                            break;  
                            
                        case 2: // Disclaimer
                            infoScreen.setTitle("DISCLAIMER", true);
                            infoScreen.setText("By running this application, you do acknowledge that you have read and accepted this disclaimer." +
                                    " Developed with the sole aim to entertain, our gaming applications are exclusively inventive and creative endeavors of ours." +
                                    " Any resemblance with our applications should be considered as merely coincidental and unintentional.");
                            display.setCurrent(infoScreen);                                                                                                    
                            break;

                    }
                    break;
            }
            return;
        }
        if(cmd == exitCommand)
        {       
        	
            exitRequested = true;
            // If the MIDlet is not active, only exitRequested is set and the MIDlet is not
            // destroyed here.
            if(midletActive)
            {
                destroyApp(true);
                notifyDestroyed();
            }
            return;
        }   
        
	  	if (cmd == backCommand) 
	  	{
	  		// The info and sound lists go back to the main menu, which reselects savedItem; state
	  		// 4 steps back to the sound list.
	  		if(menuState == 2 || menuState  == 3)
	  		{
	  			showMenu(1);	
	  		}
	  		else if(menuState  == 4)
	  		{
	  			menuState = 3;
                rebuildMenu();  			
	  		}
	
	  		return;
        }  
	  	
        // commandBusy is set before any branch runs and returnToMenu clears it, so a second Ok
        // that arrives before then is ignored.
        if(cmd == okCommand &&  commandBusy  ==  false)
        {
        	commandBusy = true;
            // Level finished: the level number goes up and the canvas restarts at it, with
            // gameState 3 and frameCount 0 set after startLevel returns.
            if(gameCanvas.levelCompleted)
            {
            	System.out.println("222222222 commandBusy===="+commandBusy);
                infoScreen.shown = false;
                gameCanvas.levelCompleted = false;
                gameCanvas.levelRunning = false;
                gameCanvas.level ++;
                gameCanvas.startLevel(true);
                gameCanvas.gameState = 3;
                gameCanvas.levelEnded = false;
                gameCanvas.frameCount = 0;
                display.setCurrent(gameCanvas);
            }
            else if(gameCanvas.stageCleared)
            {
            	// Same advance as above, but this branch also rewinds the scroll position and
            	// distance to the start of the level.
            	System.out.println("3333333 commandBusy===="+commandBusy);
                infoScreen.shown = false;
                gameCanvas.level ++;
                gameCanvas.levelRunning = false;
                gameCanvas.scrollX =0;
                gameCanvas.distance = 0;
                gameCanvas.startLevel(true);
                gameCanvas.gameState = 3;
                gameCanvas.levelEnded = false;
                gameCanvas.stageCleared = false;
                gameCanvas.frameCount = 0;
                display.setCurrent(gameCanvas);
            }
            else
            if(infoScreen.returnToGame ==  false)
            {
            	
            		// Plain information screen: its Ok goes back to the menu.
            		returnToMenu();
            }
            else
            {
            	// Intro screen set by NEW GAME: the level starts without advancing, and clearing
            	// the flag makes the next Ok behave normally.
            	gameCanvas.startLevel(false);
            	
                infoScreen.returnToGame = false;
                display.setCurrent(gameCanvas);
            }
        }
        
    }
    
    /**
     * Any state other than the main menu comes back as the info list, so Ok on a help, about or
     * disclaimer page returns there with selectedItem as the cursor. Exceptions are ignored and
     * leave the display unchanged.
     */
    void returnToMenu()
    {
    	try 
    	{
    		System.out.println("menuState===="+menuState);
    		 if(menuState != 1)
    			menuState      = 2; 
             rebuildMenu();
             mainMenu.setSelectedIndex(selectedItem,true);
          
             commandBusy = false;
     		display.setCurrent(mainMenu);
     		
    	}
    	catch (Exception e) {
    	
    	}
    }   
    
    /**
     * A stored 0 means on and any other value means off. The arrays from readRecord are indexed
     * directly, so a missing record throws here and the exception reaches the caller.
     */
    public void loadSoundSettings()
    {
        byte data[];
	        data = readRecord(1);
	        if(data[0] == 0)
	            musicOn = true;
	        else
	            musicOn = false;
	
	        data = readRecord(2);
	        if(data[0] == 0)
	            sfxOn = true;
	        else
	            sfxOn = false;
        
    }
    
    /**
     * Only level 1 is handled: it attaches Select and Exit, switches to the main-menu state and
     * puts the cursor back on savedItem.
     */
    public void showMenu(int level)
    {
       pendingLevel = level - 1;
       if(level == 1)
       {
           // show menu
           mainMenu.addCommand(selectCommand, 0);
           mainMenu.addCommand(exitCommand, 1);
           mainMenu.setCommandListener(this);
           menuState = 1; // main
           rebuildMenu();
           mainMenu.setSelectedIndex(savedItem, true);
           display.setCurrent(mainMenu);
       }
    }
    
    /**
     * Refills the shared menu for menuState and swaps commands: the sub-lists get Back instead of
     * Exit, and the sound list also loses Select and gets no items. On failure, the exception text
     * is shown as the title of the text screen.
     */
    public void rebuildMenu()
    {
        try
        {
            clearMenuItems();
	        if(menuState == 1)
	        {
	            mainMenu.setTitle("MENU");
	            mainMenu.removeCommand(backCommand);
	            // A record 4 longer than two bytes counts as a saved game. hasResume is not reset
	            // here when the record is short.
	            if(readRecord(4).length > 2)
	            {
	            	mainMenu.append("RESUME", null);
	            	hasResume = true;
	            }
	            mainMenu.append("NEW GAME", null);
	            mainMenu.append("INFO", null);
	            mainMenu.append("SOUND", null);
	        }
	        else if(menuState == 2)
	        {
	            mainMenu.setTitle("INFO");
	            mainMenu.append("HELP", null);
	            mainMenu.append("ABOUT US", null);
	            mainMenu.append("DISCLAIMER", null);
	            mainMenu.addCommand(backCommand, 1);
	            mainMenu.removeCommand(exitCommand);
	        }	       
	        else  if(menuState == 3)
	        {
	        	
	            mainMenu.setTitle("SOUND");
	            mainMenu.addCommand(backCommand, 1);
	            mainMenu.removeCommand(exitCommand);
	            mainMenu.removeCommand(selectCommand);
	        }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	showTextScreen("add to menu ", e.toString());
        }
    }
    
    public void clearMenuItems()
    {
        // Deletes index 0 size times, because each delete moves the remaining items up; with 4
        // items, the first item is deleted four times.
        int size = mainMenu.size();
        for(int i = 0; i < size; i++)
            mainMenu.delete(0);
    }    
    
    /**
     * On a new store, adds four one-byte zero records, which receive IDs 1 to 4; a zero reads as
     * on for music (record 1) and effects (record 2). A store that already has records is left
     * untouched.
     */
    public void initRecordStore()
    {
        try
        {
	        RecordStore rs = RecordStore.openRecordStore(recordName, true);
	
	        byte dummyData[] = new byte[1];
	        int numRecords = rs.getNumRecords();
	        if(numRecords <= 0)
	        {
	        	dummyData[0] = 0;
	            rs.addRecord(dummyData, 0, dummyData.length);
	            dummyData[0] = 0;
	            rs.addRecord(dummyData, 0, dummyData.length);
	            dummyData[0] = 0;
	            rs.addRecord(dummyData, 0, dummyData.length);
	            dummyData[0] = 0;
	            rs.addRecord(dummyData, 0, dummyData.length);
	        }
	
	        rs.closeRecordStore();
        }
        catch(Exception e)
        {
           e.printStackTrace();
        }
    }   
    
    /**
     * The method returns null on any failure, including a missing store or ID.
     */
    public byte[] readRecord(int recordId)
    {
        // Opens the store without creating it and returns the array from getRecord.
        try
        {
            RecordStore rs     = null;
            byte        data[] = null;
            rs   = RecordStore.openRecordStore(recordName, false);
            data = rs.getRecord(recordId);
            rs.closeRecordStore();
            return data;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        return null;
    }  
     
    /**
     * Replaces the whole content of an existing record, so its length becomes data.length; any
     * failure, including a missing record, is silently dropped.
     */
    public void writeRecord(byte data[], int recordId)
    {
        try
        {
            RecordStore rs   = null;
            rs = RecordStore.openRecordStore(recordName, false);
            rs.setRecord(recordId, data, 0, data.length);
            rs.closeRecordStore();
        }
        catch(Exception e){}
    }
}

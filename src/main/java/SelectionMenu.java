/*
 * Shows a full-screen menu laid out for a fixed 240x400 screen, where labels added with append are
 * drawn as rows of images and StripFont text. Keys and touch zones move the selection and hand the
 * primary or secondary command to the registered CommandListener. A list with no items titled
 * "SOUND" becomes a volume screen, and game.exitRequested draws a yes/no dialog over either
 * screen. The constructor runs applyLayout, which the row arithmetic depends on; showNotify loads
 * images and wakes the repaint thread, and hideNotify parks it and drops most images.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class SelectionMenu extends Canvas implements Runnable
{

  public int screenWidth  = 0;
  public int screenHeight = 0;
  public int maxItems=20;

  /**
   * Field initializers run before the constructor body, so values derived from screenWidth and
   * screenHeight start from 0 here and applyLayout recomputes them.
   */
  public int topY=screenHeight/2;
  public int textX=screenWidth/2 + 5;
  public int rowGap=3;
CommandListener listener;
  String title;
Image backgroundImage;
  int itemCount = 0;
  int selectedIndex=0;
  int anchorFlags=Graphics.TOP | Graphics.LEFT;

  /**
   * Capacity is fixed when the array is created, so append can store at most 20 labels and
   * changing maxItems later does not resize it.
   */
  String[] items = new String[maxItems];
  /**
   * firstVisible..lastVisible is the inclusive range of item indices drawn; it starts as 0..0 even
   * with no items.
   */
  int firstVisible = 0;
  int lastVisible  = 0;
  Command primaryCommand;//text is "Select" in this code
  Command secondaryCommand;//text is "Back" or an exit label in this code
  Command listSelectCommand=List.SELECT_COMMAND;


  Font smallFont = Font.getFont(Font.FACE_SYSTEM,
      Font.STYLE_PLAIN,
      Font.SIZE_SMALL);

  Font mediumFont = Font.getFont(Font.FACE_SYSTEM,
      Font.STYLE_PLAIN,
      Font.SIZE_MEDIUM);

  int rowHeight = smallFont.getHeight() + 3;

  int visibleRows = (screenHeight - topY) / (rowHeight + rowGap);

  MortalCombat game;
  boolean visible;
  boolean pulseUp = true;
  /**
   * Set by paint, not by keys: it becomes true only after a frame drawn with no items and the
   * title "SOUND", and keyPressed reads it to route left and right to the volume.
   */
  boolean soundMode = false;
  Thread animThread;
  Image dialogImage=null;
  Image playerImage;
  /* Currently unused. */
  Image[] frames = new Image[3];
  int frame = 0;

  int soundBarX=screenWidth / 3 + 60;
  /**
   * Counts volume steps 0..3 in sound mode; stepping into 1 resets the volume to 16.
   */
  byte soundLevel = 0;
  int textOffsetY=0;
  int selectIconX=0;
  int dialogX=0;
  int rightKeyX;
  int softKeyHeight ;
  Image selectionImage=null;
  Image unselectImage=null;
  Image selectButtonImage;
  Image exitImage;
  Image backImage;
  Image yesImage;
  Image noImage;
  Image crossImage;
  /* ---------------------------------------------------------------- Constructor */

  public SelectionMenu(MortalCombat game, String title,
      Image dialogImage, Image playerImage)
  {
    this.game = game;
    setFullScreenMode(true);

    this.title = title;
     applyLayout();
  }

  /* ---------------------------------------------------------------- Internal */

  private void adjustWindow()
  {
    // Current selection scrolled above top
    if (selectedIndex < firstVisible) {
      // Scrolling up makes the selection the first row, e.g. selecting 2 while 3..9 are shown with
      // visibleRows 7 gives 2..8.
      firstVisible = selectedIndex;
      lastVisible = firstVisible + visibleRows - 1;
    }
    // Current selection scrolled below bottom
    else if (selectedIndex > lastVisible) {
      // Wrapping up from 0 to 9 with items 0..6 shown takes this branch: lastVisible 9,
      // firstVisible 3.
      lastVisible = selectedIndex;
      firstVisible = lastVisible - visibleRows + 1;
    }
    // Fill empty rows on collapse
    else if ((lastVisible - firstVisible) < (visibleRows - 1))
      firstVisible--;

    // Clip bottom
    if (lastVisible >= itemCount)
      lastVisible = itemCount - 1;
    // Clip top
    if (firstVisible < 0)
      firstVisible = 0;
  }
  /**
   * Each step moves game.volume by 28 and clamps it to 0..100; going down to 16 or less snaps to 0
   * and shows the mute cross, so from 44 one left press gives 0.
   */
  public void adjustVolume(int keyCode)
  {
   if ((keyCode== game.keyRight) ||keyCode==98)
      {
	  game.volume+=28; if(game.volume>100)game.volume=100;
      }
    else
      if ((keyCode== game.keyLeft) ||keyCode==102)
        {game.volume-=28;if(game.volume<=16){game.volume=0; game.loadingScreen.crossVisible=true;}
        }
  }

  /**
   * Touches are matched against fixed rectangles for the 240x400 layout; a hit on a row band
   * selects that row and acts as a left soft key press, with four bands when game.hasResume is set
   * and three otherwise.
   */
  public void pointerPressed(int x, int y)
  {
    if(game.menuState==3){
        if(x>100&&x<200){
            if(y>190&&y<250){
                if(game.musicOn==true){
                    game.musicOn=false;
                    game.loadingScreen.crossVisible=true;
                }else
                    if(game.musicOn==false){
                        game.musicOn=true;
                        game.loadingScreen.crossVisible=false;
                    }

            }
        }
    }

    if(game.hasResume){
        System.out.println(" com in this condtion");

    if(x>80&&x<240){
    if(y>80&&y<110){
         selectedIndex=0;
         keyPressed(game.softKeyLeft);
        }else
    if(y>130&&y<155){
         selectedIndex=1;
         keyPressed(game.softKeyLeft);
        }else
    if(y>170&&y<200){
         selectedIndex=2;
         keyPressed(game.softKeyLeft);
        }
    else
    if(y>220&&y<250){
         selectedIndex=3;
         keyPressed(game.softKeyLeft);
        }
    }
}
    else{
        System.out.println(" co in else condtion");

    if(x>80&&x<240){
    if(y>85&&y<115){
         selectedIndex=0;
         keyPressed(game.softKeyLeft);

        }
    else
    if(y>130&&y<160){
         selectedIndex=1;
         keyPressed(game.softKeyLeft);
        }
    else
    if(y>175&&y<205){
         selectedIndex=2;
         keyPressed(game.softKeyLeft);
        }

    }
}
    // Soft key touch areas
    if(x>0&&x<100){if(y>320&&y<400){keyPressed(game.softKeyLeft);}}
  if(x>180&&x<240){if(y>320&&y<400){keyPressed(game.softKeyRight);}}
  }


  /**
   * The left soft key is handled first; then sound mode uses left and right for volume, or else up
   * and down wrap the selection and fire acts like the left soft key, and the right soft key is
   * handled last.
   */
  public void keyPressed(int keyCode)
  {
      // The left soft key. During the exit dialog it confirms through
      // secondaryCommand; otherwise it fires primaryCommand.
      if(keyCode==game.softKeyLeft)
      {
          System.out.println("keycode==-6");
	      if (game.exitRequested)
		{
		  // Set before the command is dispatched, so it already holds when the listener runs.
		  game.midletActive=true;
		  if (secondaryCommand != null)
		    listener.commandAction(secondaryCommand,this);
		}
	      else
		{
		  if (primaryCommand != null)
		    listener.commandAction(primaryCommand,this);
		  repaint();
		}
      }
    if (soundMode)
      {
	  if ((keyCode== game.keyRight) ||keyCode==98 && soundMode)
	    {if(soundLevel<3)	soundLevel++;
	     // Stepping into level 1 sets 16 and adjustVolume then adds 28, so right presses from mute
	     // give 44, 72, then 100.
	     if(soundLevel==1)game. volume=16;
	     game.loadingScreen.crossVisible=false;
	     adjustVolume(keyCode);
	    }
	  if (( keyCode== game.keyLeft) ||keyCode==102 && soundMode)
	    {if(soundLevel>0)	soundLevel--;
	    adjustVolume(keyCode);
	    }
      }
      else
	{
	  if ((keyCode== game.keyUp || keyCode==116 ) && !game.exitRequested &&
	      itemCount>0)
	    {
	      // Adding itemCount before the second modulo keeps the result non-negative: with 4 items
	      // and selection 0, (-1 % 4 + 4) % 4 is 3, the last item.
	      selectedIndex = ((selectedIndex - 1) % itemCount + itemCount) % itemCount;
	      adjustWindow();
	      repaint();
	    }
	  if ((keyCode == game.keyDown|| keyCode==98) && !game.exitRequested &&
	      itemCount>0)
	    {
	      // Wraps from the last item to 0, e.g. (3 + 1) % 4 = 0; adjustWindow then scrolls to show
	      // it.
	      selectedIndex = (selectedIndex + 1) % itemCount;
	      adjustWindow();
	      repaint();
	    }

	  if (keyCode== game.keyFire ||keyCode==103)
	    {
	      if (game.exitRequested)
		{
		  game.midletActive=true;

		  listener.commandAction(secondaryCommand,this);
		}
	      else
		{
		  listener.commandAction(primaryCommand,this);
		  repaint();
		}
	    }

	}

 if(keyCode== game.softKeyRight)
   {
     // The right soft key in the exit dialog means "no" and only closes the dialog.
     if (game.exitRequested){game.exitRequested = false;}
     else
       if (secondaryCommand != null)
	 listener.commandAction(secondaryCommand,this);
       // Runs after either branch; the first deallocate that throws skips the players after it.
       try{
                  game.players[0].deallocate();
          game.players[1].deallocate();
          game.players[2].deallocate();
          game.players[3].deallocate();
          game.players[4].deallocate();
          game.players[5].deallocate();
         game.players[6].deallocate();
         game.players[7].deallocate();

       }catch(Exception e){}

     repaint();


   }
 }
  /* ---------------------------------------------------------------- Overrides */

  public void applyLayout()

  {
         // Positions are fixed whatever the real canvas size: topY 90, textX 165, soundBarX 140,
         // dialogX 125, and visibleRows = 310 / (rowHeight + 22), e.g. 7 if rowHeight were 17.
         softKeyHeight = 32;
          rightKeyX = 180;
   screenWidth  = 240;
           screenHeight = 400;
           topY = screenHeight/2 - 110;
   textX = screenWidth / 2 + 45;
           textOffsetY=7;
           rowGap=22;
           visibleRows = (screenHeight - topY) / (rowHeight + rowGap);
   soundBarX=screenWidth / 3 + 60;
           selectIconX=82;
           dialogX=screenWidth / 2 + 5;
  }

  public void loadImages()
  {
    // Each image loads only while null, so later shows reuse what hideNotify kept; one try covers
    // every load, so the first failure leaves the later images null.
    try
    {
      if (backgroundImage == null)
        backgroundImage = Image.createImage("/menu.jpg");
      if (selectionImage == null)
	selectionImage = Image.createImage("/selection.png");
      if (unselectImage == null)
	unselectImage = Image.createImage("/unselect.png");
        if (crossImage == null)
            crossImage = Image.createImage("/cross.png");
      if (selectButtonImage == null)
	selectButtonImage = Image.createImage("/select.png");
      if (exitImage == null)
	exitImage = Image.createImage("/exit.png");
      if (backImage == null)
	backImage = Image.createImage("/back.png");
      if (yesImage == null)
	yesImage = Image.createImage("/yes.png");
      if (noImage == null)
	noImage = Image.createImage("/no.png");
    }
    catch (Exception e)
    {
    }
  }

  public void showNotify()
  {
      try{
          game.players[0].deallocate();
          game.players[1].deallocate();
          game.players[2].deallocate();
          game.players[3].deallocate();
          game.players[4].deallocate();
          game.players[5].deallocate();
          game.players[6].deallocate();
          game.players[7].deallocate();



      }catch(Exception e){}
      try{
          loadImages();
          if (playerImage == null) playerImage = Image.createImage("/gplayer.png");
    }
    catch (Exception e) {}
    // The thread is created once; later shows only set visible and notify, which wakes run from
    // its wait().
    if (animThread == null) {

      animThread = new Thread(this);
      animThread.start();
    }
    try{
    visible = true;
    synchronized (this) { notify(); }
    }catch(Exception e)
      {
    }
    repaint();
  }

  public void releaseImages()
  {
    backgroundImage = null;
    selectionImage = null;
    unselectImage = null;
    crossImage = null;
    playerImage = null;
    dialogImage = null;
  }

  /**
   * With visible false, run parks in wait() on its next pass; the soft-key, yes and no images are
   * kept.
   */
  public void hideNotify()
  { visible = false;
    backgroundImage = null;
   selectionImage = null;
   playerImage = null;
   unselectImage = null;
     dialogImage = null;
    releaseImages();

  }


  /**
   * Loops while animThread still refers to this thread: when visible it moves frame up to 2 and
   * back to 0, waits 150 ms and repaints synchronously, otherwise it waits for showNotify. An
   * exception such as an interrupt ends the loop.
   */
  public void run()
  {try{
    Thread thisThread = Thread.currentThread();
    while (thisThread == animThread) {
      if (visible) {
        if (pulseUp) {
          if (frame < 2) frame++;
          else pulseUp = false;
        }
        else {
          if (frame > 0) frame--;
          else pulseUp = true;
        }
        synchronized (this) {
          wait(150);
        }
        repaint();
        serviceRepaints();
      }
      else
        synchronized (this) { wait(); }
    }
    }catch(Exception e){}
  }

/**
 * Draws back to front: white fill and background, item rows or the sound screen, soft-key images,
 * then the exit dialog over everything. The whole frame is in one try, so any exception ends
 * drawing for that frame silently.
 */
public void paint(Graphics g)
{
    try{
        g.setFont(smallFont);
        game.onInit();
        int  count = 0;
        g.setColor(255,255,255);
        g.fillRect(0,0,screenWidth,screenHeight);
        g.setColor(0,0,0);
        if (backgroundImage!=null)
            g.drawImage(backgroundImage,0,0,0);
        // Title
        if (title != null)
        {
            g.setFont(mediumFont);
            g.setColor(0, 0, 0);
        }
        //Items
         g.setFont(smallFont);
        if (itemCount <= 0)
        {
            // The green bar is volume/2 pixels wide, 50 at full volume.
            if(title=="SOUND") {soundMode=true;
            g.setColor(0,255,0);
            g.fillRect(soundBarX,screenHeight/2+playerImage.getHeight()/3-2,game.volume/2,20);
            g.setColor(0,255,0);
            g.drawImage(playerImage,screenWidth/2, screenHeight/2,0);
            if(game.loadingScreen.crossVisible) g.drawImage(crossImage, screenWidth/2+12, screenHeight/2+15,0);
            }
            else
            {
                soundMode=false;
                g.drawString("No Data", (screenWidth
                   - g.getFont().stringWidth("No Data")) / 2 + 1, topY,
                             anchorFlags);
            }
        }
        else
        { soundMode=false;
          // count is the screen row, not the item index: row 2 sits at 90 + 2 * 39 = 168 when
          // rowHeight is 17, with its text 7 pixels lower.
          for (int i = firstVisible; i <= lastVisible; i++)
            {
                if (selectedIndex == i)
                {
                    g.setColor(0, 0, 0);

                    if (selectionImage != null)
                        g.drawImage(selectionImage, selectIconX, topY + count*(rowHeight+rowGap),
                                    anchorFlags);
                    // Both row kinds use the white strip font centred on textX; only the row image
                    // differs.
                    StripFont.drawAligned(g, items[i], textX,
                                          topY + count*(rowHeight+rowGap)+textOffsetY, Graphics.HCENTER, StripFont.styleWhite);
                }
                else
                {   g.setColor(255,0,0);
                    if (unselectImage != null)
                        g.drawImage(unselectImage, selectIconX, topY + count*(rowHeight+rowGap),
                                    anchorFlags);
                    StripFont.drawAligned(g, items[i], textX,
                                          topY + count*(rowHeight+rowGap)+textOffsetY, Graphics.HCENTER,StripFont.styleWhite);
                }
                count++;
            }

        }


        if (firstVisible > 0) {
        }
        if (lastVisible < itemCount-1) {
        }
        // Left image appears only for a "Select" label; the right slot shows the back image for
        // "Back" and the exit image for any other label.
        if (primaryCommand != null)
            if(primaryCommand.getLabel()=="Select") g.drawImage(selectButtonImage, 2, screenHeight - softKeyHeight, 0);

        if (secondaryCommand != null)
            if(secondaryCommand.getLabel()=="Back") g.drawImage(backImage, rightKeyX, screenHeight - softKeyHeight, 0);
            else
                g.drawImage(exitImage, rightKeyX, screenHeight - softKeyHeight, 0);
        // Loads the dialog image on first need and puts yes and no images where the soft-key
        // images were.
        if(game.exitRequested){ g.setColor(255,255,255);g.fillRect(0,0,screenWidth,screenHeight);
            g.setColor(255,255,255);g.drawImage(backgroundImage,0,0,anchorFlags);
                try{
                    if(dialogImage==null)dialogImage=Image.createImage("/DO1.png");}catch(Exception e){}
                    g.drawImage(dialogImage,dialogX,screenHeight/2-20,anchorFlags);
                g.drawImage(yesImage, 2, screenHeight - softKeyHeight, 0);
            g.drawImage(noImage, rightKeyX, screenHeight - softKeyHeight, 0);
                    }
    }catch(Exception e){}
}

  public void removeCommand(Command command)
  {
    if (command == primaryCommand)
      primaryCommand = null;
    else if (command == secondaryCommand)
      secondaryCommand = null;
  }

  public void addCommand(Command command, int x)
  {
    int type = command.getCommandType();

    // BACK, CANCEL and STOP commands go to the right soft key and everything else to the left; a
    // second command of either kind replaces the first. x is not used.
    if (type == Command.BACK || type == Command.CANCEL || type == Command.STOP)
      secondaryCommand = command;
    else
      primaryCommand = command;
  }

  public void setCommandListener(CommandListener commandListener)
  {
    listener = commandListener;
  }

  /**
   * Widens the window one row per append until it spans visibleRows: the first append leaves 0..0,
   * the second gives 0..1.
   */
  public void append(String label, Image image)
  {
    items[itemCount] = label;
    itemCount++;
    if ((lastVisible - firstVisible) < (visibleRows - 1) &&
        lastVisible < itemCount-1)
    {
      lastVisible++;
    }
  }

  public void setTitle(String text)
  {
    title = text;
  }

  public int getSelectedIndex()
  {
    return selectedIndex;
  }

  /**
   * Does not call adjustWindow, so the window is not scrolled to the new index.
   */
  public void setSelectedIndex(int i, boolean selected)
  {
    selectedIndex = i;
  }

  public int size()
  {
    return itemCount;
  }

  /**
   * Shifts later labels left and clears the freed slot; deleting item 3 of 4 while it is selected
   * and shown last moves the selection to 2, and adjustWindow then clips lastVisible to 2. An
   * index at or past itemCount changes nothing.
   */
  public void delete(int index)
  {
    if (index < itemCount && itemCount > 0)
    {
      for (int i = index; i < itemCount - 1; i++)
      {
	items[i] = items[i+1] ;
      }
      items[itemCount - 1] = null;
      itemCount--;
      if(selectedIndex >= itemCount && selectedIndex != 0 && lastVisible == selectedIndex)
      {
        selectedIndex--;
      }
      adjustWindow();
    }
  }
}

/*
 * Runs the startup screens by the stage byte: stages 0 and 1 show a centred logo for a few frames
 * and then jump to stage 3, an intro image that waits for a touch or key to open the menu with
 * game.showMenu(1). Stage 2 is a sound screen whose fire or left soft key moves to stage 3, and
 * stage 4 opens the menu from paint. A background thread repaints every delay milliseconds, and
 * each stage's paint sets delay and advances the counters. showNotify loads images and wakes the
 * thread; hideNotify stops repainting, releases the media players and drops images.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SplashCanvas extends Canvas implements Runnable
{public SplashCanvas(MortalCombat midlet)
  {
    game = midlet;
    setFullScreenMode(true);
    layout();
  }
  /**
   * Uses the real canvas size at field initialisation, before the constructor body; layout then
   * replaces it with the fixed 240x400.
   */
  int screenWidth=getWidth();
  int screenHeight=getHeight();
public void layout(){
            // With 240x400 this gives crossY 215, touchTextY 388, slideOffset 270 and soundBarX
            // 140.
            screenWidth  = 240;
            screenHeight = 400;
            soundTextY = 135;
            crossY=screenHeight / 2 + 15;
            touchTextY=screenHeight-12;
            slideOffset = (short) (screenWidth + 30);
            soundBarX=screenWidth / 3 + 60;
    }

    private MortalCombat game;

    Thread  thread;
    private volatile boolean running;
    byte stage = 0;
    Image introImage = null;
    Image loadingImage = null;
    Image cachedImage = null;
    byte subStage = 0;
    byte loopCount = 0;
    short slideOffset = (short) (screenWidth + 30);
    // Intro logo image
    Image logoImage;

    /**
     * Milliseconds the run loop waits between repaints; paint sets 200 for the logo, 100 for sound
     * and 80 for the intro image.
     */
    int delay = 500;

     int tickCount = 0;
     int lastTick = 0;

     Font boldFont = Font.getFont(Font.FACE_SYSTEM,
        Font.STYLE_BOLD,
        Font.SIZE_SMALL);

    Image overlayImage = null;
    Image crossImage;
    boolean skipIntro = false;

    /**
     * Shows the mute cross; set when the volume snaps to 0 and cleared by a right press.
     */
    boolean crossVisible;

    int lastInput = -1;
  int soundBarX=screenWidth / 3 + 60;
  byte soundLevel=0;
boolean visible;
  Image playerImage;
 Image menuImage;
int soundTextY=0;
int crossY=0;
int touchTextY=0;
int idleCounter=0;
public void adjustVolume(int keyCode)
  {
   // The steps of 28 and the mute snap at 16 match the menu.
   if (getGameAction(keyCode)==RIGHT)
      {
	  game.volume+=28; if(game.volume>100)game.volume=100;
      }
    else
      if (getGameAction(keyCode)==LEFT)
        {game.volume-=28;if(game.volume<=16){game.volume=0; crossVisible=true;}
        }
  }

    public void loadImages()
    {
        try {
            if (introImage == null) {
                    introImage = Image.createImage("/front.jpg");
            }
             if (logoImage == null)
             logoImage = Image.createImage("/hungama.png");
            if (playerImage == null) playerImage = Image.createImage("/gplayer.png");
            if (crossImage == null) crossImage = Image.createImage("/cross.png");
        }
        catch (Exception e) {e.printStackTrace(); }
    }

    public void releaseImages()
    {
        introImage = null;
        logoImage=null;
        playerImage=null;
        crossImage=null;
        menuImage=null;
    }

    public void showNotify()
    {
      // running is set before sleep(-1) notifies, so a thread woken from sleep(0) finds it true
      // and resumes repainting.
      loadImages();
      visible = true;
     running = true;
    if (thread == null)
    {
       thread = new Thread(this);
     thread.start();
    }
    sleep(-1);
    try {
     if (menuImage == null) menuImage = Image.createImage("/menu.jpg");
    }
     catch (Exception e) {}
    }

    public void hideNotify()
    {
    // With running false the run loop stops repainting and parks in sleep(0).
    running = false;
    try{
    // The first deallocate that throws skips the players after it.
    game.players[0].deallocate();
    game.players[1].deallocate();
    game.players[2].deallocate();
    game.players[3].deallocate();
    game.players[4].deallocate();
    game.players[5].deallocate();
    game.players[6].deallocate();
    game.players[7].deallocate();




    }catch(Exception e){}
   releaseImages();
    introImage = null;
    logoImage=null;
    }

    public void pointerPressed(int x, int y)
     {
         // Only the intro image stage reacts to touch.
         if(stage==3){
             advanceStage(1);
             game.showMenu(1);
         }
     }

    public void keyPressed(int keyCode)
    {
         if(stage==3){
             advanceStage(1);
             game.showMenu(1);
         }
        // On the sound stage, left and right change the volume. soundLevel tracks steps 0..3 like
        // the menu's soundLevel, and entering step 1 resets the volume to 16 before the step is
        // added.
        if (stage == 2 ) {
             if ((keyCode== game.keyLeft) ||keyCode==102){
                if(soundLevel>0)soundLevel--;  adjustVolume(keyCode);}
             if ((keyCode== game.keyRight)||keyCode==104){
               if(soundLevel<3)soundLevel++;
               if(soundLevel==1)game. volume=16;
               crossVisible=false;
                adjustVolume(keyCode);}
                // Leaving the sound stage copies visible, which showNotify set to true, into
                // musicOn and restarts loopCount at 1.
                if ((keyCode== game.keyFire) ||keyCode==103&& stage == 2)
             {
              stage++;
              subStage = 0;
                game.musicOn=visible;

             loopCount = 1;
             return;
            }
        if ( keyCode== game.softKeyLeft && stage == 2 )
        {
            stage++;
            subStage = 0;
            game.musicOn=visible;
            loopCount = 1;
            return;
        }
    }
    }

  public void paint(Graphics g)
 {

       game.onInit();
           g.setColor(255,255,255);
           g.fillRect(0,0,screenWidth,screenHeight);
           g.setFont(boldFont);
           g.setClip(0,0,screenWidth,screenHeight);
           
           
           switch(stage)
           {
               case 0:
               case 1:  //Intro Slide
                  drawIntroLogo(g);
                 delay = 200;
                   // Each logo paint counts one step, so the logo lasts six frames about 200 ms
                   // apart before stage 3.
                   advanceStage(4);
                   break;
                case 2:

                 game.playTrack(1);
      // Keeps loopCount within 1..1000 while the run loop keeps raising it.
      if (loopCount > 1000) loopCount = 1;
                delay = 100;
          g.setColor(0,0,0);
          g.fillRect(0,0,screenWidth,screenHeight);
                  g.drawImage(menuImage, 0, 0, 0);
                  g.setColor(0,255,0);
                   StripFont.drawAligned(g, "SOUND", screenWidth / 2, soundTextY, 0, StripFont.styleWhite);
              g.setColor(0,255,0);
            g.fillRect(soundBarX,screenHeight/2+playerImage.getHeight()/3-2,game.volume/2,20);
              g.drawImage(playerImage,screenWidth/2, screenHeight/2,0);
            if(crossVisible) g.drawImage(crossImage, screenWidth/2+12, crossY,0);

                  // BOTTOM makes StripFont subtract its line height 14, so the label's top lands
                  // at 384.
                  StripFont.drawAligned(g, "Select", 2, screenHeight - 2, Graphics.BOTTOM, StripFont.styleWhite);

               break;

               case 3:game.playTrack(1);
                        g.setColor(255,255,255);
                        g.fillRect(0,0,screenWidth,screenHeight);
                        g.drawImage(introImage, 0, 0, 0);
                        g.setColor(255,0,0);
                        // Anchor 0 gives StripFont no shift, so centring happens here: x = (240 -
                        // text width) / 2.
                        StripFont.drawAligned(g, "Touch On Screen", (screenWidth - StripFont.getStringWidth("Touch On Screen")) / 2, touchTextY, 0, StripFont.styleWhite);
                        delay = 80;

                        break;

                            case 4:introImage = null; game.showMenu(1);
                             break;
                        default: break;




           }
  }

 public void advanceStage(int limit)
    {
        // Counts calls: subStage rises while it is at most limit, then stage is set to 3 and
        // subStage resets to 0.
        if (subStage <= limit)
        {
             // With limit 4 from subStage 0, five calls bring subStage to 5 and the sixth sets
             // stage 3.
             subStage++;
        }

        else
        {
           stage = 3;
           if(stage == 1)
           {
               game.gameCanvas.started=true;
                 game.gameCanvas.startGame();
           }
            subStage = 0;
        }


    }

           //Intro screen=========================================================
         void drawIntroLogo(Graphics g)
        {

        	  g.setColor(255,255,255);
           g.fillRect(0,0,screenWidth,screenHeight);
            g.drawImage(logoImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER|Graphics.HCENTER);
        }


         public void run()
          {

            // loopCount rises each pass; the loop ends once thread no longer refers to this
            // thread.
            Thread thisThread = Thread.currentThread( );
            while (thread == thisThread)
            {
               loopCount++;
               if (running)
               {
                   sleep(delay);
                    repaint() ;
               }
               else  sleep(0);
            }

          }

         // 0 waits until notified if not running, -1 notifies, any other value waits that many milliseconds
         public void sleep(int millis)
          {
            try
             {
               synchronized (this)
               {
                 if (millis == 0) { if (!running) wait(); }
                  else if (millis == -1) notify();
                  else wait(millis);
               }
             }
            catch (Exception e) { }
          }

}

/*
 * Shows a title and a block of wrapped text on a fixed 240 by 400 full-screen layout, with
 * scrolling and on-screen Ok handling. setText breaks the string into the growing lines array
 * using the small system font. paint then draws either a centered placeholder, a single centered
 * line, or as many lines from scrollTop as fit above the bottom margin, recording the first
 * undrawn line in visibleEnd. keyPressed scrolls by comparing scrollTop and visibleEnd and
 * forwards fire and soft-key presses to the registered listener as the left or right command;
 * touches and drags are turned into those key codes. showNotify loads the images that hideNotify
 * and releaseImages drop, and hideNotify also releases the midlet's players.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextScreen extends Canvas
{
	
	String       emptyText     = "No Data ";
	 
	String       title;
	/**
	 * Wrapped lines; there is room for five at first, and ensureLineCapacity grows the array by
	 * five at a time.
	 */
	String       lines[]       = {null, null, null, null, null};
	MortalCombat midlet;
	/**
	 * After setText, lineCount and totalLines hold the number of lines; scrollTop is the first
	 * line drawn and visibleEnd the first line that did not fit.
	 */
	int          lineCount, scrollTop, totalLines, visibleEnd, screenWidth = 0, screenHeight = 0, lineHeight,
		         padding = 6, foreColor[] = {255, 255, 255}, backColor[] = {0, 0, 0};
	Font         font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Computed while screenHeight is still 0, so it stays 0 until layoutScreen sets it to 400/21 =
	 * 19.
	 */
	int          rowHeight = screenHeight / 21;
	int          fontHeight = font.getHeight();
	
	int          scrollPos = 0;
	
	/**
	 * Only one command per side is kept; addCommand sorts commands by type.
	 */
	Command  leftCommand, rightCommand; 
	CommandListener commandListener;
	Image    headerImage;
	
	/**
	 * True after showNotify has loaded its images and false after hideNotify; the midlet also
	 * clears it when leaving a finished level.
	 */
	boolean  shown;    
    /**
     * Set by the midlet for the level intro so that Ok starts the level, and cleared there again.
     */
    boolean  returnToGame;  
    Thread   repaintThread;
    int touchStartX = 0;
    int pressedKey  =-1; 
    int textX  =0;
    int centerY = 0;
    /**
     * Shared by all instances and loaded once in showNotify.
     */
    static Image upArrow;
    static Image downArrow;
    
    int titleY, textTop, bottomLimit, wrapMargin, arrowX, arrowY;
	
    
    /**
     * Uses fixed values rather than the canvas size, so all drawing and touch zones assume a 240
     * by 400 screen; the arrows are placed around x 120 and y 390.
     */
    void layoutScreen() 
    {
       
    	screenWidth  =240;
        screenHeight = 400;
        rowHeight    = (screenHeight/21);
        
        bottomLimit  = 80;
        textX = 30;
        textTop    = 50;
        wrapMargin = 90;
		centerY = 70;
 
		titleY = 10;      
		arrowX   = screenWidth/2;
		arrowY   = screenHeight- 10;             
  
    }
	
	Image okImage =null;
	public TextScreen(MortalCombat midlet, String title, Image headerImg)
	{   
        this.midlet = midlet;
        this.title = title;
        setFullScreenMode(true); 
        layoutScreen();
        // Row pitch is the font height plus 6 pixels of padding; a 14-pixel font gives 20.
        lineHeight = font.getHeight() + padding;
        headerImage = headerImg;
    }
    
    /**
     * Only stores the title; paint draws it centered with StripFont.
     */
    public void setTitle(String title, boolean animated)
    {
        this.title = title;
    }
    
    Image background = null;
    int pointerX;
    public void paint(Graphics g) 
    {
        // Any exception silently ends the frame, for example when images are not yet loaded, and
        // in that case paintDone is not set.
        try
		{
            midlet.onInit();
		
    		int anchor = Graphics.TOP | Graphics.LEFT;
    		
    		int y = 3;
    		
    		if(background == null)
			{
    			g.setColor(0, 0, 0);
        		g.fillRect(0, 0, screenWidth, screenHeight);
			}
    		else if(background != null)
			{
    			 g.drawImage(background, 0, 0, anchor);
			}
			
    		g.setColor(0, 0, 0);		
    		
    		if(title != null)
    		{
    			g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
	            	// The single-line and empty cases draw 130 pixels below this height.
	            	y = font.getHeight() + (padding / 2) + 2;
	                StripFont.drawAligned(g, title, (screenWidth - StripFont.getStringWidth(title))/2,titleY, 0, StripFont.styleYellow);
	                
    		}
	                
	        g.setColor(255, 0, 0);        
            g.setFont(font);
            
            int dy = (y + 130); 
            if(lineCount == 0)
            {
            	   StripFont.drawAligned(g, emptyText,  (screenWidth-StripFont.getStringWidth(emptyText))/2,dy+(padding / 2), anchor, StripFont.styleWhite);
            }
            else if(lineCount == 1)
            {
            	anchor  = Graphics.HCENTER | Graphics.TOP;
                StripFont.drawAligned(g, lines[0],  screenWidth/2, dy , anchor, StripFont.styleWhite);
            }
            else
		    {
			    // Multi-line text ignores the title offset and starts at textTop 50. Drawing stops
			    // before a line whose bottom would reach 320 (400 minus 80): with 20-pixel rows,
			    // lines go at 50, 70 and so on up to 290, which is thirteen lines.
			    dy = textTop;
			    int i=scrollTop;
			    for(; i < lineCount; i++)
			    {
				    if(dy + lineHeight >=( screenHeight - bottomLimit))
                        break;
				    
                    anchor = Graphics.LEFT | Graphics.TOP;
                    StripFont.drawAligned(g, lines[i], textX, dy, anchor, StripFont.styleWhite);
				    dy += lineHeight;				    				    
			    }
			    
			    // visibleEnd is the first line not drawn; keyPressed scrolls down only while it is
			    // below totalLines.
			    visibleEnd = i;
		    }
		    
            g.setColor(255, 255, 255);
            if(leftCommand !=  null)
            {
            	g.drawImage(okImage, 2, screenHeight-32, 0);
            }
            if(rightCommand!=  null)
            {
            	g.drawImage(okImage, 2, screenHeight-32, 0);	
            }           
            
            // The up arrow shows while lines are hidden above, the down arrow while any remain
            // below.
            if(scrollTop> 0 && lineCount > 1)
            {
            	g.drawImage(upArrow, arrowX-3, arrowY , Graphics.BOTTOM | Graphics.RIGHT);
            }
            if(visibleEnd < (lineCount )&& lineCount > 1)
            {
            	g.drawImage(downArrow, arrowX+3, arrowY, Graphics.BOTTOM | Graphics.LEFT);
            }            
            
            midlet.paintDone = 1;
	   }
	   catch(Exception e)
	   {
	   }	
   }    
    
      
    /**
     * Clears only the slot that holds this exact command.
     */
    public void removeCommand(Command command)
	{
		if(command ==  leftCommand)
			leftCommand = null;
		else if(command ==  rightCommand)
			rightCommand = null;
	}
    			    		
	
	/**
	 * Back, cancel and stop commands take the right soft key and all others the left; a second
	 * command for the same side replaces the first.
	 */
	public void addCommand(Command command) 
	{
		int type = command.getCommandType();
		
		if(type  ==  Command.BACK || type ==  Command.CANCEL || type ==  Command.STOP)
		{
			rightCommand = command;
		}
		else
		{
			leftCommand = command;
		}
	}
	
	public void setCommandListener(CommandListener listener)
	{
		commandListener = listener;
	}
	
    /**
     * Greedy word wrap: characters collect in currWord until the word plus the current line would
     * exceed 240 minus the width of "M" minus 90, about 142 pixels if M is 8 wide. A space appends
     * the word along with its space; a line break appends it without the break character and
     * starts a new line. Scrolling is reset to the top.
     */
    public void setText(String text)
    {
        int lastLineWidth = 0, lineWidth = 0, lastWordWidth = 0;
        int charWidth =  font.stringWidth("M");
        scrollTop = 0;
        lineCount = 0;
	    lines[lineCount] = "";
	
        String currWord = "";
	
	    // The trailing space flushes the last word and keeps textData[i+1] in range when the text
	    // ends with a CR.
	    text = text + " ";
        char textData[] = text.toCharArray();
	
	    for(int i=0; i < textData.length; i++)
	    {
		    // A CR before an LF is one line ending; the LF makes the break.
		    if(textData[i] == '\r' && textData[i+1] == '\n') continue;
		    currWord += textData[i];
		    
            // On overflow in the middle of a word, a new empty line is started and the word keeps
            // growing there; at a space or break, the word becomes the content of the next line.
            if((font.stringWidth(currWord) + font.stringWidth(lines[lineCount])) > (screenWidth - charWidth - wrapMargin ))
            {
                if((textData[i] != ' ' && textData[i] != '\n' && textData[i] != '\r') && lines[lineCount].length() != 0)
                {
                    lineCount++;
                    ensureLineCapacity(lineCount);
                    lines[lineCount] = "";
                }
                else
			    {      
                    
                    if(lines[lineCount].length() > 0)
                    {
                        lineCount++;
                        ensureLineCapacity(lineCount);
                    }
                    else
                    {
                        // word wider than a line: keep what fits, re-read the last char
                        currWord   = currWord.substring(0, (currWord.length() -1));
                        i--;
                    }

	                lines[lineCount] = currWord;
                    currWord = "";
			    }
            }
            else
            {
                if(textData[i] == ' ')
                {
                    lines[lineCount] += currWord;
                    currWord  = "";
                }
			    else if(textData[i] == '\n' || textData[i] == '\r')
                {
                    lines[lineCount] += (currWord.substring(0, (currWord.length() -1)));
                    lineCount++;
                    ensureLineCapacity(lineCount);
                    lines[lineCount] = "";
                    currWord  = "";
                }
             }
        }
        
        // Counts the last line, so lineCount is the number of lines: "Hi" ends with lines[0] as
        // "Hi " and lineCount 1.
        lineCount++;
        ensureLineCapacity(lineCount);
        totalLines = lineCount;
    }
    
    /**
     * Grows only when the index equals the length; callers raise lineCount by one and check after
     * each step, so the index never passes the end.
     */
    public void ensureLineCapacity(int lineID)
	{
        if(lineID == lines.length)
		{
            String newLines[] = new String[(lines.length + 5)];
            System.arraycopy(lines, 0, newLines, 0, lines.length);
            lines = null;
            lines = newLines;
            System.gc();
        }
    }
    
    public void keyReleased(int key)
    {
    	// Code 98 is the same scroll-down code that leftward drags send.
    	if(key ==  midlet.keyDown || key ==  98)
    	{
            keyHeld = false;    		
    	}
    }
    
    public void pointerPressed(int x, int y)
    {	
    	pointerX = x;
    	// Touches in the bottom 80 pixels act as soft keys: x 0 to 100 is the left key and x 180
    	// to 240 the right key.
    	if(x >   0 && x  < 100 && y >  320 && y  < 400)
    	{
    		  keyPressed(midlet.softKeyLeft);
    	}  	
    	if(x >   180 && x  < 240 && y >  320 && y  < 400)
    	{
    		keyPressed(midlet.softKeyRight);  	
    	}    		    		
    }
    
    // drags are turned into the scroll key codes handled in keyPressed
    public void pointerDragged(int x, int y)
    {
    	
    	// pointerX keeps the press position, so each drag event compares with it: right of it
    	// sends 116 (scroll up), left of it sends 98 (scroll down), one line per event.
    	if(x >  pointerX)
    	{
    		keyPressed(116);	
    	}
    	if(x <  pointerX)
    	{
    		keyPressed(98);    		
    	}
    	
    }
    
    public void keyPressed(int key)
    {	
    	if(key ==  midlet.keyDown || key ==  98)
    	{
			if(totalLines>visibleEnd)
				scrollTop+= 1;
    	}
    	else if(key ==  midlet.keyUp || key ==  116)
    	{
			if(scrollTop >  0)
			{
				scrollTop -= 1;   	    		
			}
    	}
    	
    	
		// Fire or code 103 triggers the left command, the same as the left soft key.
		if((key ==  midlet.keyFire  || key ==  103) && leftCommand !=  null && commandListener !=  null)
		{
			commandListener.commandAction(leftCommand, this);
		}   	
    	
    	if(key ==  midlet.softKeyLeft)
    	{
    		if(leftCommand !=  null && commandListener !=  null)
    		{
    			commandListener.commandAction(leftCommand, this);
    		}
    	} 
    	else if(key ==  midlet.softKeyRight)
    	{
    		if(rightCommand !=  null && commandListener !=  null)
    		{
    			commandListener.commandAction(rightCommand, this);
    		}
    	}  

    	repaint();
    }
	
    byte state  =  1;
    boolean keyHeld;
    public void showNotify()
    {  
    	// Asks the menu to load its images each time this screen is shown.
    	midlet.mainMenu.loadImages();
    	keyHeld = false;
    	state  =  1;
    	// visibleEnd is recomputed by the next paint.
    	visibleEnd = 0;
    	
    	try 
    	{
    		if(background ==  null)	
    		{
    			background = Image.createImage("/detaform.jpg");
    		}
    		
    		if(upArrow ==  null)
    			upArrow = Image.createImage("/upArrow.png"); 
    		
    		if(downArrow ==  null)
    			downArrow = Image.createImage("/downArrow.png");
    		
    		if(okImage ==  null)	
    		{
    			okImage = Image.createImage("/ok.png");    			
    		}    		
    		
    		shown = true;
    		
    	    scrollPos     = 0;
    	    // Wakes one thread waiting on this screen's monitor; a failed image load skips this
    	    // and also leaves shown unset.
    	    synchronized(this)
		    {
    	       notify();
		    }
    	    
    	}
		catch (Exception e) {
		}
    }
    
    /**
     * okImage and headerImage are not touched here; the arrows are static, so this drops them for
     * every instance.
     */
    public void releaseImages()
    {
    	background  = null;
    	upArrow  = null;
    	downArrow  = null;
    	
    }
	
    boolean paused = false;
	/**
	 * Drops the images and releases every player of the midlet; the first failing deallocate ends
	 * the sequence and is ignored.
	 */
	public void hideNotify()
	{
		background =  null;
		paused = false;
		shown = false;
		headerImage =  null;
		releaseImages();
		
			try 
	    	{
		    	 midlet .players[0].deallocate();
		    	 midlet .players[1].deallocate();
		    	 midlet .players[2].deallocate();
		    	 midlet .players[3].deallocate();
		    	 midlet .players[4].deallocate();
		    	 midlet .players[5].deallocate();
		    	 midlet .players[6].deallocate();
		    	 midlet .players[7].deallocate();	
		    }
	    	catch (Exception e) {}		    	
    	System.gc();
		
	}
	 
}

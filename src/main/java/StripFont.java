/*
 * Draws text in a bitmap font held as strip images, with one glyph per printable ASCII character
 * from 33 to 126. charWidths is indexed by ch-33; loadStrips turns the widths into running x
 * offsets and loads the two strips. drawChar clips to one glyph cell and draws the strip shifted
 * so only that glyph shows, and drawAligned turns Graphics anchor bits into x and y shifts first.
 * loadStrips must run before any drawing, since charOffsets and stripImages are null until then.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StripFont
{
    static byte charWidths[] = new byte[]
    {
  	4,
  	6,
  	7,
  	8,
  	9,
  	10,
  	3,
  	4,
  	4,
  	6,
  	9,
  	3,
  	5,
  	3,
  	5,
  	8,
  	5,
  	8,
  	8,
  	8,
  	8,
  	8,
  	8,
  	8,
  	8,
  	3,
  	3,
  	8,
  	8,
  	8,
  	9,
  	16,
  	10,
  	9,
  	9,
  	9,
  	8,
  	8,
  	10,
  	9,
  	3,
  	8,
  	9,
  	8,
  	12,
  	9,
  	10,
  	8,
  	10,
  	10,
  	8,
  	9,
  	9,
  	10,
  	13,
  	9,
  	9,
  	9,
  	5,
  	5,
  	5,
  	7,
  	9,
  	4,
  	8,
  	8,
  	7,
  	8,
  	8,
  	6,
  	8,
  	8,
  	3,
  	5,
  	7,
  	3,
  	11,
  	8,
  	8,
  	8,
  	8,
  	6,
  	7,
  	6,
  	8,
  	8,
  	12,
  	7,
  	8,
  	6,
  	6,
  	2,
  	6,
  	8,

    };

    static int lineHeight      	   = 14;
    static short charOffsets[];
    static Image stripImages[];
    static int spaceWidth 		   = 4;
    static int tabWidth   		   = 8;
    /**
     * drawChar uses stripImages[1] for style 1 and stripImages[0] for any other value, so
     * styleDefault and styleWhite pick the same strip.
     */
    static int styleDefault            = 1;
    static int styleWhite         		   = 1;
    static int styleYellow    		   = 0;
    public static void loadStrips(){
        int i;
        // Compute offsets
        charOffsets = new short[charWidths.length];
        // charOffsets[i] is the total width of all glyphs before i, so widths 4, 6, 7 give offsets
        // 0, 4, 10; index 0 keeps the array default 0.
        for (i = 1; i < charWidths.length; i++)
        {
            charOffsets[i] = (short)(charOffsets[i-1] + charWidths[i-1]);
        }
        // Load strips
        try
        {
            stripImages=new Image[2];

            	// If this load throws, the second strip is not loaded.
            	stripImages[0] = Image.createImage("/yellow_strip_14.png");
        	stripImages[1] = Image.createImage("/white_strip_14.png");

	}
        catch (Exception e){}
    }

    static int getLineHeight()
    {
        return lineHeight;
    }

    static int getCharWidth(char ch)
    {
        // Space and tab have no glyph and use fixed advances; any other character outside 33..126
        // advances 0.
        if ((ch > 32) && (ch < 127))
        {
            return charWidths[ch-33];
        }
        else if (ch == ' ')
        {
            return spaceWidth;
        }
        else if (ch == '\t')
        {
            return tabWidth;
        }
        else
            return 0;
    }

    static int getStringWidth(String s)
    {

        int w = 0;
        int len = s.length();

        for (int i = 0; i < len; i++)
        {
            w += getCharWidth(s.charAt(i));
        }
        return w;
    }

    static void drawAligned(Graphics g, String s, int x, int y, int anchor, int style)
    {
        // LEFT wins over RIGHT and HCENTER, and TOP over BOTTOM and VCENTER; anchor 0 leaves x and
        // y as given. HCENTER with a 40-pixel string at x 120 starts drawing at 100, and BOTTOM
        // moves y up by 14.
        int hAlign = 0;
        int vAlign = 0;
        if ((anchor & Graphics.LEFT) != 0) {
            hAlign = 1;
        } else {
            if ((anchor & Graphics.RIGHT) != 0) {
                hAlign = 2;
            } else {
                if ((anchor & Graphics.HCENTER) != 0) {
                    hAlign = 3;
                }
            }
        }

        if ((anchor & Graphics.TOP) != 0) {
            vAlign = 1;
        } else {
            if ((anchor & Graphics.BOTTOM) != 0) {
                vAlign = 2;
            } else {
                if ((anchor & Graphics.VCENTER) != 0) {
                    vAlign = 3;
                }
            }
        }

        switch(hAlign)
        {
            case 2:
                x -= getStringWidth(s);
                break;
            case 3:
                x -= getStringWidth(s) / 2;
                break;
        }

        switch(vAlign)
        {
            case 2:
                y -= getLineHeight();
                break;
            case 3:
                y -= getLineHeight() / 2;
                break;
        }
        drawString(g, s, x, y, style);
    }

    public static void drawString(Graphics g, String s, int x, int y, int style)
    {
        int xPos = x;
        int len = s.length();

        for (int i = 0; i < len; i++)
        {
            xPos += drawChar(g, s.charAt(i), xPos, y, style);
        }

        // drawChar leaves the clip narrowed to the last glyph, so it is widened again to a fixed
        // rectangle.
        g.setClip(0, 0, 352, 416);
    }

    static int drawChar(Graphics g, char ch, int posX, int posY, int style)
    {

        if ((ch > 32) && (ch < 127))
        {
            // The clip is one glyph wide and one line high at posX; drawing the strip at posX
            // minus the glyph's offset puts exactly that glyph inside it.
            g.setClip(posX, posY, charWidths[ch-33], lineHeight);
            switch (style)
            {
                case 1:
                    g.drawImage(stripImages[1], posX - charOffsets[ch-33], posY,
                    Graphics.LEFT|Graphics.TOP);
                    break;
                default:
                    g.drawImage(stripImages[0], posX - charOffsets[ch-33], posY,
                    Graphics.LEFT|Graphics.TOP);
                    break;
            }

            return charWidths[ch-33];
        }
        // Characters without a glyph only advance the pen.
        return getCharWidth(ch);
    }

}

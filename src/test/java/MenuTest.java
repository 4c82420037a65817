/*
 * Checks the screens around the game through Phone: the splash, the main menu with its INFO and
 * SOUND views, the info text screen, the exit dialog and the record store. items gives the rows in
 * use, and rowColour paints the menu into an off-screen image and samples it to see which row
 * carries the highlight.
 */
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

/**
 * The screens around the game: splash, main menu, INFO, SOUND, the exit dialog and the settings.
 */
public class MenuTest
{
    static List<String> items(MortalCombat game)
    {
        // Only the first itemCount entries are rows in use.
        return Arrays.asList(game.mainMenu.items).subList(0, game.mainMenu.itemCount);
    }

    /**
     * The colour the menu paints at the left of row i.
     */
    static int rowColour(MortalCombat game, int i)
    {
        SelectionMenu menu = game.mainMenu;
        // Same 240x400 size as the screen.
        Image screen = Image.createImage(240, 400);
        menu.paint(screen.getGraphics());
        int pixel[] = new int[1];
        // Samples 2 pixels inside row i's select icon, with rows spaced rowHeight + rowGap apart.
        screen.getRGB(pixel, 0, 1, menu.selectIconX + 2, menu.topY + 2 + i * (menu.rowHeight + menu.rowGap), 1, 1);
        return pixel[0];
    }

    @Test
    public void splashShowsTheLogoThenTouchOnScreenWithWelcomeAndATapOpensTheMenu() throws Exception
    {
        MortalCombat game = Phone.start(true);
        // Checked right after start, before the splash reaches stage 3, its Touch On Screen stage.
        assertTrue(game.loadingScreen.stage < 3);
        Phone.until(() -> game.loadingScreen.logoImage != null);
        Phone.until(() -> game.loadingScreen.stage == 3 && Phone.playing(1));
        Phone.tap(120, 200);
        assertSame(game.mainMenu, Phone.current());
        assertEquals(Arrays.asList("NEW GAME", "INFO", "SOUND"), items(game));
    }

    @Test
    public void menuMovesAHighlightAndItsSoftKeysSelectAndExit() throws Exception
    {
        MortalCombat game = Phone.toMenu();
        assertEquals("Select", game.mainMenu.primaryCommand.getLabel());
        assertEquals("Exit", game.mainMenu.secondaryCommand.getLabel());
        int highlight = rowColour(game, 0);
        // Rows only differ here by the selection highlight.
        assertNotEquals(highlight, rowColour(game, 1));

        Phone.key(game.keyDown);
        assertEquals(1, game.mainMenu.getSelectedIndex());
        assertEquals(highlight, rowColour(game, 1));
        assertNotEquals(highlight, rowColour(game, 0));
        // From row 1, the first up goes to row 0 and the second wraps.
        Phone.key(game.keyUp);
        Phone.key(game.keyUp);
        assertEquals("up from the first row wraps to the last", 2, game.mainMenu.getSelectedIndex());

        // The left soft key selects row 2, SOUND, and the right one goes back.
        Phone.key(game.softKeyLeft);
        assertEquals("SOUND", game.mainMenu.title);
        Phone.key(game.softKeyRight);
        assertEquals("MENU", game.mainMenu.title);
        Phone.tap(160, 145);
        assertEquals("INFO", game.mainMenu.title);
        assertEquals("Back", game.mainMenu.secondaryCommand.getLabel());
    }

    @Test
    public void infoOpensEachTextWhichScrollsAndReturns() throws Exception
    {
        MortalCombat game = Phone.toMenu();
        Phone.tap(160, 145);
        String titles[] = {"HELP", "ABOUT US", "DISCLAIMER"};
        // The three INFO rows sit at the same y as the main menu's rows.
        int rows[] = {100, 145, 190};
        for(int i = 0; i < titles.length; i++)
        {
            Phone.tap(160, rows[i]);
            assertSame(game.infoScreen, Phone.current());
            assertEquals(titles[i], game.infoScreen.title);
            assertTrue(game.infoScreen.lineCount > 1);
            Phone.key(game.softKeyLeft);
            assertSame(game.mainMenu, Phone.current());
            assertEquals("INFO", game.mainMenu.title);
        }

        Phone.tap(160, 100);
        Phone.key(game.keyDown);
        Phone.key(game.keyDown);
        // Each down scrolls one wrapped line.
        assertEquals(2, game.infoScreen.scrollTop);
        // Drags rightward, from x 100 to 150.
        Phone.drag(100, 150, 200);
        assertEquals("a drag to the right scrolls up", 1, game.infoScreen.scrollTop);
        Phone.key(game.keyUp);
        Phone.key(game.keyUp);
        assertEquals("no scrolling above the top", 0, game.infoScreen.scrollTop);
        Phone.key(game.softKeyLeft);
        // The left soft key returns to INFO, then the right one goes back to MENU.
        Phone.key(game.softKeyRight);
        assertEquals("MENU", game.mainMenu.title);
        assertEquals(Arrays.asList("NEW GAME", "INFO", "SOUND"), items(game));
    }

    @Test
    public void soundStepsTheVolumeToMuteAndTheSpeakerTurnsMusicOffAndOn() throws Exception
    {
        MortalCombat game = Phone.toMenu();
        Phone.tap(160, 190);
        assertEquals("SOUND", game.mainMenu.title);
        assertEquals(100, game.volume);
        // The volume moves through 100, 72, 44 and 0: from 100, three lefts reach 0 and one right
        // gives 44, so the third of the following rights finds no step above 100.
        Phone.key(game.keyLeft);
        assertEquals(72, game.volume);
        Phone.key(game.keyLeft);
        Phone.key(game.keyLeft);
        assertEquals(0, game.volume);
        assertTrue("muted shows the cross", game.loadingScreen.crossVisible);
        Phone.key(game.keyRight);
        assertEquals(44, game.volume);
        assertFalse(game.loadingScreen.crossVisible);
        Phone.key(game.keyRight);
        Phone.key(game.keyRight);
        Phone.key(game.keyRight);
        assertEquals(100, game.volume);

        // The speaker switch turns music off and on, and the cross also marks music off.
        Phone.tap(150, 220);
        assertFalse(game.musicOn);
        assertTrue(game.loadingScreen.crossVisible);
        Phone.tap(150, 220);
        assertTrue(game.musicOn);
        Phone.key(game.softKeyRight);
        assertEquals("MENU", game.mainMenu.title);
    }

    @Test
    public void exitAsksYesOrNo() throws Exception
    {
        MortalCombat game = Phone.toMenu();
        Phone.key(game.softKeyRight);
        assertTrue(game.exitRequested);
        // The second right soft key is No.
        Phone.key(game.softKeyRight);
        assertFalse("No closes the dialog", game.exitRequested);
        assertSame(game, MIDletBridge.getCurrentMIDlet());
        Phone.tap(200, 380);
        assertTrue(game.exitRequested);
        // Yes, pressed without a release.
        Phone.display().keyPressed(game.softKeyLeft);
        Phone.until(() -> MIDletBridge.getCurrentMIDlet() != game);
        // Ending the MIDlet clears the canvas thread, which ends its loop.
        assertNull("Yes ends the MIDlet", game.gameCanvas.thread);
    }

    @Test
    public void settingsAreCreatedOnTheFirstStartAndReadOnEachStart() throws Exception
    {
        MortalCombat game = Phone.start(true);
        for(int id = 1; id <= 4; id++)
            assertArrayEquals(new byte[]{0}, Phone.record(id));
        assertTrue(game.musicOn);
        assertTrue(game.sfxOn);
        // Records 1 and 2 set to 1 should read as music and effects off after the restart.
        game.writeRecord(new byte[]{1}, 1);
        game.writeRecord(new byte[]{1}, 2);

        game = Phone.start(false);
        assertFalse(game.musicOn);
        assertFalse(game.sfxOn);
        // game was reassigned, so the lambda reads Phone.game instead.
        Phone.until(() -> Phone.game.loadingScreen.stage == 3);
        assertFalse("music off plays no Welcome", Phone.playing(1));
    }
}

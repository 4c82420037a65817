import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;
import javax.sound.midi.Sequencer;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Runs the real MIDlet in MicroEmulator, headless, in this JVM, and drives it as a player does:
 * key codes and taps go through the emulator's event queue into the current screen.
 */
class Phone
{
    static boolean emulatorUp;
    static MortalCombat game;

    /**
     * Starts the MIDlet anew, ending the one before as the phone does. fresh drops the record
     * store first, as on a phone the game never ran on.
     */
    static MortalCombat start(boolean fresh) throws Exception
    {
        if(!emulatorUp)
        {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[]{"--resizableDevice", "240", "400", "--appclassloader", "system", "MortalCombat"});
            emulatorUp = true;
        }
        else
        {
            if(MIDletBridge.getCurrentMIDlet() == game)
            {
                game.destroyApp(true);
                game.notifyDestroyed();
            }
            if(fresh)
                MIDletBridge.getRecordStoreManager().deleteStores();
            ((Common)MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        until(() -> MIDletBridge.getCurrentMIDlet() instanceof MortalCombat && MIDletBridge.getCurrentMIDlet() != game);
        game = (MortalCombat)MIDletBridge.getCurrentMIDlet();
        until(() -> current() == game.loadingScreen);
        return game;
    }

    /**
     * A fresh start, then a tap on "Touch On Screen" opens the main menu.
     */
    static MortalCombat toMenu() throws Exception
    {
        start(true);
        until(() -> game.loadingScreen.stage == 3);
        tap(120, 200);
        until(() -> current() == game.mainMenu);
        return game;
    }

    static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess(game).getDisplayAccess();
    }

    static Displayable current()
    {
        return display().getCurrent();
    }

    static void key(int code) throws Exception
    {
        display().keyPressed(code);
        display().keyReleased(code);
        settle();
    }

    static void hold(int code) throws Exception
    {
        display().keyPressed(code);
        settle();
    }

    static void tap(int x, int y) throws Exception
    {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        settle();
    }

    static void drag(int fromX, int toX, int y) throws Exception
    {
        display().pointerPressed(fromX, y);
        display().pointerDragged(toX, y);
        display().pointerReleased(toX, y);
        settle();
    }

    /**
     * Waits until the events put so far, and the screen changes they ask for, have been handled
     * and the screen is painted.
     */
    static void settle() throws Exception
    {
        for(int round = 0; round < 2; round++)
        {
            CountDownLatch done = new CountDownLatch(1);
            game.display.callSerially(done::countDown);
            done.await(5, TimeUnit.SECONDS);
        }
        display().serviceRepaints();
    }

    static void until(Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 40000;
        while(!condition.call())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /**
     * Whether the track sounds: its player's MIDI sequencer runs. The emulator's deallocate marks a
     * player REALIZED without stopping it, so the state alone does not tell.
     */
    static boolean playing(int trackNo) throws Exception
    {
        Player player = game.players[trackNo - 1];
        if(player == null)
            return false;
        Field sequencer = player.getClass().getDeclaredField("sequencer");
        sequencer.setAccessible(true);
        return ((Sequencer)sequencer.get(player)).isRunning();
    }

    /**
     * The text screen's text as it wraps it, without the line breaks.
     */
    static String text()
    {
        StringBuffer text = new StringBuffer();
        for(int i = 0; i < game.infoScreen.lineCount; i++)
            text.append(game.infoScreen.lines[i]);
        return text.toString();
    }

    static byte[] record(int id)
    {
        return game.readRecord(id);
    }
}

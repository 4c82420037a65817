/*
 * Drives the game through Phone: each test begins at the main menu, acts by keys and taps, then
 * waits with Phone.until on GameCanvas fields and on which track's sequencer runs, while the
 * canvas thread moves the level forward between checks. newGame starts play from the menu, and
 * jumpNearHurdle and beatEnemies are the player's moves that the level runs repeat inside those
 * waits. Record 4 is checked both as the four bytes saveGame writes (level, lives, score high
 * byte, score low byte) and as the one byte finishGame leaves.
 */
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The game itself, from the main menu: NEW GAME, play through the levels, losing, leaving and
 * RESUME, and the music at each of those moments.
 */
public class GameTest
{
    /**
     * NEW GAME is the first row without RESUME and the second with it.
     */
    static GameCanvas newGame(MortalCombat game) throws Exception
    {
        // Fighter's screen comes up with returnToGame set, the flag finishGame clears, so its left
        // soft key goes on to the canvas.
        Phone.tap(160, game.hasResume ? 140 : 100);
        assertSame(game.infoScreen, Phone.current());
        assertTrue(game.infoScreen.returnToGame);
        Phone.key(game.softKeyLeft);
        assertSame(game.gameCanvas, Phone.current());
        return game.gameCanvas;
    }

    /**
     * Jumps when the next hurdle comes near, as a player watching it would.
     */
    static void jumpNearHurdle(MortalCombat game) throws Exception
    {
        GameCanvas canvas = game.gameCanvas;
        // Room between Fighter's right edge and the oldest hurdle, which is the nearest one
        // because hurdles are appended in rising x; it is only used when hurdleCount shows a
        // hurdle.
        int gap = canvas.hurdles[0] - canvas.distance - canvas.playerX - canvas.playerWidth;
        // Under 40 pixels is at most five 8-pixel steps away, and the jump is above the 20-pixel
        // hurdle from frame 2 (height 2 * 14 = 28) to frame 14, so Fighter is high when they meet.
        if(canvas.hurdleCount > 0 && canvas.jumpFrame == 0 && gap > 0 && gap < 40)
            Phone.key(game.keyUp);
    }

    /**
     * Punches or kicks each enemy as it comes within reach.
     */
    static void beatEnemies(MortalCombat game, Callable<?> attack) throws Exception
    {
        GameCanvas canvas = game.gameCanvas;
        Phone.until(() -> {
            // Enemies all walk at one speed and each enters at the right edge, so index 0 is the
            // leftmost.
            int gap = canvas.enemies[0] - canvas.distance - canvas.playerX - canvas.playerWidth;
            // gap < reach is the punch test in updateEnemies, x < playerX + playerWidth + reach;
            // an attack lasts 4 frames and a new one starts only once attackFrame is back to 0.
            if(canvas.enemyCount > 0 && canvas.attackFrame == 0 && gap < canvas.reach)
                attack.call();
            return canvas.levelEnded;
        });
    }

    @Test
    public void newGameShowsTheChaseThenOkStartsLevel1WhichKeysAndButtonsPlay() throws Exception
    {
        MortalCombat game = Phone.toMenu();
        Phone.tap(160, 100);
        // With no RESUME, y 100 is the NEW GAME row.
        assertTrue(Phone.text().startsWith("You will play Fighter as he tries to chase down his Beloved"));
        Phone.key(game.softKeyLeft);
        GameCanvas canvas = game.gameCanvas;
        assertSame(canvas, Phone.current());
        assertEquals(1, canvas.level);
        assertEquals(3, canvas.lives);
        assertEquals(0, canvas.score);
        // levelRunning turns true after 20 frames of the LEVEL banner; track 2 is level 1's.
        Phone.until(() -> canvas.levelRunning && Phone.playing(2));

        Phone.hold(game.keyRight);
        Phone.until(() -> canvas.distance > 0 && canvas.scrollX > 0);
        // Released straight on the display, so no settle runs before the jump key.
        Phone.display().keyReleased(game.keyRight);
        Phone.key(game.keyUp);
        assertTrue(canvas.jumpFrame > 0);

        // x 150 is column 2 (Punch), beyond buttonCount's 2 columns in level 1, so the tap is
        // ignored.
        Phone.tap(150, 345);
        assertEquals("no Punch button in level 1", 0, canvas.attackFrame);
        int distance = canvas.distance;
        // Column 0 maps to keyRight, and it stays pressed until pointerReleased, which always
        // releases keyRight.
        Phone.display().pointerPressed(30, 345);
        Phone.until(() -> canvas.distance > distance);
        Phone.display().pointerReleased(30, 345);
        // A jump starts only while jumpFrame is 0.
        Phone.until(() -> canvas.jumpFrame == 0);
        Phone.tap(90, 345);
        assertTrue("the Jump button jumps", canvas.jumpFrame > 0);
    }

    @Test
    public void eachLevelEndsWithItsScreenOkStartsTheNextAndLevel3IsWon() throws Exception
    {
        MortalCombat game = Phone.toMenu();
        GameCanvas canvas = newGame(game);
        Phone.hold(game.keyRight);
        Phone.until(() -> {
            jumpNearHurdle(game);
            return canvas.levelEnded;
        });
        // levelCompleted is set only for level 1; level 2 sets stageCleared instead.
        assertTrue(canvas.levelCompleted);
        Phone.until(() -> Phone.current() == game.infoScreen && Phone.playing(4));
        assertEquals("LEVEL COMPLETE", game.infoScreen.title);
        assertTrue(Phone.text().startsWith("You will play Fighter as he tries to reach his beloved"));
        int score = canvas.score;
        assertTrue(score > 0);

        Phone.key(game.softKeyLeft);
        assertSame(canvas, Phone.current());
        assertEquals(2, canvas.level);
        assertEquals(0, canvas.distance);
        // The high byte expected is 0, so the low byte is the score itself.
        assertArrayEquals("the level reached is saved", new byte[]{2, (byte)canvas.lives, 0, (byte)score}, Phone.record(4));
        Phone.until(() -> canvas.levelRunning && Phone.playing(3));
        // The tap at x 150 hits the Punch button, now shown in level 2.
        beatEnemies(game, () -> { Phone.tap(150, 345); return null; });
        assertTrue(canvas.stageCleared);
        Phone.until(() -> Phone.current() == game.infoScreen);
        assertEquals("LEVEL COMPLETE", game.infoScreen.title);
        assertTrue(Phone.text().startsWith("His Beloved has been kidnapped."));

        Phone.key(game.softKeyLeft);
        assertEquals(3, canvas.level);
        Phone.until(() -> canvas.levelRunning && Phone.playing(3));
        int lives = canvas.lives;
        // With no attack, the next enemy walks into Fighter.
        Phone.until(() -> canvas.lives < lives);
        // A touch removes the enemy without lowering enemiesLeft, so level 3's count stays 8.
        assertEquals("an enemy's touch costs a life and beats no enemy", 8, canvas.enemiesLeft);
        // keyDown is the kick.
        beatEnemies(game, () -> { Phone.key(game.keyDown); return null; });
        Phone.until(() -> Phone.current() == game.infoScreen && Phone.playing(5));
        assertEquals("CONGRATULATIONS", game.infoScreen.title);
        assertEquals("SCORE " + canvas.score + " ", Phone.text());
        // finishGame replaces the saved game with one byte.
        assertEquals(1, Phone.record(4).length);

        Phone.key(game.softKeyLeft);
        assertSame(game.mainMenu, Phone.current());
        assertEquals(Arrays.asList("NEW GAME", "INFO", "SOUND"), MenuTest.items(game));
    }

    @Test
    public void runningIntoEveryHurdleEndsTheGame() throws Exception
    {
        MortalCombat game = Phone.toMenu();
        GameCanvas canvas = newGame(game);
        Phone.hold(game.keyRight);
        // Held forward with no jumps runs Fighter into each hurdle.
        Phone.until(() -> canvas.lives == 2);
        assertEquals("a hurdle hit costs a life and gives no points", 0, canvas.score);
        Phone.until(() -> Phone.current() == game.infoScreen && Phone.playing(6));
        assertTrue(canvas.gameOver);
        assertEquals(0, canvas.lives);
        assertEquals("GAME OVER", game.infoScreen.title);
        assertEquals(1, Phone.record(4).length);
        Phone.key(game.softKeyLeft);
        assertSame(game.mainMenu, Phone.current());
        assertFalse(MenuTest.items(game).contains("RESUME"));
    }

    @Test
    public void leavingSavesTheGameAndResumeContinuesItAfterARestart() throws Exception
    {
        MortalCombat game = Phone.toMenu();
        GameCanvas canvas = newGame(game);
        Phone.hold(game.keyRight);
        Phone.until(() -> {
            // Jumps only until the first 10 points, then lets a hurdle take a life.
            if(canvas.score == 0)
                jumpNearHurdle(game);
            return canvas.lives == 2;
        });
        Phone.display().keyReleased(game.keyRight);
        int score = canvas.score;
        assertTrue(score > 0);
        // The right soft key calls leaveGame, which saves before showing the menu.
        Phone.key(game.softKeyRight);
        assertSame(game.mainMenu, Phone.current());
        assertEquals(Arrays.asList("RESUME", "NEW GAME", "INFO", "SOUND"), MenuTest.items(game));

        // Not fresh, so record 4 survives the restart.
        MortalCombat restarted = Phone.start(false);
        Phone.until(() -> restarted.loadingScreen.stage == 3);
        Phone.tap(120, 200);
        assertEquals("RESUME", MenuTest.items(restarted).get(0));
        // y 95 is the first row, RESUME.
        Phone.tap(160, 95);
        assertSame(restarted.gameCanvas, Phone.current());
        assertEquals(1, restarted.gameCanvas.level);
        assertEquals(2, restarted.gameCanvas.lives);
        assertEquals(score, restarted.gameCanvas.score);
        Phone.until(() -> restarted.gameCanvas.levelRunning && Phone.playing(2));

        // x > 180 and y > 368 is the back corner, which pointerPressed turns into the right soft
        // key.
        Phone.tap(220, 390);
        assertSame("the back corner leaves too", restarted.mainMenu, Phone.current());
        newGame(restarted);
        // Starting NEW GAME over a saved game is expected to leave record 4 at one byte.
        assertEquals(1, Phone.record(4).length);
        assertEquals(3, restarted.gameCanvas.lives);
        assertEquals(0, restarted.gameCanvas.score);
    }

    @Test
    public void musicPlaysOnlyWhileTheSoundScreenLeavesItOn() throws Exception
    {
        MortalCombat game = Phone.toMenu();
        // Row 190 is SOUND, and 150, 220 is its music switch.
        Phone.tap(160, 190);
        Phone.tap(150, 220);
        Phone.key(game.softKeyRight);
        GameCanvas canvas = newGame(game);
        Phone.until(() -> canvas.levelRunning);
        assertFalse(Phone.playing(2));

        Phone.key(game.softKeyRight);
        // With RESUME listed, SOUND moves down a row to y 235.
        Phone.tap(160, 235);
        Phone.tap(150, 220);
        Phone.key(game.softKeyRight);
        Phone.tap(160, 95);
        Phone.until(() -> Phone.playing(2));
        // Track 1 is the menu's Welcome.
        assertFalse(Phone.playing(1));
    }
}

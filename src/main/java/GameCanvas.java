import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game itself: Fighter runs through 3 levels on a fixed 240x400 layout. Level 1 has hurdles to
 * jump over; levels 2 and 3 have enemies to punch or kick. gameState 3 is the playing state, and
 * record 4 holds the saved level, lives and score.
 */
public class GameCanvas extends Canvas implements Runnable
{
    MortalCombat midlet;
    Thread       thread;
    boolean      started, paused, gameOver, levelRunning, levelEnded, levelCompleted, stageCleared;
    int          level, lives, score, gameState, frameCount, scrollX, distance;

    int screenWidth = 240, screenHeight = 400, groundY = 300, delay = 40;
    int playerX = 40, playerWidth = 20, playerHeight = 40, speed = 8, jumpFrames = 16, reach = 30;
    int hurdleWidth = 14, hurdleHeight = 20, levelLength = 1200, enemySpeed = 3;
    int enemiesPerLevel[] = {0, 0, 5, 8};
    int buttonY = 330, buttonWidth = 60, buttonHeight = 30;
    String buttons[] = {"Forward", "Jump", "Punch", "Kick"};
    int buttonKeys[];

    int jumpFrame, attackFrame;
    boolean forward, kicking;
    /**
     * Hurdles and enemies are kept by their x in the level, which is measured like distance; on
     * screen they stand at that x minus distance.
     */
    int hurdles[] = new int[8], enemies[] = new int[8];
    int hurdleCount, enemyCount, enemiesLeft, nextHurdle, nextEnemy;
    RangeRandom random = new RangeRandom();
    Image backImage;

    public GameCanvas(MortalCombat midlet)
    {
        this.midlet = midlet;
        buttonKeys = new int[]{midlet.keyRight, midlet.keyUp, midlet.keyFire, midlet.keyDown};
        setFullScreenMode(true);
    }

    public void startGame()
    {
        started = true;
        if(thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Level 1 with full lives and no score, unless RESUME set hasResume: then level, lives and
     * score come from record 4.
     */
    public void resetGame()
    {
        level = 1;
        lives = 3;
        score = 0;
        gameOver = levelEnded = levelCompleted = stageCleared = false;
        if(midlet.hasResume)
        {
            byte data[] = midlet.readRecord(4);
            level = data[0];
            lives = data[1];
            score = ((data[2] & 0xff) << 8) | (data[3] & 0xff);
        }
    }

    public void resetPlayer()
    {
        jumpFrame = attackFrame = 0;
        forward = false;
    }

    public void clearLevel()
    {
        hurdleCount = enemyCount = 0;
        scrollX = distance = frameCount = 0;
        nextHurdle = random.nextInRange(60, 120) * 3;
        nextEnemy = random.nextInRange(20, 50);
        enemiesLeft = enemiesPerLevel[level];
        levelRunning = levelEnded = levelCompleted = stageCleared = false;
        gameState = 3;
    }

    /**
     * Sets the current level going with its track. save is true after a completed level: the
     * level reached is then saved, so the menu offers RESUME.
     */
    public void startLevel(boolean save)
    {
        clearLevel();
        resetPlayer();
        if(save)
            saveGame();
        midlet.playTrack(levelTrack());
        midlet.commandBusy = false;
    }

    /**
     * Background1 plays in level 1, Background2 in levels 2 and 3.
     */
    int levelTrack()
    {
        return level == 1 ? 2 : 3;
    }

    /**
     * Forward and Jump, then Punch and Kick too from level 2 on.
     */
    int buttonCount()
    {
        return level == 1 ? 2 : 4;
    }

    void saveGame()
    {
        midlet.writeRecord(new byte[]{(byte)level, (byte)lives, (byte)(score >> 8), (byte)score}, 4);
    }

    /**
     * Back to the main menu with the game saved, so the menu lists RESUME.
     */
    void leaveGame()
    {
        saveGame();
        midlet.levelStarted = false;
        midlet.showMenu(1);
    }

    /**
     * Levels 1 and 2 show LEVEL COMPLETE with the next level's story; OK there moves on through
     * MortalCombat. Level 3 is the win.
     */
    void endLevel()
    {
        levelEnded = true;
        if(level == 3)
        {
            finishGame(5, "CONGRATULATIONS");
            return;
        }
        if(level == 1)
            levelCompleted = true;
        else
            stageCleared = true;
        midlet.playTrack(4);
        midlet.showTextScreen("" + (level == 1 ? midlet.fightText : midlet.kidnapText), "LEVEL COMPLETE");
    }

    /**
     * Winning or losing drops the saved game; OK on the score screen returns to the menu.
     */
    void finishGame(int trackNo, String title)
    {
        levelEnded = true;
        midlet.writeRecord(new byte[]{0}, 4);
        midlet.hasResume = false;
        midlet.levelStarted = false;
        midlet.infoScreen.returnToGame = false;
        midlet.playTrack(trackNo);
        midlet.showTextScreen("SCORE " + score, title);
    }

    void loseLife()
    {
        lives--;
        if(lives <= 0)
        {
            gameOver = true;
            finishGame(6, "GAME OVER");
        }
    }

    int jumpHeight()
    {
        return jumpFrame * (jumpFrames - jumpFrame);
    }

    /**
     * Whether a thing at screen x, of the given width and height, meets Fighter. A jump higher than
     * the thing clears it.
     */
    boolean touches(int x, int width, int height)
    {
        return x < playerX + playerWidth && x + width > playerX && jumpHeight() < height;
    }

    int remove(int list[], int count, int i)
    {
        System.arraycopy(list, i + 1, list, i, count - i - 1);
        return count - 1;
    }

    void update()
    {
        frameCount++;
        // The LEVEL n banner shows for the first frames of a level.
        if(!levelRunning)
        {
            levelRunning = frameCount > 20;
            return;
        }
        if(jumpFrame > 0 && ++jumpFrame > jumpFrames)
            jumpFrame = 0;
        if(attackFrame > 0)
            attackFrame--;
        if(forward)
        {
            distance += speed;
            scrollX = (scrollX + speed) % screenWidth;
        }
        if(level == 1)
            updateHurdles();
        else
            updateEnemies();
    }

    void updateHurdles()
    {
        // Hurdles are placed as they come into view, up to the level's end.
        if(nextHurdle - distance < screenWidth && nextHurdle < levelLength)
        {
            hurdles[hurdleCount++] = nextHurdle;
            nextHurdle += random.nextInRange(60, 120) * 3;
        }
        for(int i = hurdleCount - 1; i >= 0 && !levelEnded; i--)
        {
            int x = hurdles[i] - distance;
            if(touches(x, hurdleWidth, hurdleHeight))
            {
                hurdleCount = remove(hurdles, hurdleCount, i);
                loseLife();
            }
            else if(x + hurdleWidth < playerX)
            {
                hurdleCount = remove(hurdles, hurdleCount, i);
                score += 10;
            }
        }
        if(distance >= levelLength && !levelEnded)
            endLevel();
    }

    void updateEnemies()
    {
        // Enemies come in from the right edge, no more at once than are left to beat.
        if(--nextEnemy <= 0 && enemyCount < enemiesLeft)
        {
            enemies[enemyCount++] = distance + screenWidth;
            nextEnemy = random.nextInRange(20, 50);
        }
        for(int i = enemyCount - 1; i >= 0 && !levelEnded; i--)
        {
            enemies[i] -= enemySpeed;
            int x = enemies[i] - distance;
            if(attackFrame > 0 && x < playerX + playerWidth + reach && x + playerWidth > playerX)
            {
                enemyCount = remove(enemies, enemyCount, i);
                enemiesLeft--;
                score += 20;
            }
            else if(touches(x, playerWidth, playerHeight))
            {
                enemyCount = remove(enemies, enemyCount, i);
                loseLife();
            }
            else if(x + playerWidth < 0)
                enemyCount = remove(enemies, enemyCount, i);
        }
        if(enemiesLeft == 0 && !levelEnded)
            endLevel();
    }

    public void run()
    {
        Thread thisThread = Thread.currentThread();
        // The loop ends when destroyApp clears thread; it plays only while the canvas is shown.
        while(thread == thisThread)
        {
            if(!paused && gameState == 3 && !levelEnded)
            {
                update();
                repaint();
            }
            try
            {
                Thread.sleep(delay);
            }
            catch(InterruptedException e) {}
        }
    }

    public void keyPressed(int keyCode)
    {
        if(keyCode == midlet.keyRight || keyCode == 104)
            forward = true;
        else if((keyCode == midlet.keyUp || keyCode == 116) && jumpFrame == 0)
            jumpFrame = 1;
        else if((keyCode == midlet.keyFire || keyCode == 103 || keyCode == midlet.keyDown || keyCode == 98) && attackFrame == 0)
        {
            attackFrame = 4;
            kicking = keyCode == midlet.keyDown || keyCode == 98;
        }
        else if(keyCode == midlet.softKeyRight)
            leaveGame();
    }

    public void keyReleased(int keyCode)
    {
        if(keyCode == midlet.keyRight || keyCode == 104)
            forward = false;
    }

    public void pointerPressed(int x, int y)
    {
        // A button acts as its key; the back corner acts as the right soft key.
        if(y > buttonY && y < buttonY + buttonHeight && x / buttonWidth < buttonCount())
            keyPressed(buttonKeys[x / buttonWidth]);
        if(x > 180 && y > screenHeight - 32)
            keyPressed(midlet.softKeyRight);
    }

    public void pointerReleased(int x, int y)
    {
        keyReleased(midlet.keyRight);
    }

    public void showNotify()
    {
        try
        {
            if(backImage == null)
                backImage = Image.createImage("/back.png");
        }
        catch(Exception e) {}
        paused = false;
        startGame();
        // The other screens release the players, so the level's track starts again here.
        if(!levelEnded)
            midlet.playTrack(levelTrack());
    }

    public void hideNotify()
    {
        paused = true;
        forward = false;
    }

    public void paint(Graphics g)
    {
        // Any exception abandons the rest of this frame, as in the other screens.
        try
        {
            g.setColor(40, 60, 120);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(60, 140, 60);
            g.fillRect(0, groundY, screenWidth, screenHeight - groundY);
            g.setColor(30, 90, 30);
            for(int x = 40 - scrollX % 40; x < screenWidth; x += 40)
                g.fillRect(x, groundY, 4, 6);

            g.setColor(150, 100, 50);
            for(int i = 0; i < hurdleCount; i++)
                g.fillRect(hurdles[i] - distance, groundY - hurdleHeight, hurdleWidth, hurdleHeight);
            g.setColor(200, 40, 40);
            for(int i = 0; i < enemyCount; i++)
                g.fillRect(enemies[i] - distance, groundY - playerHeight, playerWidth, playerHeight);

            int top = groundY - playerHeight - jumpHeight();
            g.setColor(255, 255, 255);
            g.fillRect(playerX, top, playerWidth, playerHeight);
            if(attackFrame > 0)
                g.fillRect(playerX + playerWidth, top + (kicking ? 30 : 10), reach, 6);

            StripFont.drawString(g, "LEVEL " + level + "  LIVES " + lives + "  SCORE " + score, 4, 4, StripFont.styleWhite);
            if(!levelRunning)
                StripFont.drawAligned(g, "LEVEL " + level, screenWidth / 2, 150, Graphics.HCENTER, StripFont.styleYellow);

            for(int i = 0; i < buttonCount(); i++)
            {
                g.setColor(80, 80, 80);
                g.fillRect(i * buttonWidth + 2, buttonY, buttonWidth - 4, buttonHeight);
                StripFont.drawAligned(g, buttons[i], i * buttonWidth + buttonWidth / 2, buttonY + 8, Graphics.HCENTER, StripFont.styleWhite);
            }
            g.drawImage(backImage, 180, screenHeight - 32, 0);
        }
        catch(Exception e) {}
    }
}

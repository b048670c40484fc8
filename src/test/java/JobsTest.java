/*
 * Plays each job on the one ArkanoidMIDlet that HostedGame starts, pressing keys through the
 * host's display and then waiting until game fields or screen pixels show that the game loop has
 * acted. Each test begins on the main menu in state 10 at index 1, as the inherited @Before sets
 * it. Stored scores, speed and exchange slots are not reset by it and carry over from test to
 * test. A screen is recognised by comparing a pixel of a freshly painted canvas with the top-left
 * pixel of the image that screen draws. Values the game loop changes are read through await; a
 * plain assertion follows only once they have settled.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One short test for each job in ../shared/JOBS.md but the quit (QuitTest, ExitCommandTest). */
public class JobsTest extends HostedGame {

    @Test
    public void job01StartShowsLogoThenMenuWithExit() throws Exception {
        // The watcher thread in HostedGame sets this while startApp runs, so it proves the logo
        // was current before the canvas was.
        assertTrue(logoShown);
        assertEquals(10, game.mainMenu.state);
        assertTrue(shows("menu"));
        // exitCommand reads the canvas's first command by reflection, so this also checks that the
        // exit command is added first.
        assertEquals("exit", exitCommand().getLabel());
    }

    @Test
    public void job02MainMenuWrapsAndOpensItem() throws Exception {
        // From index 1, UP wraps to 6 and DOWN from 6 wraps back to 1, so the awaited indexes
        // bound the menu to six items.
        press(Canvas.UP);
        await("wrap to item 6", () -> game.mainMenu.menuIndex == 6);
        press(Canvas.DOWN);
        await("wrap to item 1", () -> game.mainMenu.menuIndex == 1);
        // One DOWN from index 1 selects item 2, and FIRE opens it in state 12.
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        await("item 2 opened", () -> game.mainMenu.state == 12);
    }

    @Test
    public void job03HighScoresShowTopThreeRows() throws Exception {
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        await("high scores", () -> game.mainMenu.state == 12);
        assertTrue(shows("score"));
        // The digit rows are checked at offset 38, 39 from the centred background's corner, one
        // row every 18 pixels.
        Image background = Image.createImage("/images/score.png");
        int digit = pixel(Image.createImage("/images/yellow_num.png"), 0, 0);
        int x = (game.getWidth() - background.getWidth()) / 2 + 38;
        int y = (game.getHeight() - background.getHeight()) / 2 + 39;
        // Rows 0, 1 and 2 sit at y, y + 18 and y + 36, and each must start with a digit pixel.
        for (int row = 0; row < 3; row++) {
            assertEquals(digit, screenPixel(x, y + row * 18));
        }
        // At y + 54, where a fourth row would be, the background's own pixel shows, so only three
        // rows are drawn even though five scores are stored.
        assertEquals(pixel(background, 0, 0), screenPixel(x, y + 3 * 18));
        press(Canvas.FIRE);
        await("menu", () -> game.mainMenu.state == 10);
    }

    @Test
    public void job04OptionsSpeedWrapsAndIsSaved() throws Exception {
        press(Canvas.DOWN);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        await("options", () -> game.mainMenu.state == 13);
        // This presses RIGHT 10 - speed times whatever the speed was left at; from 5 that is five
        // presses, 6, 7, 8, 9 and then the wrap to 1.
        for (int i = HighScores.speed; i < 10; i++) {
            press(Canvas.RIGHT);
        }
        await("wrap to 1", () -> HighScores.speed == 1);
        press(Canvas.LEFT);
        await("wrap to 9", () -> HighScores.speed == 9);
        press(Canvas.FIRE);
        await("menu", () -> game.mainMenu.state == 10);
        // FIRE stores the speed in the first byte of record 6; records 1 to 5 hold the scores that
        // storedScores reads.
        assertEquals(9, RecordStore.openRecordStore("HighScores", false).getRecord(6)[0]);
    }

    @Test
    public void job05HelpHasTwoPages() throws Exception {
        // Three UPs from index 1 wrap through 6 and 5 to 4, the item that opens the help in state
        // 14.
        press(Canvas.UP);
        press(Canvas.UP);
        press(Canvas.UP);
        press(Canvas.FIRE);
        await("help page 0", () -> game.mainMenu.state == 14 && shows("help0"));
        // The first FIRE turns to page 1 and the second returns to the menu, so help has exactly
        // two pages.
        press(Canvas.FIRE);
        await("help page 1", () -> shows("help1"));
        press(Canvas.FIRE);
        await("menu", () -> game.mainMenu.state == 10);
    }

    @Test
    public void job06AboutGoesBack() throws Exception {
        // Two UPs from index 1 reach item 5.
        press(Canvas.UP);
        press(Canvas.UP);
        press(Canvas.FIRE);
        await("about", () -> game.mainMenu.state == 15);
        assertTrue(shows("about"));
        press(Canvas.FIRE);
        await("menu", () -> game.mainMenu.state == 10);
    }

    @Test
    public void job08GameSubmenuWrapsDemoGateAndBack() throws Exception {
        // FIRE on item 1 opens the submenu at entry 1, which UP wraps to 4, so the submenu has
        // four entries.
        press(Canvas.FIRE);
        await("game submenu", () -> game.mainMenu.state == 11 && shows("game"));
        press(Canvas.UP);
        await("wrap to entry 4", () -> game.mainMenu.menuIndex == 4);
        press(Canvas.DOWN);
        await("wrap to entry 1", () -> game.mainMenu.menuIndex == 1);
        press(Canvas.DOWN);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        await("entry 3", () -> game.mainMenu.state == 113);
        assertTrue(shows("demo"));
        press(Canvas.FIRE);
        await("submenu again", () -> game.mainMenu.state == 11);
        // Returning from entry 3 keeps it selected, so a single DOWN reaches entry 4.
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        await("entry 4 back to the menu", () -> game.mainMenu.state == 10);
        // Leaving by entry 4 puts the main menu back at index 1.
        assertEquals(1, game.mainMenu.menuIndex);
    }

    @Test
    public void job09ClassicGamePlays() throws Exception {
        // Entry 1 of the submenu gives state 111; FIRE moves on from the demo image to the level
        // select.
        press(Canvas.FIRE);
        press(Canvas.FIRE);
        await("demo image", () -> game.mainMenu.state == 111 && shows("demo"));
        press(Canvas.FIRE);
        await("level select", () -> shows("level_select"));
        press(Canvas.RIGHT);
        press(Canvas.FIRE);
        await("play", () -> !game.inMenu);
        assertEquals(1, field().board.typeTemplate);
        // (columns + 1) / 2 rounds up, so with 13 columns it gives 7; together with the inactive
        // brick at column 1 this shows that level 1 fills every other column and row, starting at
        // 0.
        assertEquals(((Board.columns + 1) / 2) * ((Board.rows + 1) / 2), Brick.brickCount);
        assertEquals(2, brick(0, 0).type);
        assertFalse(brick(1, 0).active);
        assertEquals(3, field().ballsLeft);

        int start = field().paddle.x;
        // The key is held until moveStep passes 2, so the paddle speeds up while it is held rather
        // than on a single press.
        hold(Canvas.RIGHT, "the paddle speeds up", () -> game.gameLoop.moveStep > 2);
        assertTrue(field().paddle.x > start);
        launch();
        await("a broken brick scores", () -> field().score > 0);

        int w = game.getWidth();
        int h = game.getHeight();
        int level = pixel(Image.createImage("/images/level.png"), 0, 0);
        int digit = pixel(Image.createImage("/images/blue_num.png"), 0, 0);
        int balls = pixel(Image.createImage("/images/ind_ball3.png"), 0, 0);
        // needsRedraw is forced on every poll so that each freshly painted image includes the HUD;
        // the level sign, the score digit and the ball count are each checked against their
        // image's top-left pixel.
        await("HUD with score, level and balls", () -> {
            field().needsRedraw = true;
            Image screen = screen();
            return pixel(screen, w - 43, h - 14) == level && pixel(screen, 4, h - 13) == digit
                    && pixel(screen, w - 15, h - 12) == balls;
        });
    }

    @Test
    public void job10LastBallLostEndsTheGame() throws Exception {
        startClassic();
        launch();
        field().score = 4321;
        field().ballsLeft = 1;
        // The ball is sent straight down from 88, 170, and with one ball left its loss must bring
        // ballsLeft to 0 and the defeat screen.
        aim(88, 170, 0, 100);
        await("defeat screen", () -> field().ballsLeft == 0 && shows("defeat"));
        // FIRE on the defeat screen returns to the menu, and the final score goes to the store.
        hold(Canvas.FIRE, "menu", () -> game.inMenu);
        assertTrue(stored(4321));
    }

    @Test
    public void job11ClassicLevelWonAddsBonusAndEnds() throws Exception {
        startClassic();
        winLevel();
        assertTrue(shows("win"));
        StatisticsScreen stats = Playfield.statisticsScreen;
        // Each double hit adds 2, each five 5, each ten 10, and each ball left 50; a score of 1000
        // with one double and three balls left gives 1000 + 2 + 150 = 1152.
        int total = field().score + stats.doubleCount * 2 + stats.fiveCount * 5 + stats.tenCount * 10
                + field().ballsLeft * 50;
        // The game loop shows the statistics, then adds their points.
        hold(Canvas.FIRE, "statistics and their points", () -> game.showingStatistics && field().score == total);
        assertTrue(shows("statistic"));
        // A classic game ends after its one level, so the second FIRE leads back to the menu with
        // the summed score stored.
        hold(Canvas.FIRE, "menu after level 1", () -> game.inMenu);
        assertTrue(stored(total));
    }

    @Test
    public void job12ExtendedGameRunsTwoGeneratedLevels() throws Exception {
        // Entry 2 of the submenu gives state 112; here LEFT, not FIRE, starts play straight from
        // the demo image.
        press(Canvas.FIRE);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        await("demo image", () -> game.mainMenu.state == 112 && shows("demo"));
        press(Canvas.LEFT);
        await("play", () -> !game.inMenu);
        assertTrue(Board.extendedMode);
        assertEquals(1, field().board.typeTemplate);
        // The first level has bricks, so generating it set brickCount.
        assertTrue(Brick.brickCount > 0);
        winLevel();
        int score = field().score;
        hold(Canvas.FIRE, "statistics and bonus points", () -> game.showingStatistics && field().score > score);
        // In the extended game the statistics are followed by the exchange, and after the first
        // level the run carries on instead of ending.
        hold(Canvas.FIRE, "exchange", () -> game.showingExchange);
        assertTrue(shows("exchange"));
        hold(Canvas.FIRE, "level 2", () -> !game.showingExchange);
        // The game loop builds the level after it leaves the exchange; a later frame moves the paddle.
        hold(Canvas.LEFT, "level 2 built", () -> game.gameLoop.frameCount > 0);
        assertEquals(2, field().board.typeTemplate);
        assertFalse(game.inMenu);
        assertTrue(Brick.brickCount > 0);
        winLevel();
        hold(Canvas.FIRE, "statistics", () -> game.showingStatistics);
        hold(Canvas.FIRE, "exchange", () -> game.showingExchange);
        // The score is read on the exchange after level 2, because leaving it ends the run and
        // stores exactly this score.
        int total = field().score;
        hold(Canvas.FIRE, "menu after level 2", () -> game.inMenu);
        assertTrue(stored(total));
    }

    @Test
    public void job13ExchangeBuysWithLives() throws Exception {
        startExtended();
        winLevel();
        hold(Canvas.FIRE, "statistics", () -> game.showingStatistics);
        hold(Canvas.FIRE, "exchange", () -> game.showingExchange);
        ExchangeMenu exchange = Playfield.exchangeMenu;
        // The slots are emptied and lives raised to 1000, so that a purchase cannot fail for want
        // of room or lives.
        exchange.clearSlots();
        field().lives = 1000;
        hold(Canvas.UP, "first item", () -> privateInt(exchange, "selectedSlot") == 0);
        // Buying the first item fills slot 0 with item 9 for 500 lives, 1000 - 500 = 500, and
        // counts one filled slot.
        hold(Canvas.GAME_D, "bought", () -> exchange.slots[0] != 0);
        assertEquals(9, exchange.slots[0]);
        assertEquals(500, field().lives);
        assertEquals(1, privateInt(exchange, "filledCount"));
        hold(Canvas.DOWN, "second item", () -> privateInt(exchange, "selectedSlot") == 1);
    }

    @Test
    public void job14BoughtItemIsChosenThenAppliedAtLaunch() throws Exception {
        ExchangeMenu exchange = Playfield.exchangeMenu;
        exchange.clearSlots();
        // Slot 4 is filled before play, since the item is chosen before the launch.
        exchange.slots[4] = 2;
        startClassic();
        // Before the launch GAME_B shows the slot's item as the active bonus with timer 9999.
        hold(Canvas.GAME_B, "item shown as the bonus", () -> Playfield.activeBonus == 2 && field().bonusTimer == 9999);
        launch();
        // The launch uses up the slot but keeps the bonus active, starting its timer from at most
        // 1500.
        assertEquals(0, exchange.slots[4]);
        assertEquals(2, Playfield.activeBonus);
        assertTrue(field().bonusTimer <= 1500);
    }

    @Test
    public void job15GoldBrickDropsBonusThatIsCaught() throws Exception {
        startClassic();
        // A single gold brick is left in column 6, row 20, above the corner brick that bricks
        // always keeps.
        bricks(new int[][] {{6, 20, Brick.BRICK_GOLD}});
        int lives = field().lives;
        int caught = Playfield.statisticsScreen.tenCount;
        launch();
        hit(brick(6, 20));
        await("bonus caught", () -> Playfield.statisticsScreen.tenCount == caught + 1);
        // A caught bonus adds either 10 or 50 lives.
        assertTrue(field().lives == lives + 10 || field().lives == lives + 50);
        Field random = BallCluster.class.getDeclaredField("random");
        random.setAccessible(true);
        // With nextInt fixed at Integer.MAX_VALUE, the paddle's random bounce takes the top of its
        // range, which shows as a velX of 98.
        random.set(field().paddle.balls, new Random() {
            public int nextInt() {
                return Integer.MAX_VALUE;
            }
        });
        Playfield.activeBonus = BonusSprite.TYPE_ANY;
        field().bonusTimer = 9999;
        Ball ball = field().paddle.balls.getFirst();
        // The ball is dropped onto the paddle from 30 pixels above the field's bottom, and the
        // bounce turns velY negative.
        aim(field().paddle.x, field().paddle.balls.fieldHeight - 30, 0, 100);
        await("random bounce off the paddle, at the top of the random range", () -> ball.velY < 0);
        assertEquals(98, ball.velX);
    }

    @Test
    public void job16WallNeverBreaksDoubleTakesTwoHits() throws Exception {
        startClassic();
        bricks(new int[][] {{6, 20, Brick.BRICK_WALL}, {3, 20, Brick.BRICK_DOUBLE1}});
        // The count is 3: the corner brick counts 1, the double brick 2 and the wall 0.
        assertEquals(3, Brick.brickCount);
        launch();
        Brick wall = brick(6, 20);
        Ball ball = field().paddle.balls.getFirst();
        hit(wall);
        // The ball bounces off the wall, yet the wall stays active and the count is unchanged.
        await("bounce off the wall", () -> ball.velY > 0);
        assertTrue(wall.active);
        assertEquals(3, Brick.brickCount);
        Brick twice = brick(3, 20);
        int score = field().score;
        hit(twice);
        // The game loop adds the points after it has changed the brick.
        await("first hit", () -> field().score == score + 5);
        // The first hit scores 5 and turns the brick into its second state without removing it.
        assertEquals(Brick.BRICK_DOUBLE2, twice.type);
        hit(twice);
        await("second hit", () -> field().score == score + 10);
        assertFalse(twice.active);
        // The second hit scores 5 more and removes it, so only the corner brick is left.
        assertEquals(1, Brick.brickCount);
    }

    @Test
    public void job17ResumeMarksScreenAndPauses() throws Exception {
        // These flags are cleared first so that the call can be seen to set them.
        field().board.dirty = false;
        field().needsRedraw = false;
        game.pauseGame = false;
        brick(0, 0).animStep = 0;
        // Calling startApp again through MIDletAccess resumes as the host would, marking the board
        // and screen for redraw, pausing, advancing brick animation from 0 to 1 and keeping the
        // canvas current.
        MIDletBridge.getMIDletAccess(midlet).startApp();
        assertTrue(field().board.dirty);
        assertTrue(field().needsRedraw);
        assertTrue(game.pauseGame);
        assertEquals(1, brick(0, 0).animStep);
        assertSame(game, display.getCurrent());
    }

    @Test
    public void job18LevelEditorPlacesSavesClearsAndLoads() throws Exception {
        BrickField editor = GameCanvas.brickField;
        editor.loadLevel();
        RecordStore store = RecordStore.openRecordStore("HighScores", false);
        // The store has seven records: five scores, the speed in record 6, and the edited level in
        // record 7.
        assertEquals(7, store.getNumRecords());
        assertEquals(0, Brick.brickCount);
        // RIGHT and DOWN move the cursor to column 1, row 1, GAME_B steps the brick type to 2, and
        // FIRE places it.
        editor.handleKey(Canvas.RIGHT);
        editor.handleKey(Canvas.DOWN);
        editor.handleKey(Canvas.GAME_B);
        editor.handleKey(Canvas.FIRE);
        // The editor paints once, as the game would after a key, before the placed brick is
        // checked.
        editor.paint(Image.createImage(game.getWidth(), game.getHeight()).getGraphics());
        assertEquals(2, brick(1, 1).type);
        assertEquals(1, Brick.brickCount);
        editor.handleKey(Canvas.GAME_D);
        // GAME_D saves the level; the cell at column 1, row 1 has index 1 * rows + 1, so that byte
        // of record 7 holds the type 2.
        assertEquals(2, store.getRecord(7)[Board.rows + 1]);
        // GAME_C clears the field and the count, and loading brings the saved brick back.
        editor.handleKey(Canvas.GAME_C);
        assertFalse(brick(1, 1).active);
        assertEquals(0, Brick.brickCount);
        editor.loadLevel();
        assertEquals(2, brick(1, 1).type);
        assertTrue(brick(1, 1).active);
    }
}

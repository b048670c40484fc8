/*
 * Checks the rules under the jobs directly on the running MIDlet's objects, calling their methods
 * rather than only pressing keys. Some tests build a new Brick or ExchangeMenu on the shared
 * playfield, while others start a game and await what the game loop does. Static counters such as
 * Brick.brickCount and Playfield.activeBonus are shared with the running game. Some tests put back
 * what they change, such as the speed or the exchange slots.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules that the jobs rest on, on the running MIDlet's own objects. */
public class RulesTest extends HostedGame {

    @Test
    public void highScoresKeepTheFiveHighestFirst() throws Exception {
        // Of these eight scores only the five highest stay, sorted from highest; 1000, 500 and the
        // second 2000 drop out.
        int[] added = {5000, 1000, 3000, 2000, 4000, 3500, 2000, 500};
        for (int i = 0; i < added.length; i++) {
            GameCanvas.highScores.addScore(added[i]);
        }
        assertArrayEquals(new int[] {5000, 4000, 3500, 3000, 2000}, storedScores());
    }

    @Test
    public void frameDelayFollowsTheSpeedDigit() throws Exception {
        startClassic();
        byte speed = HighScores.speed;
        HighScores.speed = 1;
        // The frame rate is measured once at the slowest speed digit and once at the fastest.
        double slow = framesPerSecond();
        HighScores.speed = 9;
        double fast = framesPerSecond();
        // The earlier speed is put back, since HighScores.speed is shared with later tests.
        HighScores.speed = speed;
        assertTrue(slow + " then " + fast + " frames a second", fast > 2 * slow);
    }

    private static double framesPerSecond() throws InterruptedException {
        display.keyPressed(game.getKeyCode(Canvas.LEFT));
        // frameCount counts up while a key is held and is back at 0 after release, so the count is
        // sampled only between those two points.
        await("held key", () -> game.gameLoop.frameCount > 0);
        long start = System.currentTimeMillis();
        int frames = game.gameLoop.frameCount;
        Thread.sleep(500);
        frames = game.gameLoop.frameCount - frames;
        // Frames are scaled to a second by the elapsed time; 10 frames over 500 ms give 10 * 1000
        // / 500 = 20.
        double rate = frames * 1000.0 / (System.currentTimeMillis() - start);
        display.keyReleased(game.getKeyCode(Canvas.LEFT));
        await("released key", () -> game.gameLoop.frameCount == 0);
        return rate;
    }

    @Test
    public void setTypeCountsBreakableBricksOnly() {
        // setType replaces the brick's old share of the count rather than adding to it, so going
        // from DOUBLE1 to DOUBLE2 moves the total from count + 2 to count + 1.
        Brick brick = new Brick(field().board);
        int count = Brick.brickCount;
        brick.setType(Brick.BRICK_DOUBLE1);
        assertEquals(count + 2, Brick.brickCount);
        brick.setType(Brick.BRICK_DOUBLE2);
        assertEquals(count + 1, Brick.brickCount);
        brick.setType(Brick.BRICK_WALL);
        assertEquals(count, Brick.brickCount);
        // A wall counts 0 yet stays active, while type 0 both clears the count and deactivates the
        // brick.
        assertTrue(brick.active);
        brick.setType(Brick.BRICK_FALL1);
        assertEquals(count + 1, Brick.brickCount);
        brick.setType(0);
        assertEquals(count, Brick.brickCount);
        assertFalse(brick.active);
        // A second setType(0) leaves the count unchanged, so clearing is not counted twice.
        brick.setType(0);
        assertEquals(count, Brick.brickCount);
    }

    @Test
    public void exchangeNeedsEmptySlotFewerThanThreeAndTheLives() {
        // A new ExchangeMenu starts on slot 1, as the first purchase lands there.
        ExchangeMenu exchange = new ExchangeMenu(game.getWidth(), game.getHeight(), field());
        Graphics g = Image.createImage(game.getWidth(), game.getHeight()).getGraphics();
        field().lives = 700;
        exchange.purchaseSelected();
        // Slot 1 costs 750, so 700 lives buy nothing.
        assertEquals("750 is not covered", 0, exchange.slots[1]);
        field().lives = 2000;
        exchange.purchaseSelected();
        exchange.purchaseSelected();
        assertEquals(10, exchange.slots[1]);
        // 2000 - 750 = 1250, and the repeated purchase on the filled slot takes nothing.
        assertEquals("a filled slot is not bought again", 1250, field().lives);
        slide(exchange, g, 1);
        exchange.purchaseSelected();
        slide(exchange, g, -2);
        exchange.purchaseSelected();
        // Slots 2 and 0 together cost 1250 - 600 = 650; slot 0 costs 500, so slot 2 costs 150.
        assertEquals(8, exchange.slots[2]);
        assertEquals(9, exchange.slots[0]);
        assertEquals(600, field().lives);
        slide(exchange, g, 4);
        exchange.purchaseSelected();
        // Three slots are already filled, so slot 4 cannot be bought even with lives enough.
        assertEquals("three at most", 0, exchange.slots[4]);
        assertEquals(600, field().lives);
        exchange.clearSlot(1);
        exchange.purchaseSelected();
        // Clearing slot 1 frees room, and slot 4 then costs 600 - 500 = 100.
        assertEquals(2, exchange.slots[4]);
        assertEquals(500, field().lives);
    }

    /** Moves the exchange selection by steps, painting each slide to its end as the game does. */
    private static void slide(ExchangeMenu exchange, Graphics g, int steps) {
        for (int i = 0; i < Math.abs(steps); i++) {
            if (steps > 0) {
                exchange.moveDown();
            } else {
                exchange.moveUp();
            }
            // Fourteen paints carry each slide to its end before the next move.
            for (int frame = 0; frame < 14; frame++) {
                exchange.paint(g);
            }
        }
    }

    @Test
    public void caughtBonusesApplyTheirEffects() {
        Playfield f = field();
        SpawnManager bonuses = f.board.spawnManager;
        Paddle pad = f.paddle;
        f.score = 100;
        // 100 + 10 + 50 = 160.
        bonuses.applyEffectType(f, BonusSprite.TYPE_10);
        bonuses.applyEffectType(f, BonusSprite.TYPE_50);
        assertEquals(160, f.score);
        f.score = 30;
        bonuses.applyEffectType(f, BonusSprite.TYPE_M100);
        // Minus 100 taken from 30 leaves a score between 0 and 30, never below zero.
        assertTrue(f.score >= 0 && f.score <= 30);
        f.ballsLeft = 3;
        bonuses.applyEffectType(f, BonusSprite.TYPE_LIVE);
        assertEquals("at most three balls", 3, f.ballsLeft);
        // BRICK_FALL1 takes a ball away, and LIVE then gives it back up to the cap of three.
        bonuses.applyEffectType(f, BonusSprite.TYPE_BRICK_FALL1);
        assertEquals(2, f.ballsLeft);
        bonuses.applyEffectType(f, BonusSprite.TYPE_LIVE);
        assertEquals(3, f.ballsLeft);
        bonuses.applyEffectType(f, BonusSprite.TYPE_PAD);
        assertSame(pad.bigImage, pad.image);
        bonuses.applyEffectType(f, BonusSprite.TYPE_X3);
        assertSame("a timed bonus ends the big paddle", pad.normalImage, pad.image);
        assertEquals(BonusSprite.TYPE_X3, Playfield.activeBonus);
        // A timed bonus replaces the paddle bonus and starts its timer at 1500.
        assertEquals(1500, f.bonusTimer);
        bonuses.applyEffectType(f, BonusSprite.TYPE_BALLS);
        assertEquals(3, pad.balls.balls.size());
        // The extra balls are reset so that they do not carry into later tests.
        pad.balls.reset();
        int lives = f.lives;
        bonuses.applyEffectType(f, BonusSprite.TYPE_G10);
        bonuses.applyEffectType(f, BonusSprite.TYPE_G50);
        // G10 and G50 add 10 + 50 = 60 lives.
        assertEquals(lives + 60, f.lives);
        bonuses.applyEffectType(f, BonusSprite.TYPE_NEXT_LEVEL);
        assertTrue(f.levelWon);
        assertEquals(0, Brick.brickCount);
    }

    @Test
    public void timedBonusRunsOutAndThePaddleShrinks() {
        Playfield f = field();
        f.board.spawnManager.applyEffectType(f, BonusSprite.TYPE_PAD);
        // With the timer at 2, each paintHud call steps it down, so the first call leaves the
        // bonus active and the second ends it and shrinks the paddle.
        f.bonusTimer = 2;
        Graphics g = Image.createImage(game.getWidth(), game.getHeight()).getGraphics();
        f.paintHud(g);
        assertEquals(BonusSprite.TYPE_PAD, Playfield.activeBonus);
        f.paintHud(g);
        assertEquals(0, Playfield.activeBonus);
        assertSame(f.paddle.normalImage, f.paddle.image);
    }

    @Test
    public void beforeLaunchGameAAndGameBStepThroughFilledSlots() {
        ExchangeMenu exchange = Playfield.exchangeMenu;
        exchange.clearSlots();
        exchange.slots[0] = 9;
        exchange.slots[3] = 4;
        Paddle pad = field().paddle;
        // From no bonus, GAME_B steps forward through the filled slots, 9 then 4, and then back to
        // no bonus, skipping the empty slots.
        int[] next = {9, 4, 0};
        for (int i = 0; i < next.length; i++) {
            pad.handleKey(Canvas.GAME_B, 2);
            assertEquals(next[i], Playfield.activeBonus);
        }
        // GAME_A goes the other way, 4, 9 and then none.
        int[] previous = {4, 9, 0};
        for (int i = 0; i < previous.length; i++) {
            pad.handleKey(Canvas.GAME_A, 2);
            assertEquals(previous[i], Playfield.activeBonus);
        }
        exchange.clearSlots();
    }

    @Test
    public void lostExtraBallIsRemovedLostLastBallCostsOne() throws Exception {
        startClassic();
        launch();
        field().board.spawnManager.applyEffectType(field(), BonusSprite.TYPE_BALLS);
        // The timer is set high so that the bonus cannot run out during the test.
        Playfield.activeBonus = BonusSprite.TYPE_X2;
        field().bonusTimer = 9999;
        Vector balls = field().paddle.balls.balls;
        aim((Ball) balls.elementAt(2), 88, 170, 0, 100);
        // Each extra ball that is lost is taken out of the list without costing a ball from
        // ballsLeft or ending the bonus.
        await("extra ball removed", () -> balls.size() == 2);
        aim((Ball) balls.elementAt(1), 88, 170, 0, 100);
        await("extra ball removed", () -> balls.size() == 1);
        assertEquals(3, field().ballsLeft);
        assertEquals(BonusSprite.TYPE_X2, Playfield.activeBonus);
        assertTrue(BallCluster.shooting);
        aim(88, 170, 0, 100);
        // Losing the last ball costs one from ballsLeft, ends the bonus and stops shooting until
        // the next launch.
        await("last ball lost, which ends the bonus", () -> field().ballsLeft == 2 && Playfield.activeBonus == 0);
        assertFalse(BallCluster.shooting);
        assertFalse(field().levelWon);
    }

    @Test
    public void bricksHitTogetherCountIntoStatistics() throws Exception {
        StatisticsScreen stats = Playfield.statisticsScreen;
        // The counts are seeded with 7 so that starting a level can be seen to clear them.
        stats.doubleCount = 7;
        stats.fiveCount = 7;
        startClassic();
        assertEquals("a new level clears the counts", 0, stats.doubleCount + stats.fiveCount);
        bricks(new int[][] {{5, 20, 1}, {6, 20, 1}});
        launch();
        // From 83, 134 the ball rises between columns 5 and 6, so both bricks in row 20 are hit in
        // the same frame.
        aim(83, 134, 0, -100);
        await("two at once", () -> stats.doubleCount == 1);
        assertFalse(brick(5, 20).active || brick(6, 20).active);
        bricks(new int[][] {{5, 19, 1}, {6, 19, 1}, {5, 20, 1}});
        aim(83, 128, 0, -100);
        // Three bricks broken together count as one five and leave the double count alone.
        await("three at once", () -> stats.fiveCount == 1);
        assertEquals(1, stats.doubleCount);
        bricks(new int[][] {{5, 19, 1}, {6, 19, 1}, {5, 20, 1}, {6, 20, 1}});
        aim(83, 128, 0, -100);
        await("four at once", () -> Brick.brickCount == 1);
        // Four bricks broken in one frame change neither count, and only the corner brick is left.
        assertEquals("four in one frame, not two and two", 1, stats.doubleCount);
        assertEquals(1, stats.fiveCount);
    }

    @Test
    public void shotsFiredUnderTheShotBonusBreakBricks() throws Exception {
        startClassic();
        bricks(new int[][] {{6, 20, 1}});
        launch();
        // The ball is sent sideways at 100, 100 so that only the shots can reach the brick.
        aim(100, 100, 98, 0);
        field().board.spawnManager.applyEffectType(field(), BonusSprite.TYPE_BILL);
        hold(Canvas.FIRE, "shot breaks the brick above the paddle", () -> !brick(6, 20).active);
        // The shot breaks the brick while the ball stays in play, and the corner brick is left.
        assertEquals(1, Brick.brickCount);
        assertTrue(BallCluster.shooting);
    }
}

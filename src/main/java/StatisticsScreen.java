/*
 * Draws the end-of-level breakdown: the counters in the public fields score 2, 5 and 10 points
 * each, every ball left scores 50, the lives gained since the level started get their own row, and
 * a total row follows. commitScore adds the four point categories to game.score, and reset zeroes
 * the counters without touching game state.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StatisticsScreen {

    private ScoreDisplay digits;
    private int width, height;
    private Playfield game;
    public int doubleCount = 0;
    public int fiveCount = 0;
    public int tenCount = 0;
    private Image background;

    public StatisticsScreen(int canvasWidth, int canvasHeight, Playfield mainGame) {
        try {
            digits = new ScoreDisplay(canvasWidth, canvasHeight);
            game = mainGame;
            width = canvasWidth;
            height = canvasHeight;
            background = Image.createImage("/images/statistic.png");
        } catch (Exception e) {
        }
    }

    /**
     * Each row shows the points from one category: doubles x2, fives x5, tens x10, balls left
     * x50, then the lives won in this level.
     */
    public void draw(Graphics g) {
        // Rows are 15 px apart, and the first one starts at offset (79, 28) inside the background
        // image.
        final int spacing = 15;
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, width, height);
        int originX = (width - background.getWidth()) / 2;
        int originY = (height - background.getHeight()) / 2;
        g.drawImage(background, originX, originY, 20);
        originX += 79;
        originY += 28;
        digits.drawNumber(g, originX, originY, doubleCount * 2, 5, 1, 30);
        originY += spacing;
        digits.drawNumber(g, originX, originY, fiveCount * 5, 5, 1, 30);
        originY += spacing;
        digits.drawNumber(g, originX, originY, tenCount * 10, 5, 1, 30);
        originY += spacing;
        digits.drawNumber(g, originX, originY, game.ballsLeft * 50, 5, 1, 30);
        originY += spacing;
        digits.drawNumber(g, originX, originY, game.lives - game.levelStartLives, 5, 1, 30);
        // Example: 3 doubles, 2 fives, 1 ten, 2 balls left and 1 life gained give 6 + 10 + 10 +
        // 100 + 1 = 127.
        int total = doubleCount * 2 + fiveCount * 5 + tenCount * 10 + game.ballsLeft * 50 + game.lives - game.levelStartLives;
        originY += spacing;
        digits.drawNumber(g, originX, originY, total, 5, 0, 30);
    }

    public void reset() {
        doubleCount = 0;
        fiveCount = 0;
        tenCount = 0;
    }

    public void commitScore() {
        // The lives difference is not part of this sum, so in the example above 126 is added to
        // the score, not the 127 shown as the total.
        game.score += doubleCount * 2 + fiveCount * 5 + tenCount * 10 + game.ballsLeft * 50;
    }
}

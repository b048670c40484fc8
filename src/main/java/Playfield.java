/*
 * Holds one game's state (score, balls left, level outcome and bonus timer) together with its
 * Board, Paddle and two static overlay screens, all created in the constructor. During play
 * handleWalls bounces a ball off the side and top walls and reports when it passes the bottom.
 * paintHud and paintEndScreen draw the frame, status line and win or defeat image. The needsRedraw
 * flag links them: score and level are redrawn only while it is set, and clearing the whole screen
 * sets it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * statisticsScreen and exchangeMenu are static, so each new Playfield replaces those of the last.
 */
public class Playfield {
    public Board board;
    public Paddle paddle;
    int width;
    int height;
    private ScoreDisplay digitPainter;
    private Image winImage;
    private Image defeatImage;
    private Image bonusIcon;
    public boolean levelWon = false;
    public static StatisticsScreen statisticsScreen;
    public static ExchangeMenu exchangeMenu;
    public int score = 0;
    public int lives = 0;
    public int levelStartLives = 0;
    /**
     * Images for one, two and three balls, indexed by ballsLeft - 1.
     */
    private Vector ballIndicators = new Vector(3, 1);
    public Image levelImage;
    private int initialWidth = 0;
    /**
     * Index into BonusSprite.bonusImages, with 0 meaning none; being static, it is shared by every
     * Playfield.
     */
    public static int activeBonus = 0;
    /**
     * Decremented once per paintHud call while a bonus shows; the value 9999 stops the countdown.
     */
    public int bonusTimer = 0;
    public int ballsLeft = 0;
    private int lastScoreDelta = 0;
    private int pendingBonus = 0;
    public boolean needsRedraw = true;
    
    public Playfield(int w, int h) {
        width = w;
        height = h;
        initialWidth = width;
        try {
            digitPainter = new ScoreDisplay(width, height);
            statisticsScreen = new StatisticsScreen(width, height, this);
            exchangeMenu = new ExchangeMenu(width, height, this);
            board = new Board(width, height, this);
            paddle = new Paddle(width, height, this);
            ballIndicators.addElement(Image.createImage("/images/ind_ball1.png"));
            ballIndicators.addElement(Image.createImage("/images/ind_ball2.png"));
            ballIndicators.addElement(Image.createImage("/images/ind_ball3.png"));
            levelImage = Image.createImage("/images/level.png");
            winImage = Image.createImage("/images/win.png");
            defeatImage = Image.createImage("/images/defeat.png");
        }
        catch(Exception e) {}
    }

    public boolean handleWalls(Ball ball) {
        // Walls apply only while BallCluster.shooting is set. Each bounce flips one velocity
        // component, clamps the ball inside the 2-pixel margin and clears Board.lastPicked.
        // Example: width 176, radius 3 and x 172 give 175 > 174, so velX flips and x becomes 171.
        if (BallCluster.shooting) {
            if (ball.x + Ball.radius > (width - 2)) {
                Board.lastPicked = -1;
                ball.velX = -ball.velX;
                ball.x = (width - 2) - Ball.radius;
                ball.toFixedPoint();
            }
            if (ball.x - Ball.radius < 2) {
                Board.lastPicked = -1;
                ball.velX = -ball.velX;
                ball.x = 2 + Ball.radius;
                ball.toFixedPoint();
            }
            // Crossing height - 16 returns true at once, with no bounce and no top check.
            if (ball.y + Ball.radius > (height - 16)) {
                Board.lastPicked = -1;
                return true;
            }
            if (ball.y - Ball.radius < 2) {
                Board.lastPicked = -1;
                ball.velY = -ball.velY;
                ball.y = 2 + Ball.radius;
                ball.toFixedPoint();
            }
        }
        return false;
    }

    public void startLevel() {
        ballsLeft = 3;
        levelWon = false;
    }
    
    public void addScore(int points) {
        score += points;
        lastScoreDelta = points;
    }

    public void paintEndScreen(Graphics g) {
        if (levelWon) {
            board.markDirty();
            g.drawImage(winImage, (width - winImage.getWidth())/2,
                (height - winImage.getHeight())/2, 20);
        } else if (ballsLeft < 1) {
            board.markDirty();
            g.drawImage(defeatImage, (width - defeatImage.getWidth())/2,
                (height - defeatImage.getHeight())/2, 20);
        }
    }

    public void paintHud(Graphics g) {
        try {
            // When the level is over, the whole screen is cleared and a full status redraw is
            // forced; otherwise only a 17-pixel strip above the status line is cleared.
            if (levelWon || ballsLeft < 1) {
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, this.width, this.height);
                needsRedraw = true;
            } else {
                g.setColor(0, 0, 0);
                g.fillRect(0, this.height - 30, this.width, 17);
            }
            g.setColor(5, 15, 30);
            g.drawLine(1, 1, 1, height - 15);
            g.drawLine(1, height - 15, width - 1, height - 15);
            g.drawLine(width - 1, height - 15, width - 1, 1);
            g.drawLine(width - 1, 1, 1, 1);
            g.setColor(8, 23, 52);
            g.drawLine(0, 0, 0, height - 16);
            g.drawLine(0, height - 16, width - 2, height - 16);
            g.drawLine(width - 2, height - 16, width - 2, 0);
            g.drawLine(width - 2, 0, 0, 0);
            if(needsRedraw) {
                g.setColor(0, 0, 0);
                g.fillRect(57, height - 13, width - 57, 13);
                // The level label and its two-digit number appear only when the board has a
                // non-zero template.
                if(board.typeTemplate != 0) {
                    g.drawImage(levelImage, width - 44, height - 15, 20);
                    digitPainter.drawNumber(g, width - 34, height - 14, board.typeTemplate, 2, 1, 0);
                }
            }
            if(activeBonus != 0) {
                g.drawImage((Image)BonusSprite.bonusImages.elementAt(activeBonus), width - 61, height - 13, 20);
                if(bonusTimer != 9999) {
                    bonusTimer--;
                    // On expiry a paddle bonus also toggles the paddle image.
                    if(bonusTimer == 0) {
                        if(activeBonus == BonusSprite.TYPE_PAD) {
                            paddle.toggleImage();
                        }
                        activeBonus = 0;
                    }
                }
            } else {
                g.setColor(0, 0, 0);
                g.fillRect(width - 61, height - 13, 16, 16);
            }
            if (ballsLeft > 0) {
                g.drawImage((Image)ballIndicators.elementAt(ballsLeft - 1), width - 16, height - 13, 20);
            }
            if(needsRedraw) {
                // Clearing the flag means later frames skip the score until needsRedraw is set
                // again.
                digitPainter.drawNumber(g, 3, height - 14, score, 7, 0, 0);
                needsRedraw = false;
            }
        }
        catch(Exception e) {
        }
    }
}

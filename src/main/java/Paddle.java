/*
 * Drives the player's paddle: x is its centre, halfWidth half the current image width, and it is
 * drawn 16 px above the bottom edge. It owns the balls and the shots. While the static
 * BallCluster.shooting is false, render keeps the first ball resting on the paddle. handleKey
 * moves the paddle, launches the ball, fires shots when the Bill bonus is active, and before
 * launch lets GAME_A and GAME_B step through the exchange menu's six slots, applying the chosen
 * one on launch. Every key ends by clamping x to a 2 px margin on both sides.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Paddle {

    public Image image, normalImage, bigImage;
    public int imageHeight;
    int fieldWidth, fieldHeight;
    public int x, halfWidth;
    private Playfield game;
    public BallCluster balls = new BallCluster();
    public ParticlePool shots = new ParticlePool();
    /**
     * Signed size of the last horizontal step; it is passed to balls.checkHit and to the ball's
     * launch path.
     */
    public int velocity = 0;
    // index of the chosen option slot; 6 means none is chosen
    private int selected = 6;

    public Paddle(int width, int height, Playfield playfield) {
        try {
            fieldWidth = width;
            fieldHeight = height;
            game = playfield;
            normalImage = Image.createImage("/images/pad.png");
            bigImage = Image.createImage("/images/pad_big.png");
            image = normalImage;
            centerPaddle();
            halfWidth = image.getWidth() / 2;
            imageHeight = image.getHeight();
            balls.setField(fieldWidth, fieldHeight, imageHeight);
        } catch (Exception ex) {
            
        }
    }

    public void placeBall() {
        Ball ball = balls.getFirst();
        // The resting ball sits a quarter of the paddle width right of centre: x = 88 and
        // halfWidth = 20 give ball.x = 98.
        ball.x = x + halfWidth / 2;
        // Puts the ball one radius above the paddle's top edge.
        ball.y = fieldHeight - 16 - imageHeight - Ball.radius;

        BallCluster.shooting = false;
        ball.toFixedPoint();
    }

    /**
     * halfWidth is recomputed for the new image, but x is not clamped here; the margin check runs
     * again only on the next handleKey.
     */
    public void toggleImage() {
        if (image != normalImage) {
            image = normalImage;
            halfWidth = image.getWidth() / 2;
        } else {
            image = bigImage;
            halfWidth = image.getWidth() / 2;
        }
    }

    public void render(Graphics g) {
        // Before launch, the ball follows the paddle on every frame.
        if (!BallCluster.shooting) {
            placeBall();
        }
        shots.renderAll(g);
        balls.paint(g);
        g.drawImage(image, x - halfWidth, fieldHeight - 16 - imageHeight, 20);
    }

    public void update() {
        balls.checkHit(x, velocity, halfWidth);
        shots.checkHits(game);
    }

    public void centerPaddle() {
        x = fieldWidth / 2;
    }

    public void handleKey(int keyCode, int delta) {
        switch (keyCode) {
            case Canvas.LEFT:
            // GAME_C and GAME_D move the paddle whether or not the ball is in flight, unlike
            // GAME_A and GAME_B.
            case Canvas.GAME_C:
                velocity = -delta;
                x -= delta;
                break;
            case Canvas.RIGHT:
            case Canvas.GAME_D:
                velocity = delta;
                x += delta;
                break;
            case Canvas.FIRE:
                if (!BallCluster.shooting) {
                    shots.busy = true;
                    placeBall();
                    // Set only after placeBall, because placeBall clears it.
                    BallCluster.shooting = true;
                    Ball ball = balls.getFirst();
                    ball.resetPath();
                    // The launch path starts from the paddle's current velocity.
                    ball.advancePath(velocity);
                    // A slot chosen before launch is applied once, emptied, and the selection
                    // returns to none.
                    if (selected != 6) {
                        game.board.spawnManager.applyEffectType(game, game.exchangeMenu.slots[selected]);
                        game.exchangeMenu.clearSlot(selected);
                        selected = 6;
                    }
                } else if (Playfield.activeBonus == BonusSprite.TYPE_BILL) {
                    shots.spawn(x, fieldHeight - 16 - imageHeight);
                }
                break;
            case Canvas.GAME_A:
                if (!BallCluster.shooting) {
                    int index = selected;
                    boolean foundSlot = false;
                    // Searches downward from the slot below the current one; from none (6) it
                    // starts at 5. With slots [3,0,0,7,0,0], presses go to 3, then 0, then none is
                    // found, so 99 is passed and the selection goes back to 6.
                    for (int i = index - 1; i >= 0; i--) {
                        if (game.exchangeMenu.slots[i] != 0) {
                            foundSlot = true;
                            selected = i;
                            game.board.spawnManager.selectSlotBonus(game, game.exchangeMenu.slots[i]);
                            break;
                        }
                    }
                    if (!foundSlot) {
                        game.board.spawnManager.selectSlotBonus(game, 99);
                        selected = 6;
                    }
                } else {
                    velocity = -delta;
                    x -= delta;
                }
                break;
            case Canvas.GAME_B:
                if (!BallCluster.shooting) {
                    int index = selected;
                    // Mapping none to -1 makes the upward search start at slot 0.
                    if (index == 6) {
                        index = -1;
                    }
                    boolean foundSlot = false;
                    for (int i = index + 1; i < 6; i++) {
                        if (game.exchangeMenu.slots[i] != 0) {
                            foundSlot = true;
                            selected = i;
                            game.board.spawnManager.selectSlotBonus(game, game.exchangeMenu.slots[i]);
                            break;
                        }
                    }
                    if (!foundSlot) {
                        game.board.spawnManager.selectSlotBonus(game, 99);
                        selected = 6;
                    }
                } else {
                    velocity = delta;
                    x += delta;
                }
                break;
            default:
                break;
        }
        // The paddle stays 2 px inside both edges: with fieldWidth 176 and halfWidth 20, x stays
        // between 22 and 154.
        if (x - halfWidth < 2) {
            x = halfWidth + 2;
        }
        if (x + halfWidth > fieldWidth - 2) {
            x = fieldWidth - 2 - halfWidth;
        }
    }
}

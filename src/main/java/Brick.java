/*
 * Models one brick: its centre position, type, active flag and animation counter, with images and
 * sizes shared through static fields loaded when the first Brick is built. setType keeps the
 * static brickCount in step with the bricks' types. It adds two for BRICK_DOUBLE1, one for the
 * other counted types, and none for walls or empty cells. collidesWithBall records which corner of
 * the ball overlapped in hitSide, and bounceDirection then reads it, so both must be called in
 * that order on the same brick.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Brick {
    static Board board;
    static int brickWidth;
    static int brickHeight;
    /**
     * Taken from brick1.png, so every type is laid out and collision-tested with that image's
     * size.
     */
    public static int halfWidth;
    public static int halfHeight;
    public int posX;
    public int posY;
    public boolean active = false;
    /**
     * Starts at 1; advanceAnimation stops changing it once it reaches 2, and accelerateFall stops
     * once it reaches 7.
     */
    public int animStep = 1;
    static boolean initialized = false;
    public static Image brick1Image;
    public static Image brick2Image;
    public static Image brick3Image;
    public static Image brick4Image;
    public static Image brickWallImage;
    public static Image brickFallImage;
    public static Image brickFall1Image;
    public static Image brickDouble1Image;
    public static Image brickDouble2Image;
    public static Image brickVoidImage;
    public static Image brickGoldImage;
    public static final int BRICK_1 = 1;
    public static final int BRICK_2 = 2;
    public static final int BRICK_3 = 3;
    public static final int BRICK_4 = 4;
    public static final int BRICK_WALL = 10;
    public static final int BRICK_FALL = 20;
    public static final int BRICK_FALL1 = 21;
    public static final int BRICK_DOUBLE1 = 30;
    public static final int BRICK_DOUBLE2 = 31;
    public static final int BRICK_GOLD = 50;
    /**
     * Sum of the contributions of all active bricks of counted types, kept current by setType.
     */
    public static int brickCount = 0;
    private int hitSide = 0; // which corner of the ball overlapped in collidesWithBall
    public int type = 1;
    
    public Brick(Board b) {
        try {
            // initialized is set before the images load, so a throwing load is not retried by
            // later bricks.
            if(!initialized) {
                board = b;
                initialized = true;
                brick1Image = Image.createImage("/images/brick1.png");
                brick2Image = Image.createImage("/images/brick2.png");
                brick3Image = Image.createImage("/images/brick3.png");
                brick4Image = Image.createImage("/images/brick4.png");
                brickWallImage = Image.createImage("/images/brick_wall.png");
                brickFallImage = Image.createImage("/images/brick_fall.png");
                brickFall1Image = Image.createImage("/images/brick_fall1.png");
                brickDouble1Image = Image.createImage("/images/brick_double1.png");
                brickDouble2Image = Image.createImage("/images/brick_double2.png");
                brickVoidImage = Image.createImage("/images/brick_void.png");
                brickGoldImage = Image.createImage("/images/brick_gold.png");
                brickWidth = brick1Image.getWidth();
                brickHeight = brick1Image.getHeight();
                halfWidth = brickWidth/2;
                halfHeight = brickHeight/2;
            }
        }
        catch(Exception e) {}
    }

    /**
     * Per-type value: 1 for gold and BRICK_1, up to 7 for BRICK_FALL1, and 0 for walls, empty
     * cells and unlisted types.
     */
    public int getHitPoints() {
        switch (type) {
            case BRICK_GOLD: return 1;
            case BRICK_FALL: return 5;
            case BRICK_FALL1: return 7;
            case BRICK_DOUBLE1: return 5;
            case BRICK_DOUBLE2: return 5;
            case BRICK_1: return 1;
            case BRICK_2: return 2;
            case BRICK_3: return 3;
            case BRICK_4: return 4;
        }
        return 0;
    }
    
    public void setType(int n) {
        // The old contribution is removed only if the brick was active, since inactive bricks
        // never added one. Example: an active BRICK_DOUBLE1 set to BRICK_DOUBLE2 subtracts 2 and
        // then adds 1, a net change of -1.
        if(active) {
            switch(type) {
                case BRICK_1:
                case BRICK_2:
                case BRICK_3:
                case BRICK_4:
                case BRICK_FALL:
                case BRICK_FALL1:
                case BRICK_GOLD:
                    brickCount--;
                    break;
                case BRICK_DOUBLE1:
                    brickCount-=2;
                    break;
                case BRICK_DOUBLE2:
                    brickCount--;
                    break;
            }
        }
        type = n;
        // Any non-zero type, including an unlisted one, makes the brick active.
        if (type == 0) {
            active = false;
        } else {
            active = true;
        }
        switch(type) {
            case BRICK_1:
            case BRICK_2:
            case BRICK_3:
            case BRICK_4:
            case BRICK_FALL:
            case BRICK_FALL1:
            case BRICK_GOLD:
                brickCount++;
                break;
            case BRICK_DOUBLE1:
                brickCount+=2;
                break;
            case BRICK_DOUBLE2:
                brickCount++;
                break;
        }
    }

    public boolean collidesWithBall(Ball ball) {
        // Corners of the ball's bounding square are tried in the order bottom-right, bottom-left,
        // top-left, top-right, with inclusive bounds, and the first one inside sets hitSide.
        // Example: a brick at (50,20) with halves 10 and 3, and a ball at (38,18) with radius 3,
        // gives 41 in 40..60 and 21 in 17..23, so hitSide is 1.
        if (ball.x + Ball.radius >= posX - halfWidth &&
            ball.x + Ball.radius <= posX + halfWidth &&
            ball.y + Ball.radius >= posY - halfHeight &&
            ball.y + Ball.radius <= posY + halfHeight)
        {
            hitSide = 1;
            return true;
        }
        if (ball.x - Ball.radius >= posX - halfWidth &&
            ball.x - Ball.radius <= posX + halfWidth &&
            ball.y + Ball.radius >= posY - halfHeight &&
            ball.y + Ball.radius <= posY + halfHeight)
        {
            hitSide = 2;
            return true;
        }
        if (ball.x - Ball.radius >= posX - halfWidth &&
            ball.x - Ball.radius <= posX + halfWidth &&
            ball.y - Ball.radius >= posY - halfHeight &&
            ball.y - Ball.radius <= posY + halfHeight)
        {
            hitSide = 3;
            return true;
        }
        if (ball.x + Ball.radius >= posX - halfWidth &&
            ball.x + Ball.radius <= posX + halfWidth &&
            ball.y - Ball.radius >= posY - halfHeight &&
            ball.y - Ball.radius <= posY + halfHeight)
        {
            hitSide = 4;
            return true;
        }
        return false;
    }

    /**
     * Only the shot's two corners at y - halfHeight are tested.
     */
    public boolean collidesWithShot(BillSprite shot) {
        if (shot.x - BillSprite.halfWidth >= posX - halfWidth &&
            shot.x - BillSprite.halfWidth <= posX + halfWidth &&
            shot.y - BillSprite.halfHeight >= posY - halfHeight &&
            shot.y - BillSprite.halfHeight <= posY + halfHeight)
        {
            return true;
        }
        if (shot.x + BillSprite.halfWidth >= posX - halfWidth &&
            shot.x + BillSprite.halfWidth <= posX + halfWidth &&
            shot.y - BillSprite.halfHeight >= posY - halfHeight &&
            shot.y - BillSprite.halfHeight <= posY + halfHeight)
        {
            return true;
        }
        return false;
    }

    /**
     * The reference point lies halfHeight inside the brick's left end, on its centre line. A hit
     * counts when the ball is left of that point within a 45-degree cone. Example: posX 50,
     * halfWidth 10 and halfHeight 3 give 43, and a ball at x 40, 2 pixels off centre, gives 3 >=
     * 2, so the result is 1.
     */
    private int leftEdgeSide(Ball ball) {
        if (ball.x < (posX - halfWidth + halfHeight) && Math.abs(ball.x - (posX - halfWidth + halfHeight)) >= Math.abs(ball.y - posY)) {
            return 1;
        }
        return 0;
    }

    private int rightEdgeSide(Ball ball) {
        if (ball.x > (posX + halfWidth - halfHeight) && Math.abs(ball.x - (posX + halfWidth - halfHeight)) >= Math.abs(ball.y - posY)) {
            return 1;
        }
        return 0;
    }
    
    /**
     * Returns only 1 or 2. A zero velocity component decides at once. Otherwise the corner from
     * the last collidesWithBall is checked against the direction of motion, and the end-cone tests
     * settle any remaining case.
     */
    public int bounceDirection(Ball ball) {
        if (ball.velX == 0) {
            return 2;
        }
        if (ball.velY == 0) {
            return 1;
        }
        switch (hitSide) {
            // Corner 1 is the bottom-right: moving left gives 2, otherwise moving up gives 1,
            // otherwise the case falls through. A hitSide of 0 skips the switch.
            case 1: if (ball.velX < 0) return 2;
                    if (ball.velY < 0) return 1;
                    break;
            case 2: if (ball.velX > 0) return 2;
                    if (ball.velY < 0) return 1;
                    break;
            case 3: if (ball.velX > 0) return 2;
                    if (ball.velY > 0) return 1;
                    break;
            case 4: if (ball.velX < 0) return 2;
                    if (ball.velY > 0) return 1;
                    break;
        }
        // Only the end the ball is moving toward is tested: moving right checks the left cone, and
        // anything else checks the right one.
        if (ball.velX > 0) {
            // hit left edge?
            if (leftEdgeSide(ball) != 0) {
                return 1;
            }
        } else {
            // hit right edge?
            if (rightEdgeSide(ball) != 0) {
                return 1;
            }
        }
        return 2;
    }

    /**
     * The shadow is a fixed 10 by 6 box, not scaled to the brick image.
     */
    private void drawShadow(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(posX - halfWidth, posY - halfHeight, 10, 6);
    }

    public void animateBrick(Graphics g) {
        // Walls and BRICK_DOUBLE1 step the counter by 2 and draw nothing; every other type draws
        // the shadow and leaves animStep as it is.
        switch(type) {
            case BRICK_WALL:
                animStep += 2;
                break;
            case BRICK_DOUBLE1:
                animStep += 2;
                break;
            case BRICK_DOUBLE2:
                drawShadow(g);
                break;
            default:
                drawShadow(g);
                break;
        }
    }

    public void advanceAnimation() {
        // From the default of 1, one call gives 3 for walls and BRICK_DOUBLE1 and 2 for the
        // others; the guard then blocks further calls.
        if(animStep >= 2) return;
        switch(type) {
            case BRICK_WALL:
                animStep += 2;
                break;
            case BRICK_DOUBLE1:
                animStep += 2;
                break;
            case BRICK_DOUBLE2:
                animStep++;
                break;
            default:
                animStep++;
                break;
        }
    }

    public void accelerateFall() {
        // From 1, one call gives 10 for walls and BRICK_DOUBLE1 and 9 for the others.
        if(animStep >= 7) return;
        switch(type) {
            case BRICK_WALL:
                animStep += 9;
                break;
            case BRICK_DOUBLE1:
                animStep += 9;
                break;
            case BRICK_DOUBLE2:
                animStep += 8;
                break;
            default:
                animStep += 8;
                break;
        }
    }

    public void paint(Graphics g) {
        // Anchor 20 is Graphics.TOP | LEFT, so the image's top-left sits half a brick up and left
        // of the centre. Unknown types draw nothing.
        switch(type) {
            case BRICK_1:
                g.drawImage(brick1Image, posX - halfWidth, posY - halfHeight, 20);
                break;
            case BRICK_2:
                g.drawImage(brick2Image, posX - halfWidth, posY - halfHeight, 20);
                break;
            case BRICK_3:
                g.drawImage(brick3Image, posX - halfWidth, posY - halfHeight, 20);
                break;
            case BRICK_WALL:
                g.drawImage(brickWallImage, posX - halfWidth, posY - halfHeight, 20);
                break;
            case BRICK_FALL:
                g.drawImage(brickFallImage, posX - halfWidth, posY - halfHeight, 20);
                break;
            case BRICK_FALL1:
                g.drawImage(brickFall1Image, posX - halfWidth, posY - halfHeight, 20);
                break;
            case BRICK_DOUBLE1:
                g.drawImage(brickDouble1Image, posX - halfWidth, posY - halfHeight, 20);
                break;
            case BRICK_DOUBLE2:
                g.drawImage(brickDouble2Image, posX - halfWidth, posY - halfHeight, 20);
                break;
            case BRICK_4:
                g.drawImage(brick4Image, posX - halfWidth, posY - halfHeight, 20);
                break;
            case 0:
                g.drawImage(brickVoidImage, posX - halfWidth, posY - halfHeight, 20);
                break;
            case BRICK_GOLD:
                g.drawImage(brickGoldImage, posX - halfWidth, posY - halfHeight, 20);
                break;
            default:
                break;
        }
    }
}

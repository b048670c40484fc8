/*
 * Holds one bonus pickup's position and kind, and draws it as a frame plus a per-kind icon, both
 * anchored top-left at (x, y). The first instance loads one icon per TYPE_ constant into the
 * shared bonusImages, plus the two frame images; later instances reuse them. A caller sets type
 * and active, then calls drawFrame and drawIcon.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BonusSprite {
    private static boolean firstLoad = true;
    private static Image bonusBImage;
    private static Image brickFallBonusImage;
    public int halfWidth = 0;
    public int halfHeight = 0;
    public int type = 0;
    public boolean active = false;
    public static final int TYPE_10 = 0;
    public static final int TYPE_50 = 1;
    public static final int TYPE_X2 = 2;
    public static final int TYPE_LIVE = 3;
    public static final int TYPE_TORNADO = 4;
    public static final int TYPE_X3 = 5;
    public static final int TYPE_ANY = 6;
    public static final int TYPE_M100 = 7;
    public static final int TYPE_PAD = 8;
    public static final int TYPE_BALLS = 9;
    public static final int TYPE_BILL = 10;
    public static final int TYPE_NEXT_LEVEL = 11;
    public static final int TYPE_BRICK_FALL = 12;
    public static final int TYPE_BRICK_FALL1 = 13;
    public static final int TYPE_G10 = 14;
    public static final int TYPE_G50 = 15;
    /**
     * Indexed by type: the addElement order in the constructor matches the TYPE_ values 0 to 15,
     * so a new kind needs its constant and its image at the same position.
     */
    public static Vector bonusImages = new Vector(15, 1);
    public int x;
    public int y;

    public BonusSprite(int x, int y) {
        try {
            this.x = x;
            this.y = y;
            // Cleared before loading, so only the first instance runs these loads.
            if (firstLoad) {
                firstLoad = false;
                bonusImages.addElement(Image.createImage("/images/bonus_10.png"));
                bonusImages.addElement(Image.createImage("/images/bonus_50.png"));
                bonusImages.addElement(Image.createImage("/images/bonus_x2.png"));
                bonusImages.addElement(Image.createImage("/images/bonus_live.png"));
                bonusImages.addElement(Image.createImage("/images/bonus_tornado.png"));
                bonusImages.addElement(Image.createImage("/images/bonus_x3.png"));
                bonusImages.addElement(Image.createImage("/images/bonus_any.png"));
                bonusImages.addElement(Image.createImage("/images/bonus_m100.png"));
                bonusImages.addElement(Image.createImage("/images/bonus_pad.png"));
                bonusImages.addElement(Image.createImage("/images/bonus_balls.png"));
                bonusImages.addElement(Image.createImage("/images/bonus_bill.png"));
                bonusImages.addElement(Image.createImage("/images/bonus_next_level.png"));
                bonusImages.addElement(Image.createImage("/images/brick_fall.png"));
                bonusImages.addElement(Image.createImage("/images/brick_fall1.png"));
                bonusImages.addElement(Image.createImage("/images/bonus_g10.png"));
                bonusImages.addElement(Image.createImage("/images/bonus_g50.png"));
                bonusBImage = Image.createImage("/images/bonus_b.png");
                brickFallBonusImage = Image.createImage("/images/bonus_brick_fall.png");
            }

            // Every instance takes its half sizes from the TYPE_10 icon, whatever its own type. If
            // that icon never loaded, elementAt throws, the catch swallows it and both stay 0.
            this.halfWidth = ((Image)bonusImages.elementAt(0)).getWidth() / 2;
            this.halfHeight = ((Image)bonusImages.elementAt(0)).getHeight() / 2;
        } catch (Exception e) {
        }

    }

    public void drawFrame(Graphics graphics) {
        // Both brick-fall kinds use their own frame image; every other kind uses the shared
        // bonus_b frame.
        if (this.type != TYPE_BRICK_FALL && this.type != TYPE_BRICK_FALL1) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so (x, y) is the image's top-left corner.
            graphics.drawImage(bonusBImage, this.x, this.y, 20);
        } else {
            graphics.drawImage(brickFallBonusImage, this.x, this.y, 20);
        }

    }

    /**
     * type must be 0 to 15, or elementAt throws ArrayIndexOutOfBoundsException.
     */
    public void drawIcon(Graphics graphics) {
        graphics.drawImage((Image)bonusImages.elementAt(this.type), this.x, this.y, 20);
    }
}

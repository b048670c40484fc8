/*
 * Animates a sprite that rises up the screen and an explosion drawn around the same point, sharing
 * images loaded by the first instance. A caller sets x, y and either flying or frameIndex, then
 * calls draw each frame. draw erases the bill, moves it through update, draws one of two
 * alternating frames, and counts the explosion index down to -1. clearArea blanks the explosion
 * square while an index is still pending.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BillSprite {
    /**
     * Set before loading, so only the first construction tries the loads.
     */
    private static boolean assetsLoaded = false;
    private static Image billFrameA;
    private static Image billFrameB;
    public static int halfWidth;
    public static int halfHeight;
    /**
     * Added from exp6 down, so frameIndex n draws element n-1: n = 6 gives exp1 and n = 1 gives
     * exp6.
     */
    private static Vector explosionFrames = new Vector(6);
    public boolean flying = false;
    public byte frameIndex = -1;
    public int x;
    public int y;
    private boolean erasePending = false;
    private boolean flipFrame = false;

    public BillSprite() {
        if (!assetsLoaded) {
            assetsLoaded = true;

            try {
                billFrameA = Image.createImage("/images/bill1.png");
                billFrameB = Image.createImage("/images/bill2.png");
                halfWidth = billFrameA.getWidth() / 2;
                halfHeight = billFrameA.getHeight() / 2;
                explosionFrames.addElement(Image.createImage("/images/exp6.png"));
                explosionFrames.addElement(Image.createImage("/images/exp5.png"));
                explosionFrames.addElement(Image.createImage("/images/exp4.png"));
                explosionFrames.addElement(Image.createImage("/images/exp3.png"));
                explosionFrames.addElement(Image.createImage("/images/exp2.png"));
                explosionFrames.addElement(Image.createImage("/images/exp1.png"));
            } catch (Exception e) {
            }
        }

    }

    /**
     * While flying, moves up 2 px per call. Below y = 3 it stops, cancels the explosion frames
     * and schedules one erase.
     */
    public void update() {
        if (this.flying) {
            this.y -= 2;
            if (this.y < 3) {
                this.frameIndex = -1;
                this.flying = false;
                this.erasePending = true;
            }
        }

    }

    public void clearArea(Graphics graphics) {
        if (this.frameIndex >= 0) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(this.x - 10, this.y - 10, 21, 21);
        }

    }

    public void draw(Graphics graphics) {
        if (this.flying) {
            graphics.setColor(0, 0, 0);
            // Erases a fixed 5 by 9 box at the old position before update moves y up 2 px.
            graphics.fillRect(this.x - halfWidth, this.y - halfHeight, 5, 9);
            this.update();
            if (this.flipFrame) {
                graphics.drawImage(billFrameA, this.x - halfWidth, this.y - halfHeight, 20);
            } else {
                graphics.drawImage(billFrameB, this.x - halfWidth, this.y - halfHeight, 20);
            }

            this.flipFrame = !this.flipFrame;
        }

        // Set by update in this same call once y drops below 3, so the frame just drawn is blanked
        // at once: from y = 4 the bill moves to 2, is drawn, then erased.
        if (this.erasePending) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(this.x - halfWidth, this.y - halfHeight, 5, 9);
            this.erasePending = false;
        }

        if (this.frameIndex >= 0) {
            if (this.frameIndex > 0) {
                graphics.drawImage((Image)explosionFrames.elementAt(this.frameIndex - 1), this.x - 10, this.y - 10, 20);
            }

            // At frameIndex 0 nothing is drawn; reaching -1 ends the explosion and stops
            // clearArea.
            --this.frameIndex;
        }

    }
}

/*
 * Runs a level editor over the shared board, and can also fill the board with a seeded,
 * mirror-symmetric pattern. loadLevel resets the board and either creates or reads record 7 of the
 * HighScores record store. handleKey moves the cursor, cycles the brick kind, clears or saves the
 * layout and remembers the key. paint then draws from that state, and it is paint, not handleKey,
 * that stamps a brick when the last key was FIRE.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Level editor. Cells live in board.cells column-major, with index = column * Board.rows +
 * row.
 */
public class BrickField {
    private int width;
    private int height;
    private Playfield playfield;
    private Image brickTextImage;
    private Image brickLevelImage;
    /**
     * Public and static; paint redraws the border and every brick only while it is true, then
     * clears it.
     */
    public static boolean redrawNeeded = true;
    private int cursorColumn = 0;
    private int cursorRow = 0;
    /**
     * Previous cursor cell, set by handleKey so paint can erase the old cursor box before drawing
     * the new one.
     */
    private int lastColumn = 0;
    private int lastRow = 0;
    /**
     * Despite the name, arrow keys clear it; only a kind change, a GAME_C reset or loadLevel sets
     * it, and paint then redraws the kind preview and label.
     */
    private boolean cursorMoved = true;
    private int selectedType = 0;
    /**
     * Selectable kinds, wrapped in IntHolder because Vector holds objects; selectedType indexes
     * it, and the last entry is kind 0.
     */
    private Vector brickTypes = new Vector(8, 1);
    private Brick brickSprite;
    /**
     * Stays set across paints, so after FIRE every paint restamps the same cell until another key
     * arrives.
     */
    private int lastKey;
    private static RecordStore scoreStore;

    public BrickField(int width, int height, Playfield playfield) {
        try {
            this.width = width;
            this.height = height;
            this.playfield = playfield;
            this.brickSprite = new Brick(this.playfield.board);
            this.brickTextImage = Image.createImage("/images/brick_text.png");
            this.brickLevelImage = Image.createImage("/images/brick_level.png");
            this.brickTypes.addElement(new IntHolder(Brick.BRICK_1));
            this.brickTypes.addElement(new IntHolder(Brick.BRICK_2));
            this.brickTypes.addElement(new IntHolder(Brick.BRICK_3));
            this.brickTypes.addElement(new IntHolder(Brick.BRICK_4));
            this.brickTypes.addElement(new IntHolder(Brick.BRICK_DOUBLE1));
            this.brickTypes.addElement(new IntHolder(Brick.BRICK_DOUBLE2));
            this.brickTypes.addElement(new IntHolder(Brick.BRICK_FALL));
            this.brickTypes.addElement(new IntHolder(Brick.BRICK_FALL1));
            this.brickTypes.addElement(new IntHolder(Brick.BRICK_WALL));
            this.brickTypes.addElement(new IntHolder(0));
        } catch (Exception e) {
        }

    }

    public void loadLevel() {
        this.playfield.board.reset();
        redrawNeeded = true;
        this.cursorMoved = true;
        this.cursorColumn = 0;
        this.cursorRow = 0;
        this.lastColumn = 0;
        this.lastRow = 0;

        try {
            // Creates the store if absent. With exactly six records a blank level is added, which
            // gets ID 7 when none were deleted, since RMS IDs start at 1 and rise by one.
            // Otherwise record 7 is read; if it does not exist, the InvalidRecordIDException (a
            // RecordStoreException) leaves the board as reset left it.
            scoreStore = RecordStore.openRecordStore("HighScores", true);
            if (scoreStore.getNumRecords() == 6) {
                byte[] emptyLevel = new byte[Board.columns * Board.rows];
                scoreStore.addRecord(emptyLevel, 0, emptyLevel.length);
            } else {
                byte[] record = scoreStore.getRecord(7);
                if (record != null) {
                    try {
                        // Byte i goes to cell i, the same column-major order GAME_D saves in; a
                        // record longer than the board throws in elementAt, and the inner catch
                        // ends the copy.
                        for(int i = 0; i < record.length; ++i) {
                            byte type = record[i];
                            ((Brick)this.playfield.board.cells.elementAt(i)).setType(type);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (RecordStoreException e) {
        }

    }

    public void paint(Graphics graphics) {
        // Full redraw: clears the screen, draws a two-tone border above a 14 px bottom strip
        // holding the brick_text label, then paints the active bricks from last cell to first.
        if (redrawNeeded) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, this.width, this.height);
            graphics.setColor(5, 15, 30);
            graphics.drawLine(1, 1, 1, this.height - 15);
            graphics.drawLine(1, this.height - 15, this.width - 1, this.height - 15);
            graphics.drawLine(this.width - 1, this.height - 15, this.width - 1, 1);
            graphics.drawLine(this.width - 1, 1, 1, 1);
            graphics.setColor(8, 23, 52);
            graphics.drawLine(0, 0, 0, this.height - 16);
            graphics.drawLine(0, this.height - 16, this.width - 2, this.height - 16);
            graphics.drawLine(this.width - 2, this.height - 16, this.width - 2, 0);
            graphics.drawLine(this.width - 2, 0, 0, 0);
            graphics.drawImage(this.brickTextImage, 0, this.height - 14, 20);

            for(int index = this.playfield.board.cells.size(); index > 0; --index) {
                Brick brick = (Brick)this.playfield.board.cells.elementAt(index - 1);
                if (brick.active) {
                    brick.paint(graphics);
                }
            }

            redrawNeeded = false;
        }

        int type = ((IntHolder)this.brickTypes.elementAt(this.selectedType)).value;
        // Preview of the selected kind at (35, height - 8), then the label. brickLevelImage moves
        // up 14 px per kind inside a 64 by 14 clip, so for selectedType 2 its top is at height -
        // 40 and rows 26 to 39 show. The clip is then reset to the full screen.
        if (this.cursorMoved) {
            this.brickSprite.type = type;
            this.brickSprite.posX = 35;
            this.brickSprite.posY = this.height - 8;
            this.brickSprite.paint(graphics);
            this.cursorMoved = false;
            graphics.setClip(this.width - 64, this.height - 14, 64, 14);
            graphics.drawImage(this.brickLevelImage, this.width - 64, this.height - 12 - this.selectedType * 14, 20);
            graphics.setClip(0, 0, this.width, this.height);
        }

        if (this.lastKey == Canvas.FIRE) {
            this.brickSprite.type = type;
            // Cell to pixel: each step is the brick1 image size plus a 1 px gap, counted from
            // Board.offsetX and y = 10; the cursor boxes below use the same formula.
            this.brickSprite.posX = Board.offsetX + this.cursorColumn * (Brick.brick1Image.getWidth() + 1);
            this.brickSprite.posY = 10 + this.cursorRow * (Brick.brick1Image.getHeight() + 1);
            this.brickSprite.paint(graphics);
            ((Brick)this.playfield.board.cells.elementAt(this.cursorColumn * Board.rows + this.cursorRow)).setType(type);
        }

        graphics.setColor(0, 0, 0);
        // A black box over the previous cell erases the old cursor, then a green outline (drawRect
        // 10 by 6, so 11 by 7 px) marks the current cell, offset by the brick's half size plus 1.
        graphics.drawRect(Board.offsetX + this.lastColumn * (Brick.brick1Image.getWidth() + 1) - Brick.halfWidth - 1, 10 + this.lastRow * (Brick.brick1Image.getHeight() + 1) - Brick.halfHeight - 1, 10, 6);
        graphics.setColor(0, 255, 0);
        graphics.drawRect(Board.offsetX + this.cursorColumn * (Brick.brick1Image.getWidth() + 1) - Brick.halfWidth - 1, 10 + this.cursorRow * (Brick.brick1Image.getHeight() + 1) - Brick.halfHeight - 1, 10, 6);
    }

    public void generateLevel(int level) {
        Random random;
        // Fixed seeds make each layout repeatable: level 1 uses 19, any other value 50. Each
        // nextInt call shifts all later ones, so reordering any draw below changes both layouts.
        switch(level) {
            case 1:
                random = new Random(19L);
                break;
            default:
                random = new Random(50L);
        }

        int halfColumns;
        // Rejection loop leaving halfColumns in [columns/3, columns/2); it can end only when
        // columns/2 exceeds columns/3, which holds for 4 or more columns. Staying below columns/2
        // also keeps the farthest mirrored column, 2 * halfColumns + columnOffset, on the board.
        for(halfColumns = Math.abs(random.nextInt()) % (Board.columns / 2); halfColumns < Board.columns / 3; halfColumns = Math.abs(random.nextInt()) % (Board.columns / 2)) {
        }

        // Centres the pattern: with 12 columns and halfColumns 5, columnOffset is 1 and the
        // pattern spans columns 1 to 11.
        int columnOffset = (Board.columns - halfColumns * 2) / 2;

        int halfRows;
        for(halfRows = Math.abs(random.nextInt()) % (Board.rows / 2); halfRows < Board.rows / 3; halfRows = Math.abs(random.nextInt()) % (Board.rows / 2)) {
        }

        int rowOffset = (Board.rows - halfRows * 2) / 2;
        int placements = Math.abs(random.nextInt()) % (halfColumns * halfRows);

        int spare;
        // spare lies in [20% of the quadrant area, half of it), and the loop below re-rolls
        // placements until it is at least area - spare. With a 5 by 4 quadrant (area 20), spare 6
        // gives 14 to 19 placements; repeats on one cell can leave fewer distinct bricks.
        for(spare = Math.abs(random.nextInt()) % (halfColumns * halfRows / 2); spare < halfColumns * halfRows * 20 / 100; spare = Math.abs(random.nextInt()) % (halfColumns * halfRows / 2)) {
        }

        while(placements < halfColumns * halfRows - spare) {
            placements = Math.abs(random.nextInt()) % (halfColumns * halfRows);
        }

        for(int n = 0; n < placements; ++n) {
            int column = Math.abs(random.nextInt()) % halfColumns;
            int row = Math.abs(random.nextInt()) % halfRows;
            Brick brick = (Brick)this.playfield.board.cells.elementAt((column + columnOffset) * Board.rows + row + rowOffset);
            // The remainder lies in -8..8 and its absolute value spreads evenly over 0..8, so type
            // is 1 to 9, each about a ninth of the time; 1 to 4 pass through unchanged and 5 to 9
            // map to named kinds.
            int type = Math.abs(random.nextInt() % 9) + 1;
            switch(type) {
                case 5:
                    type = Brick.BRICK_DOUBLE1;
                    break;
                case 6:
                    type = Brick.BRICK_DOUBLE2;
                    break;
                case 7:
                    type = Brick.BRICK_FALL;
                    break;
                case 8:
                    type = Brick.BRICK_FALL1;
                    break;
                case 9:
                    type = Brick.BRICK_GOLD;
            }

            brick.setType(type);
            // Mirrored columns start at halfColumns + 1, so this branch is what fills the centre
            // column, at this row and at its mirrored row.
            if (column == halfColumns - 1) {
                ((Brick)this.playfield.board.cells.elementAt((column + columnOffset + 1) * Board.rows + row + rowOffset)).setType(type);
                ((Brick)this.playfield.board.cells.elementAt((column + columnOffset + 1) * Board.rows + (2 * halfRows - row + rowOffset))).setType(type);
            }

            // Likewise this fills the centre row at this column and at its mirror; the exact
            // centre cell is written by neither branch.
            if (row == halfRows - 1) {
                ((Brick)this.playfield.board.cells.elementAt((column + columnOffset) * Board.rows + row + rowOffset + 1)).setType(type);
                ((Brick)this.playfield.board.cells.elementAt((2 * halfColumns - column + columnOffset) * Board.rows + row + rowOffset + 1)).setType(type);
            }

            // mirror the brick into the other three quadrants
            ((Brick)this.playfield.board.cells.elementAt((2 * halfColumns - column + columnOffset) * Board.rows + row + rowOffset)).setType(type);
            ((Brick)this.playfield.board.cells.elementAt((column + columnOffset) * Board.rows + (2 * halfRows - row + rowOffset))).setType(type);
            ((Brick)this.playfield.board.cells.elementAt((2 * halfColumns - column + columnOffset) * Board.rows + (2 * halfRows - row + rowOffset))).setType(type);
        }

    }

    public boolean handleKey(int key) {
        // Records the cell paint will erase and the key paint will act on.
        this.lastColumn = this.cursorColumn;
        this.lastRow = this.cursorRow;
        this.lastKey = key;
        this.cursorMoved = false;
        switch(key) {
            case Canvas.UP:
                --this.cursorRow;
                break;
            case Canvas.LEFT:
                --this.cursorColumn;
                break;
            case Canvas.RIGHT:
                ++this.cursorColumn;
                break;
            case Canvas.DOWN:
                ++this.cursorRow;
                break;
            case Canvas.GAME_A:
                --this.selectedType;
                this.cursorMoved = true;
                break;
            case Canvas.GAME_B:
                ++this.selectedType;
                this.cursorMoved = true;
                break;
            case Canvas.GAME_C:
                this.playfield.board.reset();
                redrawNeeded = true;
                this.cursorMoved = true;
                break;
            case Canvas.GAME_D:
                // Saving needs Brick.brickCount above 0. Each cell's type is cast to a byte in
                // cells order and written over record 7, and true is returned whether or not the
                // write succeeds.
                if (Brick.brickCount > 0) {
                    try {
                        byte[] record = new byte[Board.columns * Board.rows];

                        for(int i = 0; i < this.playfield.board.cells.size(); ++i) {
                            record[i] = (byte)((Brick)this.playfield.board.cells.elementAt(i)).type;
                        }

                        scoreStore.setRecord(7, record, 0, record.length);
                        return true;
                    } catch (Exception e) {
                    }
                    return true;
                }
                break;
        }

        // Kind, column and row all wrap: stepping left from column 0 lands on Board.columns - 1,
        // and stepping past the last column returns to 0.
        if (this.selectedType < 0) {
            this.selectedType = this.brickTypes.size() - 1;
        }

        if (this.selectedType > this.brickTypes.size() - 1) {
            this.selectedType = 0;
        }

        if (this.cursorColumn < 0) {
            this.cursorColumn = Board.columns - 1;
        }

        if (this.cursorColumn > Board.columns - 1) {
            this.cursorColumn = 0;
        }

        if (this.cursorRow < 0) {
            this.cursorRow = Board.rows - 1;
        }

        if (this.cursorRow > Board.rows - 1) {
            this.cursorRow = 0;
        }

        return false;
    }
}

/*
 * Drives the menu screens as a state machine keyed by the integer state. handleKey updates state
 * and the cursor from Canvas game-action codes, and paint draws whatever screen the current state
 * names. The main menu (10) opens state 10 plus the chosen item, the menu in state 11 opens 110
 * plus its item, and most sub-screens return to 10 on FIRE. A true result from handleKey hands
 * control to the caller: for the sixth main item, after the level selector in 111, or in 112 once
 * a fresh board is generated.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas {
    private Playfield playfield;
    private Image menuImage;
    private Image gameImage;
    private Image levelSelectImage;
    private Image aboutImage;
    private int screenWidth;
    private int screenHeight;
    /**
     * 10 is the main menu and 10 + n its item n; 110 + n is item n of the menu shown in state 11.
     */
    public int state = 10;
    public int levelIndex = 0;
    private ScoreDisplay digits;
    /**
     * Static, so the level editor and score table built by the constructor are reachable without
     * this object.
     */
    public static HighScores highScores;
    private HelpScreen helpScreen;
    public static BrickField brickField;
    boolean redrawOptions = false;
    int optionsX;
    int optionsY;
    /**
     * 1-based cursor shared by both menus: 1 to 6 in state 10, 1 to 4 in state 11.
     */
    public int menuIndex = 1;
    private int unusedTicks = 0;
    private boolean demoPlaying = false;

    public GameCanvas(int width, int height, Playfield playfield) {
        try {
            this.screenWidth = width;
            this.screenHeight = height;
            this.playfield = playfield;
            this.digits = new ScoreDisplay(this.screenWidth, this.screenHeight);
            this.helpScreen = new HelpScreen(this.screenWidth, this.screenHeight);
            // An exception from either menu image skips the remaining steps, so brickField and
            // highScores are created only after both images load.
            this.menuImage = Image.createImage("/images/menu.png");
            this.gameImage = Image.createImage("/images/game.png");
            brickField = new BrickField(this.screenWidth, this.screenHeight, this.playfield);
            highScores = new HighScores(this.screenWidth, this.screenHeight);
            highScores.load();
        } catch (Exception e) {
        }

    }

    /**
     * Each screen but options repaints from scratch on every call.
     */
    public void paint(Graphics graphics) {
        try {
            int left;
            int top;
            switch (this.state) {
                case 10:
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                    left = (this.screenWidth - this.menuImage.getWidth()) / 2;
                    top = (this.screenHeight - this.menuImage.getHeight()) / 2;
                    graphics.drawImage(this.menuImage, left, top, 20);
                    graphics.setColor(255, 255, 0);
                    // The bracket around item menuIndex spans y from top + 9 + (menuIndex - 1) *
                    // 18 to top + 9 + menuIndex * 18, with 3 px corner strokes 20 px in from each
                    // side; menuIndex 2 spans top + 27 to top + 45.
                    graphics.drawLine(left + 20, top + 9 + this.menuIndex * 18 - 18, left + 23, top + 9 + this.menuIndex * 18 - 18);
                    graphics.drawLine(left + this.menuImage.getWidth() - 20, top + 9 + this.menuIndex * 18 - 18, left + this.menuImage.getWidth() - 23, top + 9 + this.menuIndex * 18 - 18);
                    graphics.drawLine(left + 20, top + 9 + this.menuIndex * 18 - 18, left + 20, top + 9 + this.menuIndex * 18 - 15);
                    graphics.drawLine(left + this.menuImage.getWidth() - 20, top + 9 + this.menuIndex * 18 - 18, left + this.menuImage.getWidth() - 20, top + 9 + this.menuIndex * 18 - 15);
                    graphics.drawLine(left + 20, top + 9 + this.menuIndex * 18, left + 23, top + 9 + this.menuIndex * 18);
                    graphics.drawLine(left + this.menuImage.getWidth() - 20, top + 9 + this.menuIndex * 18, left + this.menuImage.getWidth() - 23, top + 9 + this.menuIndex * 18);
                    graphics.drawLine(left + 20, top + 9 + this.menuIndex * 18, left + 20, top + 9 + this.menuIndex * 18 - 3);
                    graphics.drawLine(left + this.menuImage.getWidth() - 20, top + 9 + this.menuIndex * 18, left + this.menuImage.getWidth() - 20, top + 9 + this.menuIndex * 18 - 3);
                    return;
                case 11:
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                    // Centred using menuImage's size, so gameImage sits where the main menu does
                    // and the bracket is drawn exactly as in state 10.
                    left = (this.screenWidth - this.menuImage.getWidth()) / 2;
                    top = (this.screenHeight - this.menuImage.getHeight()) / 2;
                    graphics.drawImage(this.gameImage, left, top, 20);
                    graphics.setColor(255, 255, 0);
                    graphics.drawLine(left + 20, top + 9 + this.menuIndex * 18 - 18, left + 23, top + 9 + this.menuIndex * 18 - 18);
                    graphics.drawLine(left + this.menuImage.getWidth() - 20, top + 9 + this.menuIndex * 18 - 18, left + this.menuImage.getWidth() - 23, top + 9 + this.menuIndex * 18 - 18);
                    graphics.drawLine(left + 20, top + 9 + this.menuIndex * 18 - 18, left + 20, top + 9 + this.menuIndex * 18 - 15);
                    graphics.drawLine(left + this.menuImage.getWidth() - 20, top + 9 + this.menuIndex * 18 - 18, left + this.menuImage.getWidth() - 20, top + 9 + this.menuIndex * 18 - 15);
                    graphics.drawLine(left + 20, top + 9 + this.menuIndex * 18, left + 23, top + 9 + this.menuIndex * 18);
                    graphics.drawLine(left + this.menuImage.getWidth() - 20, top + 9 + this.menuIndex * 18, left + this.menuImage.getWidth() - 23, top + 9 + this.menuIndex * 18);
                    graphics.drawLine(left + 20, top + 9 + this.menuIndex * 18, left + 20, top + 9 + this.menuIndex * 18 - 3);
                    graphics.drawLine(left + this.menuImage.getWidth() - 20, top + 9 + this.menuIndex * 18, left + this.menuImage.getWidth() - 20, top + 9 + this.menuIndex * 18 - 3);
                    return;
                case 12:
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                    highScores.drawScores(graphics);
                    return;
                case 13:
                    // redrawOptions is set when the options screen is entered from the menu. The
                    // background is drawn once, and later paints only redraw the digit.
                    if (this.redrawOptions) {
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                        this.redrawOptions = false;

                        try {
                            Image optionsImage = Image.createImage("/images/options.png");
                            this.optionsX = (this.screenWidth - optionsImage.getWidth()) / 2;
                            this.optionsY = (this.screenHeight - optionsImage.getHeight()) / 2;
                            // Only optionsY is clamped, so the top of an image taller than the
                            // screen stays visible.
                            if (this.optionsY < 0) {
                                this.optionsY = 0;
                            }

                            graphics.drawImage(optionsImage, this.optionsX, this.optionsY, 20);
                        } catch (Exception e) {
                        }
                    }

                    // Filling the 12 by 16 digit cell first overwrites the previous speed without
                    // redrawing the background.
                    graphics.setColor(0, 0, 30);
                    graphics.fillRect(this.optionsX + 94, this.optionsY + 57, 12, 16);
                    // speed is kept in 1..9 by handleKey.
                    this.digits.drawNumber(graphics, this.optionsX + 94, this.optionsY + 57, HighScores.speed, 1, 2, 30);
                    return;
                case 14:
                    this.helpScreen.paint(graphics);
                    return;
                case 15:
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                    // about.png is loaded again on every paint of this state.
                    this.aboutImage = Image.createImage("/images/about.png");
                    left = (this.screenWidth - this.aboutImage.getWidth()) / 2;
                    top = (this.screenHeight - this.aboutImage.getHeight()) / 2;
                    graphics.drawImage(this.aboutImage, left, top, 20);
                    return;
                case 111:
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                    Image demoImage;
                    // demoPlaying is false on entry and set by FIRE in handleKey, so this shows
                    // the demo image first and then the level selector with levelIndex + 1.
                    if (!this.demoPlaying) {
                        demoImage = Image.createImage("/images/demo.png");
                        graphics.drawImage(demoImage, (this.screenWidth - demoImage.getWidth()) / 2, (this.screenHeight - demoImage.getHeight()) / 2, 20);
                    } else {
                        this.levelSelectImage = Image.createImage("/images/level_select.png");
                        left = (this.screenWidth - this.levelSelectImage.getWidth()) / 2;
                        top = (this.screenHeight - this.levelSelectImage.getHeight()) / 2;
                        graphics.drawImage(this.levelSelectImage, left, top, 20);
                        this.digits.drawNumber(graphics, left + 88, top + 57, this.levelIndex + 1, 2, 2, 30);
                    }

                    return;
                // 112 draws the demo image, then falls through to the same drawing after the
                // switch, as 113 does; a failed image load ends the paint in the outer catch.
                case 112:
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                    demoImage = Image.createImage("/images/demo.png");
                    graphics.drawImage(demoImage, (this.screenWidth - demoImage.getWidth()) / 2, (this.screenHeight - demoImage.getHeight()) / 2, 20);
                    break;
                case 113:
                    break;
                default:
                    return;
            }

            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            Image demoImage = Image.createImage("/images/demo.png");
            graphics.drawImage(demoImage, (this.screenWidth - demoImage.getWidth()) / 2, (this.screenHeight - demoImage.getHeight()) / 2, 20);
        } catch (Exception e) {
        }
    }

    public boolean handleKey(int key) {
        switch (this.state) {
            case 10:
                // Keys are Canvas game actions: 1 UP, 6 DOWN, 2 LEFT, 5 RIGHT, 8 FIRE. UP and DOWN
                // move menuIndex, wrapping between 1 and 6.
                if (1 == key) {
                    --this.menuIndex;
                }

                if (6 == key) {
                    ++this.menuIndex;
                }

                if (this.menuIndex > 6) {
                    this.menuIndex = 1;
                }

                if (this.menuIndex < 1) {
                    this.menuIndex = 6;
                }

                if (8 == key) {
                    // FIRE on item n opens state 10 + n: options will redraw their background,
                    // help starts at page 0, and item 6 returns true with state left at 16.
                    this.state = 10 + this.menuIndex;
                    switch (this.state) {
                        case 12:
                            break;
                        case 13:
                            this.redrawOptions = true;
                            break;
                        case 14:
                            this.helpScreen.helpPage = 0;
                            break;
                        case 15:
                            break;
                        case 16:
                            return true;
                        default:
                            break;
                    }
                }
                break;
            case 11:
                if (1 == key) {
                    --this.menuIndex;
                }

                if (6 == key) {
                    ++this.menuIndex;
                }

                if (this.menuIndex > 4) {
                    this.menuIndex = 1;
                }

                if (this.menuIndex < 1) {
                    this.menuIndex = 4;
                }

                if (8 == key) {
                    // FIRE opens 110 + menuIndex; item 4 goes straight back to the main menu with
                    // the cursor on item 1.
                    this.state = 110 + this.menuIndex;
                    if (this.state == 114) {
                        this.menuIndex = 1;
                        this.state = 10;
                    }
                }
                break;
            case 12:
                if (8 == key) {
                    this.state = 10;
                }
                break;
            case 13:
                if (2 == key) {
                    // LEFT and RIGHT step the speed, wrapping within 1 to 9.
                    --HighScores.speed;
                }

                if (5 == key) {
                    ++HighScores.speed;
                }

                if (HighScores.speed < 1) {
                    HighScores.speed = 9;
                }

                if (HighScores.speed > 9) {
                    HighScores.speed = 1;
                }

                if (8 == key) {
                    this.state = 10;
                    // FIRE stores the speed as a one-byte record 6 in HighScores.recordStore and
                    // returns to the main menu; false is returned whether or not the write works.
                    byte[] record = new byte[]{HighScores.speed};

                    try {
                        HighScores.recordStore.setRecord(6, record, 0, record.length);
                    } catch (Exception e) {
                        return false;
                    }
                    break;
                }
                break;
            case 14:
                if (8 == key) {
                    // Help has two pages: FIRE on page 0 shows page 1, and FIRE on page 1 returns
                    // to the main menu.
                    ++this.helpScreen.helpPage;
                    if (this.helpScreen.helpPage == 2) {
                        this.state = 10;
                    }
                }
                break;
            case 15:
                if (8 == key) {
                    this.state = 10;
                }
                break;
            case 110:
            default:
                break;
            case 111:
                // The first FIRE switches from the demo image to the level selector.
                if (!this.demoPlaying) {
                    if (8 == key) {
                        this.demoPlaying = true;
                    }
                    break;
                }

                if (2 == key) {
                    --this.levelIndex;
                }

                if (5 == key) {
                    ++this.levelIndex;
                }

                // Both clamps pin levelIndex to 0, so the selector always shows 1.
                if (this.levelIndex > 0) {
                    this.levelIndex = 0;
                }

                if (this.levelIndex < 0) {
                    this.levelIndex = 0;
                }

                // FIRE clears demoPlaying and returns true while state stays 111, leaving the next
                // step to the caller.
                if (8 == key) {
                    this.demoPlaying = false;
                    return true;
                }
                break;
            case 112:
                // Any key here, not only FIRE, reloads high scores, resets the board, generates
                // the seed-19 layout and returns true.
                highScores.load();
                this.playfield.board.reset();
                brickField.generateLevel(1);
                return true;
            case 113:
                // FIRE returns to the menu of state 11.
                if (8 == key) {
                    this.state = 11;
                }
        }

        return false;
    }
}

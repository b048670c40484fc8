import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts ArkanoidMIDlet once per test JVM in MicroEmulator's headless host, as the host does, and
 * plays it by its keys through the host's display. Surefire gives each test class its own JVM.
 */
public abstract class HostedGame {
    static ArkanoidMIDlet midlet;
    static ArkanoidCanvas game;
    static DisplayAccess display;
    static boolean logoShown;

    @BeforeClass
    public static void startMidlet() throws Exception {
        // Watches the display from before the host starts, so the logo is seen while startApp runs.
        Thread watcher = new Thread() {
            public void run() {
                long end = System.currentTimeMillis() + 20000;
                while (!(current() instanceof ArkanoidCanvas) && System.currentTimeMillis() < end) {
                    logoShown |= current() instanceof ArkanoidMIDlet.LogoScreen;
                    Thread.yield();
                }
            }
        };
        watcher.start();
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "ArkanoidMIDlet"});
        midlet = (ArkanoidMIDlet) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        watcher.join();
        game = (ArkanoidCanvas) display.getCurrent();
    }

    private static Displayable current() {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        return access == null || access.getDisplayAccess() == null ? null : access.getDisplayAccess().getCurrent();
    }

    /** Every test starts on the main menu, whatever the last one left. */
    @Before
    public void backToMenu() throws Exception {
        game.gameLoop.keyHeld = false;
        BallCluster.shooting = false;
        field().paddle.placeBall();
        game.showingStatistics = false;
        game.showingExchange = false;
        game.inMenu = true;
        game.mainMenu.state = 10;
        game.mainMenu.menuIndex = 1;
        Playfield.activeBonus = 0;
        // A paint of play begun before these lines may still run; the host's event thread, which
        // paints, takes this call only after it.
        AtomicBoolean painted = new AtomicBoolean();
        Display.getDisplay(midlet).callSerially(() -> painted.set(true));
        await("the host's paint", painted::get);
    }

    static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(2);
        }
    }

    static void press(int action) {
        display.keyPressed(game.getKeyCode(action));
        display.keyReleased(game.getKeyCode(action));
    }

    /** Holds a key until the game loop has acted on it, as a player holds it for some frames. */
    static void hold(int action, String what, BooleanSupplier done) throws InterruptedException {
        display.keyPressed(game.getKeyCode(action));
        await(what, done);
        display.keyReleased(game.getKeyCode(action));
    }

    static Playfield field() {
        return game.gameField;
    }

    static Brick brick(int column, int row) {
        return (Brick) field().board.cells.elementAt(column * Board.rows + row);
    }

    /** Leaves only the given bricks, with the given types, and a type-1 brick in the top corner. */
    static void bricks(int[][] columnRowType) {
        for (int i = 0; i < field().board.cells.size(); i++) {
            ((Brick) field().board.cells.elementAt(i)).setType(0);
        }
        brick(0, 0).setType(1);
        for (int i = 0; i < columnRowType.length; i++) {
            brick(columnRowType[i][0], columnRowType[i][1]).setType(columnRowType[i][2]);
        }
    }

    static void startClassic() throws InterruptedException {
        press(Canvas.FIRE);
        press(Canvas.FIRE);
        press(Canvas.FIRE);
        press(Canvas.FIRE);
        await("classic play", () -> !game.inMenu);
    }

    static void startExtended() throws InterruptedException {
        press(Canvas.FIRE);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        press(Canvas.FIRE);
        await("extended play", () -> !game.inMenu);
    }

    /** Holds FIRE until the frame after the launch, as the launch frame goes on after shooting is set. */
    static void launch() throws InterruptedException {
        display.keyPressed(game.getKeyCode(Canvas.FIRE));
        await("launch", () -> BallCluster.shooting);
        int frame = game.gameLoop.frameCount;
        await("the frame after the launch", () -> game.gameLoop.frameCount != frame);
        display.keyReleased(game.getKeyCode(Canvas.FIRE));
    }

    static void aim(int x, int y, int velX, int velY) {
        aim(field().paddle.balls.getFirst(), x, y, velX, velY);
    }

    /** Puts a ball at x, y with the given velocity; the fixed-point position first, as Ball.move reads it. */
    static void aim(Ball ball, int x, int y, int velX, int velY) {
        ball.velX = velX;
        ball.velY = velY;
        ball.fixedX = x * 100;
        ball.fixedY = y * 100;
        ball.x = x;
        ball.y = y;
    }

    /** Sends the ball up into the brick from just below it. */
    static void hit(Brick target) {
        aim(target.posX, target.posY + 8, 0, -100);
    }

    /** Clears the field down to one type-1 brick and breaks it with the ball. */
    static void winLevel() throws InterruptedException {
        bricks(new int[0][]);
        if (!BallCluster.shooting) {
            launch();
        }
        hit(brick(0, 0));
        await("level won", () -> field().levelWon);
    }

    static int[] storedScores() throws Exception {
        RecordStore store = RecordStore.openRecordStore("HighScores", false);
        int[] scores = new int[5];
        for (int i = 0; i < 5; i++) {
            scores[i] = new DataInputStream(new ByteArrayInputStream(store.getRecord(i + 1))).readInt();
        }
        return scores;
    }

    static boolean stored(int score) throws Exception {
        int[] scores = storedScores();
        for (int i = 0; i < scores.length; i++) {
            if (scores[i] == score) {
                return true;
            }
        }
        return false;
    }

    static int privateInt(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.getInt(owner);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Command exitCommand() throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        return (Command) ((Vector) commands.invoke(game)).elementAt(0);
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    /** Paints the canvas as the host would. */
    static Image screen() {
        Image screen = Image.createImage(game.getWidth(), game.getHeight());
        game.paint(screen.getGraphics());
        return screen;
    }

    static int screenPixel(int x, int y) {
        return pixel(screen(), x, y);
    }

    /** True when the screen shows the named placeholder image centred, as the screens draw it. */
    static boolean shows(String name) {
        Image image;
        try {
            image = Image.createImage("/images/" + name + ".png");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return screenPixel((game.getWidth() - image.getWidth()) / 2 + 1, (game.getHeight() - image.getHeight()) / 2 + 1)
                == pixel(image, 0, 0);
    }
}

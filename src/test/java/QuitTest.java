import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 7 through menu item 6; it ends the MIDlet, so it has a test JVM of its own. */
public class QuitTest extends HostedGame {

    @Test
    public void job07QuitItemEndsTheMidlet() throws Exception {
        press(Canvas.UP);
        press(Canvas.FIRE);
        await("MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}

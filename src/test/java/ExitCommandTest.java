import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 7 through the "exit" command, as the host's soft key sends it; a test JVM of its own. */
public class ExitCommandTest extends HostedGame {

    @Test
    public void job07ExitCommandEndsTheMidlet() throws Exception {
        display.commandAction(exitCommand(), game);
        await("MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}

/*
 * Shows a centred logo on a black screen as soon as the MIDlet is constructed, then swaps to the
 * game canvas on the first startApp. That first start also attaches the exit command and makes
 * this MIDlet its listener. Every startApp call, including a resume, forces a full board and field
 * redraw and sets the game paused. The exit command goes through destroyApp, which clears the
 * display and notifies the platform.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class ArkanoidMIDlet extends MIDlet implements CommandListener {

    private ArkanoidCanvas game;
    /**
     * Static and cleared after the first startApp, so later startApp calls reuse the canvas built
     * the first time.
     */
    static boolean firstStart = true;
    private Command exitCommand = new Command("exit", Command.EXIT, 99);

    public ArkanoidMIDlet() {
        
        LogoScreen logo = new LogoScreen(this);
        Display.getDisplay(this).setCurrent(logo);
        
    }

    public void startApp() {
        if (firstStart) {
            game = new ArkanoidCanvas(this);
            game.addCommand(exitCommand);
            game.setCommandListener(this);
        }
        
        // The four flag writes happen while holding the monitor of game.gameLoop, inside the same
        // lock as any code that synchronizes on that object.
        synchronized (game.gameLoop) {
        	game.gameField.board.markDirty();
        	game.gameField.board.dirty = true;
        	game.gameField.needsRedraw = true;
        	game.pauseGame = true;
		}
        
        // Only the first start switches the display away from the logo screen; a resume leaves the
        // current screen as it is.
        if (firstStart) {
            Display.getDisplay(this).setCurrent(game);
            firstStart = false;
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        System.gc();
        Display.getDisplay(this).setCurrent(null);
        notifyDestroyed();
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == exitCommand) {
            try {
                destroyApp(false);
                notifyDestroyed();
            } catch (Exception e) {
            }
        }
    }

    public static class LogoScreen extends Canvas {

    	private Image logo;
        private final ArkanoidMIDlet midlet;
        int width, height;

        public void paint(Graphics g) {
        	g.setColor(0, 0, 0);
            g.fillRect(0, 0, width, height);
        	// Centering example: a 176 px wide screen and a 120 px logo give x = (176 - 120) / 2 =
        	// 28.
        	g.drawImage(logo, (width - logo.getWidth()) / 2, (height - logo.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }

        public LogoScreen(ArkanoidMIDlet midlet) {
            this.midlet = midlet;
            try {
				logo = Image.createImage("/images/logo.png");
				// The screen size is read once, here, and paint keeps using these values.
				width = this.getWidth();
				height = this.getHeight();
			} catch (Exception e) {}
            
        }
    }

}

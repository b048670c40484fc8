/*
 * Switches drawing and key input between the main menu, the game screen and two overlay screens
 * that all share one Playfield. While inMenu is true, keys go to the GameCanvas menu, and a
 * confirmed choice sets up the Playfield and clears inMenu. After that, presses and releases go to
 * the GameLoop. paint checks the statistics screen first, then the exchange screen, then the game,
 * then the menu, so the flags decide which screen wins.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ArkanoidCanvas extends Canvas {
	public ArkanoidMIDlet midlet;
	public GameLoop   gameLoop;
	/**
	 * Built in a field initializer from the canvas size, so the constructor can hand the same
	 * instance to the menu.
	 */
	public Playfield gameField = new Playfield(getWidth(), getHeight());
	public boolean   inMenu = true;
	public boolean   pauseGame = false;
	public boolean     showingStatistics = false;
        public boolean     showingExchange = false;
	public GameCanvas mainMenu;
	private Thread     gameThread;

	public ArkanoidCanvas(ArkanoidMIDlet m) {
		midlet = m;
		gameLoop = new GameLoop(this);
		mainMenu = new GameCanvas(this.getWidth(), this.getHeight(), gameField);
	}

	
	public void paint(Graphics g) {
		if (showingStatistics) {
			Playfield.statisticsScreen.draw(g);
		} else if (showingExchange) {
			Playfield.exchangeMenu.paint(g);
		} else if (!inMenu) {
			// Draw order matters: the HUD goes first, then shots, bricks and paddle, and the
			// end-screen image last so it sits on top.
			gameField.paintHud(g);
			gameField.paddle.shots.paint(g);
			gameField.board.paint(g);
			gameField.paddle.render(g);
			gameField.paintEndScreen(g);
		} else {
			mainMenu.paint(g);
		}
	}
	
	protected void keyPressed(int keyCode) {
        int actionKey = getGameAction(keyCode);
        if (!inMenu) {
                gameLoop.pressKey(actionKey);
        } else {
                // handleKey returning true means a selection was confirmed, and menuIndex picks
                // the action; any index other than the three cases does nothing beyond the repaint
                // below.
                if (mainMenu.handleKey(actionKey)) {
                    switch(mainMenu.menuIndex) {
                            case 6: // quit
                                    midlet.destroyApp(true);
                                    break;
                            case 1: // classic mode
                                    gameField.board.extendedMode = false;
                                    mainMenu.state = 10;
                                    gameField.board.typeTemplate = mainMenu.levelIndex;
                                    // Classic mode loads the template chosen in the menu through
                                    // advance. Extended mode below always starts at template 1 and
                                    // only marks the board dirty.
                                    gameField.board.advance();
                                    gameField.score = 0;
                                    gameField.paddle.centerPaddle();
                                    gameField.startLevel();
                                    inMenu = false;
                                    // The thread is created only on the first game start; later
                                    // starts reuse the GameLoop that is already running.
                                    if(gameThread == null) {
                                        gameThread = new Thread(gameLoop);
                                        gameThread.start();
                                    }
                                    break;
                            case 2: // extended mode
                                    gameField.board.extendedMode = true;
                                    mainMenu.menuIndex = 1;
                                    mainMenu.state = 10;
                                    gameField.board.typeTemplate = 1;
                                    gameField.board.dirty = true;
                                    gameField.score = 0;
                                    gameField.paddle.centerPaddle();
                                    gameField.startLevel();
                                    inMenu = false;
                                    if(gameThread == null) {
                                        gameThread = new Thread(gameLoop);
                                        gameThread.start();
                                    }
                                    break;
                    }
                }
                repaint();
        }
	}

	protected void keyReleased(int keyCode) {
		int actionKey = getGameAction(keyCode);
		if (!inMenu) {
			// Releases are ignored in the menu, so only the game loop sees key-up events.
			gameLoop.releaseKey(actionKey);
		}
	}

	protected void keyRepeated(int keyCode) {
		getGameAction(keyCode);
	}
}

import javax.microedition.lcdui.Canvas;

/**
 * Game thread body: each pass sleeps, moves and scores the balls, applies the key set by pressKey()
 * either to the paddle or to the end-of-level menus, then repaints.
 */
public class GameLoop implements Runnable
{
	private ArkanoidCanvas view;
	
	public boolean running = true;
	
	public int frameCount = 0;
	/**
	 * Key-repeat strength passed to handleKey; starts at 2, the value the idle branch restores,
	 * and ramps up to 5.
	 */
	public int moveStep = 2;
		
	public GameLoop(ArkanoidCanvas canvas)
	{
		view = canvas;
	}

	public boolean keyHeld = false;
	public int key;

	private void processBalls()
	{
		// Score brick hits for every ball
		for(int i = 0; i < view.gameField.paddle.balls.balls.size(); i++)
		{
			Ball b = (Ball)view.gameField.paddle.balls.balls.elementAt(i);
			int points = 0;
			// A nonzero result is the points ball b earned this pass; 0 means no hit.
			if ((points = view.gameField.board.collideBall(b)) != 0)
			{
				view.gameField.needsRedraw = true;				
				view.gameField.addScore(points);
				// No bricks left: stop the balls, mark the level won and end bonus 8.
				if (Brick.brickCount == 0)
				{					 
					BallCluster.shooting = false;
					view.gameField.levelWon = true;
					view.gameField.board.reset();
					if (view.gameField.activeBonus == BonusSprite.TYPE_PAD)
					{
						view.gameField.paddle.toggleImage();
						view.gameField.activeBonus = 0;
					}
				}
			}
		}
	
		view.gameField.paddle.update();
		
		view.gameField.board.spawnManager.checkCollisions();
								
		// Runs backwards so removeElementAt(i - 1) never shifts a ball still to be visited.
		for(int i = view.gameField.paddle.balls.balls.size(); i > 0; i--)
		{
			Ball b = (Ball)view.gameField.paddle.balls.balls.elementAt(i - 1);
			if (view.gameField.handleWalls(b))
			{					
				// The last remaining ball is never removed; losing it costs one of the balls left
				// instead.
				if (view.gameField.paddle.balls.balls.size() > 1)
				{
					// remove ball
					view.gameField.paddle.balls.balls.removeElementAt(i - 1);
					// Bonus 8 swaps the paddle image, so ending that bonus must toggle it back.
					if (view.gameField.activeBonus == BonusSprite.TYPE_PAD)
					{
						view.gameField.paddle.toggleImage();
						view.gameField.activeBonus = 0;
					}					
				}
				else
				// Last ball lost
				{
					BallCluster.shooting = false;
					view.gameField.ballsLeft--;
					// Reaching 0 ends the game and submits the score.
					if (view.gameField.ballsLeft == 0)
					{
						view.gameField.board.reset();
						GameCanvas.highScores.addScore(view.gameField.score);
					}																		

					// Unlike a lost extra ball, losing the last ball ends any bonus, not only
					// bonus 8.
					if (view.gameField.activeBonus == BonusSprite.TYPE_PAD) view.gameField.paddle.toggleImage();					
					view.gameField.activeBonus = 0;
				}
			}						
		}		
	}
			
	public void run()
	{
		while(running)
		{
			try
			{
				// Frame delay: speed 4 gives (10 - 4) * 5 = 30 ms. Above 10 the argument is
				// negative, sleep throws and the empty catch lets the frame run with no pause.
				Thread.sleep((10 - HighScores.speed) * 5);           						
			}			
			catch(Exception ex)
			{
			}
			
			processBalls();
			
			if (keyHeld)
			{
				// Game over or level won: the key drives the menus instead of the paddle.
				if ((view.gameField.ballsLeft <= 0) || view.gameField.levelWon)
				{
					if (view.showingExchange)
					{
						switch (key)
						{
							case Canvas.UP :
								Playfield.exchangeMenu.moveUp();
								break;
									
							case Canvas.DOWN :
								Playfield.exchangeMenu.moveDown();
								break;
									
							case Canvas.GAME_D : 
								Playfield.exchangeMenu.purchaseSelected();
								break;
						}
					}
								
					if (key == Canvas.FIRE)
					{
						// Clearing keyHeld makes one FIRE press advance a single step; the next
						// step needs another press.
						keyHeld = false;
						if (view.gameField.levelWon)
						{
							// Extended mode steps through the statistics, the exchange, then the
							// next level on successive FIRE presses; otherwise the statistics, then
							// the next level.
							if (Board.extendedMode)
							{
								if (!view.showingExchange)
								{
									if (!view.showingStatistics)
									{
										view.showingStatistics = true;
										Playfield.statisticsScreen.commitScore();
									}
									else
									{
										view.showingStatistics = false;
										view.showingExchange = true;
									}
								}
								else
								{				
									view.showingExchange = false;
									view.showingStatistics = false;
															
									view.gameField.activeBonus = 0;
									view.gameField.bonusTimer = 0;
																						
									view.gameField.startLevel();
									
									view.gameField.paddle.balls.reset();										
										
									// advance() returning true sends the canvas to the menu
									// instead of the new level.
									if (view.gameField.board.advance())
									{
										view.inMenu = true;
									}
								}								
							}
							// Otherwise the exchange is skipped.
							else
							{
								if (!view.showingStatistics)
								{
									view.showingStatistics = true;
									Playfield.statisticsScreen.commitScore();
								}
								else
								{
									view.showingStatistics = false;
									
									view.gameField.activeBonus = 0;
									view.gameField.bonusTimer = 0;
																						
									view.gameField.startLevel();
									
									view.gameField.paddle.balls.reset();										
										
									if (view.gameField.board.advance())
									{
										view.inMenu = true;
									}
								}
							}
						}
						else
						{
							// After a game over, FIRE returns to the menu.
							view.inMenu = true;
						}								
					}
				}
				else
				{
					frameCount++;					
					view.gameField.paddle.handleKey(key, moveStep);
					
					// A held key speeds up: step 2 becomes 3 after 10 frames, 4 after 20, and
					// stays at 5 from 30.
					if (frameCount % 10 == 0) moveStep++;
					if (moveStep > 5) moveStep = 5;
				}														
			}
			else
			{
				view.gameField.paddle.velocity = 0;
				moveStep = 2;
				frameCount = 0;
			}						
											
			view.repaint();
				
			try
			{
				if (keyHeld)
				{
					// While the balls wait to be launched, GAME_A or GAME_B add a 500 ms pause
					// after the frame.
					if (view.gameField.ballsLeft > 0 && !view.gameField.levelWon)
					{
						switch(key)
						{
							case Canvas.GAME_A :
									if (!BallCluster.shooting) Thread.sleep(500);
								break;
							case Canvas.GAME_B :
									if (!BallCluster.shooting) Thread.sleep(500);
								break;
							}
						}						
					}							
				} catch(Exception ex) {}
		}
	}
	
	protected void pressKey(int s)
	{
		keyHeld = true;
		key = s;
	}
	
	protected void releaseKey(int s)
	{
		keyHeld = false;
		key = s;
		// Zeroing velocity stops the paddle as soon as the key is released.
		view.gameField.paddle.velocity = 0;
	}
	

}

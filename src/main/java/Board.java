/*
 * Lays out a grid of bricks sized to fit the screen, fills it for each level, and resolves ball
 * and shot hits against it. The bricks live in one Vector indexed column-major as column*rows+row,
 * and cellAt turns a screen point into that index. collideBall and collideShot probe the corners
 * of a ball or shot with cellAt and collect the hit cells in a reusable four-slot selection. They
 * then break or harden those bricks, add up points and reverse the ball's velocity. The Graphics
 * that paint captures on a dirty frame is the one the collision methods pass to animateBrick, so
 * that field stays null until paint has run with dirty set.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Game board -- creates bricks, and provides logic for bounces.
 */

public class Board {
  Playfield game;
  public SpawnManager spawnManager;
  /**
   * Number of brick columns, always odd after the constructor's rounding. It is static, so cellAt
   * and every index computed here follow whichever board was built last.
   */
  public static int columns;
  public static int rows;
  static int width;
  static int height;
  /**
   * X position of the first column, chosen so the odd column count sits centred on screen; cellAt
   * subtracts it to map a point back to a column.
   */
  public static int offsetX;
  
  /**
   * Every brick, created once and reused across levels. The brick at column i, row j sits at
   * i*rows+j, so +rows or -rows steps to the neighbouring column and +1 or -1 to the neighbouring
   * row.
   */
  public Vector     cells;
  
  /**
   * Level counter moved forward by advance; a value of -1 makes the next advance end the game.
   */
  public int      typeTemplate = 0;
  /**
   * When true, the next paint clears the screen to black and captures its Graphics for later brick
   * animation.
   */
  public boolean    dirty = true;
  public static boolean extendedMode = false;
	
  Random random = new Random ();
  /**
   * Cells hit in the current collision check. Four IntHolders are preallocated because at most
   * four corner probes can add a cell, and only the first selectionCount entries are meaningful.
   */
  Vector selection = new Vector (4,1);
  public int selectionCount = 0;
  int verticalLinks = 0;
  int horizontalLinks = 0;
  int diagonalLinks = 0;
  /**
   * Index of the brick that was last the single hit in collideBall; static, so every ball shares
   * it.
   */
  public static int lastPicked = -1;
  
    
  public Board (int width, int height, Playfield game) {
    this.width  = width;
    this.height = height;
    this.game   = game;
    
    // Throwaway brick used only to read the brick image size; the pitch between cells is the image
    // size plus one pixel.
    Brick br = new Brick(this);
    spawnManager = new SpawnManager (width, height, game);
    
    // Leaves a margin of three cells and forces an odd count. With a width of 176 and a 15 px
    // brick (pitch 16): 176-48=128, and 128/16=8 is even, so one pitch is removed, giving 112/16=7
    // columns and offsetX=(176-112)/2+8=40.
    columns = width  - 3*(br.brick1Image.getWidth()+1);
    if (columns/(br.brick1Image.getWidth()+1) % 2 == 0) {
      columns -= br.brick1Image.getWidth()+1;
    }
    columns /= (br.brick1Image.getWidth()+1);
    offsetX  = ((width  - columns*(br.brick1Image.getWidth()+1)) / 2 + ((br.brick1Image.getWidth()+1)/2));
    
    // Rows get the same odd rounding after reserving 40 px of height; the grid starts at y=10,
    // matching createCells and cellAt.
    rows    = height - 40;
    if (rows/(br.brick1Image.getHeight()+1) % 2 == 0) {
      rows -= br.brick1Image.getHeight()+1;
    }
    rows /= (br.brick1Image.getHeight()+1);
    
    cells = new Vector (columns*rows,5);
    
    createCells ();
    
    // Fills the selection slots that addSelection overwrites in place; it never adds more.
    selection.addElement (new IntHolder(-1));
    selection.addElement (new IntHolder(-1));
    selection.addElement (new IntHolder(-1));
    selection.addElement (new IntHolder(-1));
  }
  
  /**
   * Builds every cell as an inactive BRICK_1 at its grid position, column by column, so the Vector
   * order matches i*rows+j. An exception stops the filling silently and leaves a shorter Vector.
   */
  private void createCells () {
    try {
      Brick br;
      for (int i = 0; i < columns; i++) {
        for (int j = 0; j < rows; j++) {
          br = new Brick (this);
          br.type = Brick.BRICK_1;
          br.active = false;
          br.posX = offsetX + i*(br.brick1Image.getWidth()+1);
          br.posY = 10 + j*(br.brick1Image.getHeight()+1);
          cells.addElement (br);
        }
      }
    }
    catch (Exception e) {    	
    }
  }
  
  /**
   * Empties the board for a new level. Every brick becomes inactive with type 0, the brick counter
   * is cleared, and animStep is set to 1 so paint redraws each cell once.
   */
  public void reset () {
    try {
      Brick.brickCount = 0;
    	for (int i = 0; i < columns; i++) {
        for (int j = 0; j < rows; j++) {
          int index = i*rows+j;
          Brick br = (Brick) (cells.elementAt (index));
          br.active = false;
          br.animStep = 1;
          br.type = 0;
        }
      }
      spawnManager.deactivateAll ();
    }    
    catch (Exception e) {    	
    }
  }
  
  /**
   * Forces one redraw of every brick, because paint draws an active brick only while its animStep
   * is above zero and counts it down.
   */
  public void markDirty () {
    try {
      for (int i = 0; i < columns; i++) {
        for (int j = 0; j < rows; j++) {
          int index = i*rows+j;
          Brick br = (Brick) (cells.elementAt (index));
          br.animStep = 1;
        }
      }
    }
    catch (Exception e) {    	
    }
  }
  
  /**
   * Moves to the next level and returns true once the game is over, after recording the score.
   * Reaching 3 in extended mode, or 2 otherwise, ends the game, so the last level is 2 or 1. A
   * typeTemplate of -1 ends the game at once without incrementing.
   */
  public boolean advance () {
    if (typeTemplate == -1) {
      GameCanvas.highScores.addScore (game.score);
      return true;
    }
    typeTemplate ++;
    if (extendedMode) {
      if (typeTemplate == 3) {
        GameCanvas.highScores.addScore (game.score);
        return true;
      }
    }
    else       if (typeTemplate == 2) {
      GameCanvas.highScores.addScore (game.score);
      return true;
    }

    this.game.paddle.centerPaddle();
    this.game.paddle.balls.reset ();
    this.game.paddle.shots.clearAll ();
    Playfield.statisticsScreen.reset();
    this.dirty = true;
    // The lives held at the start of each new level are kept for the statistics.
    game.levelStartLives = game.lives;
    
    // Extended mode hands the layout to the brick field; the plain mode has a pattern only for
    // level 1.
    if (extendedMode) {
      reset ();
      GameCanvas.brickField.generateLevel(typeTemplate);
    }
    else {
      Brick brick;
      int centerColumn = columns/2;
      int centerRow =rows/2;
      switch (typeTemplate) {
        case 1:
          reset ();
	      for (int i = 0; i < columns; i++) {
	        for (int j = 0; j < rows; j++) {
              // Only cells with an even column and an even row get a brick. With 7 columns and 21
              // rows that gives 4*11=44 isolated bricks.
              if ((i%2 == 0) && (j%2 == 0)) {
                int index = i*rows+j;
                brick = (Brick) (cells.elementAt (index));
                brick.setType(Brick.BRICK_2);
              }              
	        }
	      }
          break;
      }
    }
    return false;
  }
  
  /**
   * Maps a screen point to the index of an active brick, or -1 if the point is off the grid or the
   * cell is empty. Adding half a brick before dividing picks the cell whose position,
   * offsetX+i*pitch, is nearest.
   */
  public int cellAt (int x, int y) {
    int i = (x + Brick.halfWidth - offsetX) / (Brick.brick1Image.getWidth()+1);
    if ((i >= columns) || (i<0)) {
      return -1;
    }
    int j = (y + Brick.halfHeight - 10) / (Brick.brick1Image.getHeight()+1);
    if ((j >= rows) || (j<0)) {
      return -1;
    }
    int index = i*rows+j;
    Brick br = (Brick) (cells.elementAt (index));
    if (br.active) {
      return index;
    }    
    return -1;
  }
  
  Graphics graphics;

  /**
   * Resolves a hit on one brick through its own bounceDirection: 0 means no contact, 1 reverses
   * velX and 2 reverses velY. A wall is never removed and scores 0. A BRICK_DOUBLE1 becomes
   * BRICK_DOUBLE2 and stays active, and any other brick is deactivated. Every hit decrements
   * Brick.brickCount, including the first hit on a double brick.
   */
  private int processCell (int cell, Ball ball) {
  	if (cell == -1) {
      return 0;
    }
    Brick br = (Brick) (cells.elementAt (cell));
    if (br.active) {
      int dir;
      if ((dir = br.bounceDirection (ball)) != 0) {
        br.animateBrick (graphics);
        if (br.type != Brick.BRICK_WALL) {
          Brick.brickCount --;
          if (br.type != Brick.BRICK_DOUBLE1) {
            br.active = false;          
          }
          else {
            br.type = Brick.BRICK_DOUBLE2;
          }
        }        
    		// Under the tornado bonus the ball passes through breakable bricks, and only walls
    		// deflect it.
    		if (Playfield.activeBonus != BonusSprite.TYPE_TORNADO) {
    			switch (dir) {
            case 1: ball.velX = -ball.velX;
                    break;
            case 2: ball.velY = -ball.velY;
                    break;
    			}
    		}
    		else {
    			if (br.type == Brick.BRICK_WALL) {
                  switch (dir) {
                    case 1: ball.velX = -ball.velX;
                            break;
                    case 2: ball.velY = -ball.velY;
                            break;
                  }    				
    			}    			
    		}
        // Spawning happens for every hit, walls included. Hit points are read after any
        // DOUBLE1-to-DOUBLE2 change, so they reflect the new type.
        spawnManager.spawnFor (br);
        if (br.type != Brick.BRICK_WALL) {
          return br.getHitPoints ();
        }
        else {
          return 0;
        }
      }      
      // No contact, so the brick only steps its animation.
      br.advanceAnimation ();      
    }
    return 0;
  }

  /**
   * Same hit rules as processCell, but for a shot, and it never changes any velocity.
   */
  private int processCellTouch (int cell, BillSprite sprite) {
  	if (cell == -1) {
      return 0;
    }
    Brick br = (Brick) (cells.elementAt (cell));
    if (br.active) {
      if (br.collidesWithShot (sprite)) {
        br.animateBrick (graphics);
        if (br.type != Brick.BRICK_WALL) {
          Brick.brickCount --;
          if (br.type != Brick.BRICK_DOUBLE1) {
            br.active = false;          
          }
          else {
            br.type = Brick.BRICK_DOUBLE2;
          }
        }        
        spawnManager.spawnFor (br);
        if (br.type != Brick.BRICK_WALL) {
          return br.getHitPoints ();
        }
        else {
          return 0;
        }
      }      
      br.advanceAnimation ();      
    }
    return 0;
  }


  /**
   * Stores a cell only once, so repeated probes landing in the same cell leave selectionCount
   * counting distinct cells.
   */
  private void addSelection (int cell) {
    for (int i = 0; i < selectionCount; i++) {
      if (((IntHolder)(selection.elementAt(i))).value == cell) {
        return;
      }
    }
    ((IntHolder)(selection.elementAt(selectionCount++))).value = cell;
  }
  
  private boolean isValidIndex (int index) {
    if (index >= 0) {
      if (index < cells.size()) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Starts at 1 because slot 0 holds the reference cell that countNeighbors measures from. Under
   * the tornado bonus only wall neighbours count, so breakable bricks create no links and cause no
   * bounce.
   */
  private boolean isSelected (int index) {
    for (int i = 1; i < selectionCount; i++) {
      if (((IntHolder)(selection.elementAt(i))).value == index) {
      	if (Playfield.activeBonus != BonusSprite.TYPE_TORNADO) {
      		return true;
      	}
      	else {
      		if (((Brick)(cells.elementAt(index))).type == Brick.BRICK_WALL) {
      			return true;
      		}
      	}
      }
    }
    return false;
  }
  
  /**
   * Counts the selected cells that touch the first selected cell. Because indices are
   * column-major, ±rows is the cell to the left or right, so side-by-side bricks form a horizontal
   * edge and raise verticalLinks, which later reverses velY. ±1 is the cell above or below and
   * raises horizontalLinks, which reverses velX. ±rows±1 are the diagonals.
   */
  private void countNeighbors () {
    verticalLinks = 0;
    horizontalLinks = 0;
    diagonalLinks = 0;
    
    int firstIndex = ((IntHolder)(selection.elementAt(0))).value;
    // vertical
    int checkIndex = firstIndex + rows;
    if (isValidIndex(checkIndex)) {
      if (isSelected (checkIndex)) {
        verticalLinks++;
      }
    }
    checkIndex = firstIndex - rows;
    if (isValidIndex(checkIndex)) {
      if (isSelected (checkIndex)) {
        verticalLinks++;
      }
    }
    // horizontal
    checkIndex = firstIndex + 1;
    if (isValidIndex(checkIndex)) {
      if (isSelected (checkIndex)) {
        horizontalLinks++;
      }
    }
    checkIndex = firstIndex - 1;
    if (isValidIndex(checkIndex)) {
      if (isSelected (checkIndex)) {
        horizontalLinks++;
      }
    }
    // diagonal
    checkIndex = firstIndex + rows - 1;
    if (isValidIndex(checkIndex)) {
      if (isSelected (checkIndex)) {
        diagonalLinks++;
      }
    }
    checkIndex = firstIndex + rows + 1;
    if (isValidIndex(checkIndex)) {
      if (isSelected (checkIndex)) {
        diagonalLinks++;
      }
    }
    checkIndex = firstIndex - rows - 1;
    if (isValidIndex(checkIndex)) {
      if (isSelected (checkIndex)) {
        diagonalLinks++;
      }
    }
    checkIndex = firstIndex - rows + 1;
    if (isValidIndex(checkIndex)) {
      if (isSelected (checkIndex)) {
        diagonalLinks++;
      }
    }
  }

  /**
   * Returns the points for the bricks the ball touches and changes its velocity. The four corners
   * of the ball's bounding square are probed with cellAt, and a cell is kept only if that brick's
   * collidesWithBall agrees. A single cell goes through processCell; two or more are all broken at
   * once, and the bounce comes from countNeighbors. Any exception ends the check and returns the
   * points counted so far.
   */
  public int collideBall (Ball ball) {
    int cell;
    int points = 0;
    selectionCount = 0;
    
    try {
      if ((cell = cellAt (ball.x + Ball.radius, ball.y+Ball.radius)) != -1) {
        Brick b = (Brick)(cells.elementAt(cell));
        if (b.collidesWithBall (ball)) {
          addSelection (cell);
        }
      }
      if ((cell = cellAt (ball.x - Ball.radius, ball.y+Ball.radius)) != -1) {
        Brick b = (Brick)(cells.elementAt(cell));
        if (b.collidesWithBall (ball)) {
          addSelection (cell);
        }
      }
      if ((cell = cellAt (ball.x + Ball.radius, ball.y-Ball.radius)) != -1) {
        Brick b = (Brick)(cells.elementAt(cell));
        if (b.collidesWithBall (ball)) {
          addSelection (cell);
        }
      }
      if ((cell = cellAt (ball.x - Ball.radius, ball.y-Ball.radius)) != -1) {
        Brick b = (Brick)(cells.elementAt(cell));
        if (b.collidesWithBall (ball)) {
          addSelection (cell);
        }
      }
      
      if (selectionCount == 0) {
        return 0;
      }
      int cellIdx = 0;
      // A repeated single hit on the same wall only animates, so a ball still overlapping a wall
      // is not bounced back again on the next check.
      if (selectionCount == 1) {
        int targetBrick = ((IntHolder)(selection.elementAt(cellIdx))).value;
        if (targetBrick != lastPicked) {
          lastPicked = targetBrick;
        }
        else {
          Brick br = (Brick) (cells.elementAt (targetBrick));
          if (br.type == Brick.BRICK_WALL) {
            br.advanceAnimation ();
            return 0;
          }
        }
        points = processCell (targetBrick, ball);
        // Score bonuses multiply the single brick's points by 2 or 3.
        switch (Playfield.activeBonus) {
          case BonusSprite.TYPE_X2:
            points *= 2;
            break;
          case BonusSprite.TYPE_X3:
            points *= 3;
            break;
        }
        return points;
      }
      countNeighbors ();
      boolean stopBall = false;

      // Applies the same removal rules as processCell but skips bounceDirection. A wall among the
      // hits sets stopBall, which is what still lets the ball bounce under the tornado bonus.
      for (int i = 0; i < selectionCount; i++) {
    	cellIdx = ((IntHolder)(selection.elementAt(i))).value;
        Brick br = (Brick) (cells.elementAt (cellIdx));

        if (br.active) {
          br.animateBrick (graphics);
          if (br.type != Brick.BRICK_WALL) {
            Brick.brickCount --;
            if (br.type != Brick.BRICK_DOUBLE1) {
              br.active = false;
            }
            else {
              br.type = Brick.BRICK_DOUBLE2;
            }
          }
          
        	if (br.type != Brick.BRICK_WALL) {
        		switch (Playfield.activeBonus) {
        		case BonusSprite.TYPE_X2:
        			points += br.getHitPoints ()*2;
        			break;
        		case BonusSprite.TYPE_X3:
        			points += br.getHitPoints ()*3;
        			break;
                default:
                  points += br.getHitPoints ();
                  break;
        		}
        	}
        	else {
        		stopBall = true;
        	}
          spawnManager.spawnFor (br);
        }
      }

      // Two-brick and three-brick hits are counted for the statistics screen; four-brick hits are
      // not.
      switch (selectionCount) {
        case 2:
          Playfield.statisticsScreen.doubleCount ++;
          break;

        case 3:
          Playfield.statisticsScreen.fiveCount ++;
          break;
      }

  		// A diagonal link reverses both axes, as at a corner; otherwise each kind of link reverses
  		// its own axis, and both can apply at once.
  		if (Playfield.activeBonus != BonusSprite.TYPE_TORNADO) {
  			if (diagonalLinks > 0) {
  				ball.velY = -ball.velY;
  				ball.velX = -ball.velX;
  			}
  			else {
  				if (verticalLinks > 0) {
  					ball.velY = -ball.velY;
  				}
  				if (horizontalLinks > 0) {
  					ball.velX = -ball.velX;
  				}
  			}
  		}
  		
  		// With tornado active, the ball bounces only if a wall was among the hit cells.
  		if (Playfield.activeBonus == BonusSprite.TYPE_TORNADO) {
  			if (stopBall) {
  				if (diagonalLinks > 0) {
  					ball.velY = -ball.velY;
  					ball.velX = -ball.velX;
  				}
  				else {
  					if (verticalLinks > 0) {
  						ball.velY = -ball.velY;
  					}
  					if (horizontalLinks > 0) {
  						ball.velX = -ball.velX;
  					}
  				}
  			}
  		}
      }
      catch (Exception e) {
      }
    return points;
  }
  

  /**
   * Applies a shot to the bricks at its two top corners and returns true if either was touched, or
   * false if none was or an exception occurred. Walls absorb the shot without points or spawns,
   * and shot points get no bonus multiplier. The score is added here, and emptying the board wins
   * the level.
   */
  public boolean collideShot (BillSprite sprite) {
    int cell;
    int points = 0;
    selectionCount = 0;
    try {
      if ((cell = cellAt (sprite.x + BillSprite.halfWidth, sprite.y - BillSprite.halfHeight)) != -1) {
        Brick b = (Brick)(cells.elementAt(cell));
        if (b.collidesWithShot (sprite)) {
          addSelection (cell);
        }
      }
      if ((cell = cellAt (sprite.x - BillSprite.halfWidth, sprite.y - BillSprite.halfHeight)) != -1) {
        Brick b = (Brick)(cells.elementAt(cell));
        if (b.collidesWithShot (sprite)) {
          addSelection (cell);
        }
      }
            
      if (selectionCount == 0) {
        return false;
      }
      int cellIdx = 0;
      
      for (int i = 0; i < selectionCount; i++) {
    	cellIdx = ((IntHolder)(selection.elementAt(i))).value;
        Brick br = (Brick) (cells.elementAt (cellIdx));

        if (br.active) {
          br.animateBrick (graphics);
          if (br.type != Brick.BRICK_WALL) {
            Brick.brickCount --;
            if (br.type != Brick.BRICK_DOUBLE1) {
              br.active = false;
            }
            else {
              br.type = Brick.BRICK_DOUBLE2;
            }
            points += br.getHitPoints ();
            spawnManager.spawnFor (br);
          }
        }
      }
      // Every active brick within 12 px of the shot gets accelerateFall, sampled on a 7 by 7 grid
      // in 4 px steps from -12 to +12.
      int y = 3; 
      int x;
      while (y > -4) {
        x = -3;
        while (x < 4) {
          if ((cell = cellAt (sprite.x + x*4, sprite.y + y*4)) != -1) {
            Brick b = (Brick)(cells.elementAt(cell));
            b.accelerateFall ();
          }
          x++;
        }
        y--;
      }
      game.needsRedraw = true;
      game.addScore (points);
      // Last brick gone: stop shooting, flag the win, and switch a PAD-bonus paddle back to its
      // normal image.
      if (Brick.brickCount == 0) {
        BallCluster.shooting = false;
        game.levelWon = true;
        if (Playfield.activeBonus == BonusSprite.TYPE_PAD) {
          game.paddle.toggleImage ();
          Playfield.activeBonus = 0;
        }
      }
    }
    catch (Exception e) {  
      return false;
    }
    return true;
  }

  
  /**
   * While play runs, a brick is drawn only while its animStep is above zero, and each draw counts
   * it down, so unchanged bricks cost nothing per frame. A dirty frame clears the screen, but
   * bricks reappear only where animStep is positive. Sprites are painted before the bricks and
   * moved after them.
   */
  public void paint (Graphics g) {
    if (game.ballsLeft >= 1 && ! game.levelWon) {
      if (dirty) {
        g.setColor (0,0,0);
        g.fillRect (0,0,width, height);
        dirty = false;
        game.needsRedraw = true;
        // Kept for the animateBrick calls in the collision methods, which have no Graphics of
        // their own.
        graphics = g;
      }
      spawnManager.paintSprites (g);
      Brick br;
      for (int i = cells.size(); i > 0; i--) {
        br = (Brick) (cells.elementAt (i-1));
        if (br.active) {
          if (br.animStep > 0) {
            br.paint (g);
            br.animStep--;
          }
        }
      }      
      spawnManager.moveSprites (g);
    }
    else {
      // With no balls left or the level won, every active brick is drawn on each call, without
      // clearing first.
      Brick br;
      for (int i = cells.size(); i > 0; i--) {
        br = (Brick) (cells.elementAt (i-1));
        if (br.active) {
          br.paint (g);
        }
      }      
    }
	}
  
}

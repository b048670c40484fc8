/*
 * Runs a fixed pool of bonus sprites through their life: spawnFor fills an inactive slot for a
 * brick by its type and a dice roll, moveSprites drops and draws it each frame and frees it past
 * the bottom, checkCollisions applies its effect when it reaches the paddle's catch zone, and
 * paintSprites redraws it and advances the animation of bricks under it. The active flag alone
 * marks a slot in use, so freeing a sprite only clears that flag and the slot is later reused as
 * it stands. Effects change the Playfield held in game, or the one passed to applyEffectType.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Fixed pool of 20 BonusSprite objects that fall from bricks and take effect when they reach the
 * paddle's span near the bottom.
 */
public class SpawnManager 
{
	public Playfield game;

	/**
	 * Seeded from the clock, so drop rolls differ from run to run.
	 */
	Random random = new Random(System.currentTimeMillis());
	
    public Vector sprites = new Vector(20, 3);
    /**
     * Static: each new manager overwrites these for every instance, and screenHeight - 16 is the
     * bottom line that both the catch zone and the fall-off test measure from.
     */
    static int screenWidth;
    static int screenHeight;

    public SpawnManager(int width, int height, Playfield parent)
    {
        screenWidth = width;
        screenHeight = height;
        game = parent;        
        // findFreeSprite scans indexes 0 to 19 by a fixed count, so it relies on these 20 slots
        // being created here first.
        for(int i = 0; i < 20; i++)
        {
            sprites.addElement(new BonusSprite(0, 0));
        }
    }

    /**
     * Returns the first inactive slot in index order, or null when all 20 are active; spawnFor
     * then gives up the drop rather than queueing it.
     */
    public BonusSprite findFreeSprite()
    {
        for(int i = 0; i < 20; i++)
        {
            BonusSprite b = (BonusSprite)sprites.elementAt(i);
            if (b.active == false) return b;
        }
        return null;
    }
	        
    public void spawnFor(Brick b)
    {
    	// Any exception in the rolls or the slot setup is swallowed, so a failed spawn only means
    	// no bonus appears.
    	try
    	{
    	long r1;
    	long r2;
    	
    	// Brick types with no case here never drop anything.
    	switch (b.type)
		{
			case Brick.BRICK_1:
			case Brick.BRICK_2:
			case Brick.BRICK_3:
			case Brick.BRICK_4:
			case Brick.BRICK_DOUBLE2:
                    // The sum spans -1 to 4294967294; 4294967294 / 65535 = 65536 and
                    // 65536 / 655 = 100, giving 0 to 100.
                    r1 = ((long)random.nextInt() + Integer.MAX_VALUE) / 65535L / 655L;
                    r2 = ((long)random.nextInt() + Integer.MAX_VALUE) / 65535L / 655L;
					// About one roll in ten drops a bonus; r2 = 100, the single top value, also
					// drops nothing.
					if ((r1 < 10) && (r2 < 100))
				    {
                        BonusSprite s = findFreeSprite();
                        if (s == null) return;
                        s.x = b.posX;
                        s.y = b.posY;
                        s.active = true;
                                                        
                        // r2 picks the type by band: 0-29 TYPE_10, 30-39 TYPE_50, 40-49 TYPE_X2,
                        // 50-54 TYPE_X3, 55-64 TYPE_M100, 65-74 TYPE_ANY, 75-79 TYPE_LIVE, 80-84
                        // TYPE_PAD, 85-89 TYPE_BALLS, 90-94 TYPE_BILL, 95-98 TYPE_TORNADO, 99
                        // TYPE_NEXT_LEVEL; r2 = 57, for example, gives TYPE_M100.
                        if (r2 < 50)
                        {
                            if (r2 < 30) s.type = BonusSprite.TYPE_10;
                            else if (r2 < 40) s.type = BonusSprite.TYPE_50;
                            else if (r2 < 50) s.type = BonusSprite.TYPE_X2;
                        }
                        else if (r2 < 100)
                        {
                        	if (r2 < 55) s.type = BonusSprite.TYPE_X3;
                            else if (r2 < 65) s.type = BonusSprite.TYPE_M100;
                            else if (r2 < 75) s.type = BonusSprite.TYPE_ANY;                            
                            else if (r2 < 80) s.type = BonusSprite.TYPE_LIVE;
                            else if (r2 < 85) s.type = BonusSprite.TYPE_PAD;
                            else if (r2 < 90) s.type = BonusSprite.TYPE_BALLS;
                            else if (r2 < 95) s.type = BonusSprite.TYPE_BILL;
                            else if (r2 < 99) s.type = BonusSprite.TYPE_TORNADO;
                            else if (r2 < 100) s.type = BonusSprite.TYPE_NEXT_LEVEL;
                        }
                   }
                   break;
            case Brick.BRICK_FALL:
				   r1 = ((long)random.nextInt() + Integer.MAX_VALUE) / 65535L / 655L;
				   // r1 from 0 to 32, about a third of rolls, drops the falling-brick sprite.
				   if (r1 < 33)
				   {
				   	BonusSprite s = findFreeSprite();
				   	if (s == null) return;
				   	// Placed at the brick's x and posY offset by its half size plus one, not at
				   	// b.posX and b.posY like the plain drops.
				   	s.x = b.posX - Brick.halfWidth + 1;
				   	s.y = b.posY - Brick.halfHeight + 1;
				   	s.active = true;
				   	s.type = BonusSprite.TYPE_BRICK_FALL;
				   }
				   break;
            case Brick.BRICK_FALL1 :
				  {
                    // No roll here: this brick type drops its sprite whenever a slot is free.
                    BonusSprite s = findFreeSprite();
                    if (s == null) return;
                    s.x = b.posX - Brick.halfWidth + 1;
                    s.y = b.posY - Brick.halfHeight + 1;
                    s.active = true;
                    s.type = BonusSprite.TYPE_BRICK_FALL1;
				  }
			break;
            case Brick.BRICK_GOLD:
            	  r1 = ((long)random.nextInt() + Integer.MAX_VALUE) / 65535L / 655L;
            	  {
                    BonusSprite s = findFreeSprite();
                    if (s == null) return;
                    s.x = b.posX - Brick.halfWidth + 1;
                    s.y = b.posY - Brick.halfHeight + 1;
                    s.active = true;
                    // Gold always drops when a slot is free; r1 0-74 gives TYPE_G10 and 75-100
                    // TYPE_G50, so about one drop in four is the larger.
                    if (r1 < 75)
                    {
                        s.type = BonusSprite.TYPE_G10;
                    }
                    else
                    {
                        s.type = BonusSprite.TYPE_G50;
                    }
            	  }
            break;
    	}
    	} catch(Exception ex) { }
    }

    private void applyEffect(Playfield d, BonusSprite s)
    {
        applyEffectType(d, s.type);
    }
    
    /**
     * Applies one bonus type to Playfield d; types with no case do nothing. Timed types overwrite
     * activeBonus and bonusTimer, so catching one replaces whichever timed bonus was running.
     */
    public void applyEffectType(Playfield d, int type)
    {
    	long r1;
        switch (type)
        {
            case BonusSprite.TYPE_10 :
                d.score += 10;                
                break;
            case BonusSprite.TYPE_50 :
                d.score += 50;                
                break;
            case BonusSprite.TYPE_LIVE :
                // ballsLeft is capped at 3; at 3 this bonus is wasted.
                if (d.ballsLeft < 3) d.ballsLeft++;
                break;
            case BonusSprite.TYPE_X2 :
                if (type != BonusSprite.TYPE_PAD)
                {
                    // Timed bonuses other than TYPE_PAD switch the paddle off bigImage first,
                    // since the new activeBonus replaces TYPE_PAD, which is what switched to that
                    // image.
                    if (d.paddle.image == d.paddle.bigImage)
                    {
                        d.paddle.toggleImage();
                    }
                }
                d.activeBonus = type;
                // Starting timer values differ per type: 1500 for X2 and X3, 500 for TORNADO, 2000
                // for ANY, 400 for BILL and 1000 for PAD.
                d.bonusTimer = 1500;
                break;
            case BonusSprite.TYPE_TORNADO :
                if (type != BonusSprite.TYPE_PAD)
                {
                    if (d.paddle.image == d.paddle.bigImage)
                    {
                        d.paddle.toggleImage();
                    }
                }
                d.activeBonus = type;
                d.bonusTimer = 500;
                break;
            case BonusSprite.TYPE_X3 :
                if (type != BonusSprite.TYPE_PAD)
                {
                    if (d.paddle.image == d.paddle.bigImage)
                    {
                        d.paddle.toggleImage();
                    }
                }
                d.activeBonus = type;
                d.bonusTimer = 1500;
                break;
            case BonusSprite.TYPE_ANY :
                if (type != BonusSprite.TYPE_PAD)
                {
                    if (d.paddle.image == d.paddle.bigImage)
                    {
                        d.paddle.toggleImage();
                    }
                }
                d.activeBonus = type;
                d.bonusTimer = 2000;
                break;
            case BonusSprite.TYPE_M100 :                
        	  // Takes 0 to 100 points, clamped at 0: score 40 with r1 = 73 ends at 0, score 200
        	  // ends at 127.
        	  r1 = ((long)random.nextInt() + Integer.MAX_VALUE) / 65535L / 655L;
                d.score -= (int)r1;
                if (d.score < 0) d.score = 0;
                break;
            case BonusSprite.TYPE_PAD :
                d.activeBonus = type;
                d.bonusTimer = 1000;
                // Bonus 8 switches the paddle to bigImage; other timed bonuses and ball loss
                // switch it back.
                if (d.paddle.image != d.paddle.bigImage)
                {
                    d.paddle.toggleImage();
                }
                break;
            case BonusSprite.TYPE_BALLS :
                // split only adds balls while exactly one ball is in play, so this does nothing
                // while more than one ball is in play.
                d.paddle.balls.split();
                break;
            case BonusSprite.TYPE_BILL :
                if (type != BonusSprite.TYPE_PAD)
                {
                    if (d.paddle.image == d.paddle.bigImage)
                    {
                        d.paddle.toggleImage();
                    }
                }
                d.activeBonus = type;
                d.bonusTimer = 400;                               
                break;                          
            case BonusSprite.TYPE_NEXT_LEVEL :
                // Clears the level outright: balls stop, placeBall runs, the board resets and
                // levelWon makes the game loop send FIRE presses to the end-of-level screens.
                BallCluster.shooting = false;
                d.paddle.placeBall();
                d.board.reset();
                d.levelWon = true;
                break;
            case BonusSprite.TYPE_BRICK_FALL1 :
            case BonusSprite.TYPE_BRICK_FALL :
    			// Types 12 and 13 cost a ball; reaching 0 stops the balls.
    			d.ballsLeft--;
                if (d.ballsLeft == 0)
                {
                    BallCluster.shooting = false;
                    d.paddle.placeBall();																								
                }
                break;           
            case BonusSprite.TYPE_G10 :
                // Gold sprites raise lives, a counter kept apart from ballsLeft.
                d.lives += 10;
                break;
            case BonusSprite.TYPE_G50 :
                d.lives += 50;
                break;
        }
    }        
    
    /**
     * Type 99 clears the bonus; any other value becomes the active bonus with timer 9999, far
     * longer than any caught sprite's, and the paddle image is left as it is.
     */
    public void selectSlotBonus(Playfield d, int bonusType)
    {
        switch(bonusType)
        {
            case 99 :
                    d.activeBonus = 0;
                    d.bonusTimer = 0;
                    break;
            default :
                    d.activeBonus = bonusType;
                    d.bonusTimer = 9999;
                    break;
        }
    }
    
    /**
     * Scans every slot and, for an active sprite in the catch zone, applies its effect, counts it
     * in the statistics screen's tenCount whatever its type, and frees the slot so it cannot apply
     * twice.
     */
    public void checkCollisions()
    {
        for(int i = sprites.size(); i > 0; i--)
        {
            BonusSprite b = (BonusSprite)sprites.elementAt(i - 1);
            if (b.active)
            {
                if (b.type == BonusSprite.TYPE_BRICK_FALL || b.type == BonusSprite.TYPE_BRICK_FALL1)
                {
                	// 12 and 13 are brick-wide, so a catch counts when either edge lies within the
                	// paddle's span; other types test their centre.
                	if (((b.x >= game.paddle.x - game.paddle.halfWidth) && (b.x <= game.paddle.x + game.paddle.halfWidth)) || 
                	((b.x + Brick.halfWidth * 2 >= game.paddle.x - game.paddle.halfWidth) && (b.x + Brick.halfWidth * 2 <= game.paddle.x + game.paddle.halfWidth)))
                    {
                        // Vertical band: from the paddle's top (screenHeight - 16 - imageHeight)
                        // down to screenHeight - 16.
                        if ((b.y + Brick.halfHeight <= screenHeight - 16) && (b.y + Brick.halfHeight >= screenHeight - 16 - game.paddle.imageHeight))
                        { 	
                            applyEffect(game, b);
                            game.needsRedraw = true;
                            Playfield.statisticsScreen.tenCount++;
                            b.active = false;
                        }
                    }
                }
                else
                {
                    // Centre test: with paddle.x 60 and halfWidth 15, a centre b.x + b.halfWidth
                    // from 45 to 75 is caught.
                    if ((b.x + b.halfWidth >= game.paddle.x - game.paddle.halfWidth) && (b.x + b.halfWidth <= game.paddle.x + game.paddle.halfWidth))
                    {
                        // With screenHeight 208 and imageHeight 8, the caught range of b.y +
                        // b.halfHeight is 184 to 192.
                        if ((b.y + b.halfHeight <= screenHeight - 16) && (b.y + b.halfHeight >= screenHeight - 16 - game.paddle.imageHeight))
                        { 	
                            applyEffect(game, b);
                            game.needsRedraw = true;
                            Playfield.statisticsScreen.tenCount++;
                            b.active = false;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Draws each active sprite, then advances the animation of each brick found at six points on
     * it: its left, middle and right at b.y and again at b.y + 4.
     */
    public void paintSprites(Graphics g)
    {
        for(int i = sprites.size(); i > 0; i--)
        {
            BonusSprite b = (BonusSprite)sprites.elementAt(i - 1);
            if (b.active)
            {
                int index1 = game.board.cellAt(b.x, b.y);
                int index2 = game.board.cellAt(b.x + b.halfWidth, b.y);
                int index3 = game.board.cellAt(b.x + b.halfWidth * 2, b.y);

                int index4 = game.board.cellAt(b.x , b.y + 4);
                int index5 = game.board.cellAt(b.x + b.halfWidth, b.y + 4);
                int index6 = game.board.cellAt(b.x + b.halfWidth * 2, b.y + 4);
                
                b.drawFrame(g);
                // A cell index of -1 is skipped; if several points land in one brick, that brick
                // advances once per point.
                if (index1 != -1) ((Brick)game.board.cells.elementAt(index1)).advanceAnimation();
                if (index2 != -1) ((Brick)game.board.cells.elementAt(index2)).advanceAnimation();
                if (index3 != -1) ((Brick)game.board.cells.elementAt(index3)).advanceAnimation();
                if (index4 != -1) ((Brick)game.board.cells.elementAt(index4)).advanceAnimation();
                if (index5 != -1) ((Brick)game.board.cells.elementAt(index5)).advanceAnimation();
                if (index6 != -1) ((Brick)game.board.cells.elementAt(index6)).advanceAnimation();
            }
        }
    }

    /**
     * Frees all slots at once; the sprites vanish without applying their effect.
     */
    public void deactivateAll()
    {
        for(int i = sprites.size(); i > 0; i--)
        {
            ((BonusSprite)sprites.elementAt(i - 1)).active = false;
        }
    }

    /**
     * Drops each active sprite, draws it at the new spot, then frees it once its y passes
     * screenHeight - 16: with screenHeight 208 that is y 193 or more, so its icon is drawn once
     * below the line before it goes.
     */
    public void moveSprites(Graphics g)
    {
        for(int i = sprites.size(); i > 0; i--)
        {
            BonusSprite b = (BonusSprite)sprites.elementAt(i - 1);
            if (b.active)
            {
                // Move active sprites
                switch(b.type)
                {
                // Types 12 and 13, dropped by bricks 20 and 21, fall two pixels per call, every
                // other type one.
                case BonusSprite.TYPE_BRICK_FALL :
                case BonusSprite.TYPE_BRICK_FALL1 :   
            	    b.y += 2;
            	    break;
                default :
                    b.y += 1;
                    break;
                }                  
                
                b.drawIcon(g);
                            
                if (b.y > screenHeight - 16) // falls off screen
                {
                    game.needsRedraw = true;
                    b.active = false;
                }
            }
        }
    }

}

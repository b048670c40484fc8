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

	Random random = new Random(System.currentTimeMillis());
	
    public Vector sprites = new Vector(20, 3);
    /**
     * Static, so the last SpawnManager constructed sets the size for every instance.
     */
    static int screenWidth;
    static int screenHeight;

    public SpawnManager(int width, int height, Playfield parent)
    {
        screenWidth = width;
        screenHeight = height;
        game = parent;        
        for(int i = 0; i < 20; i++)
        {
            sprites.addElement(new BonusSprite(0, 0));
        }
    }

    public BonusSprite findFreeSprite()
    {
        // The bound 20 matches the pool filled by the constructor.
        for(int i = 0; i < 20; i++)
        {
            BonusSprite b = (BonusSprite)sprites.elementAt(i);
            if (b.active == false) return b;
        }
        // Returns null when all 20 are active; callers then drop the spawn.
        return null;
    }
	        
    public void spawnFor(Brick b)
    {
    	try
    	{
    	long r1;
    	long r2;
    	
    	switch (b.type)
		{
			case 1:
			case 2:
			case 3:
			case 4:
			case 31:
                    // (1 << 31) - 1 wraps to Integer.MAX_VALUE, so the sum spans -1 to 4294967294;
                    // 4294967294 / 65535 = 65536 and 65536 / 655 = 100, giving 0 to 100.
                    r1 = ((long)random.nextInt() + (long)((1 << 31) - 1)) / 65535L / 655L;
                    r2 = ((long)random.nextInt() + (long)((1 << 31) - 1)) / 65535L / 655L;
					// Roughly a 1 in 10 chance (r1 0 to 9) gates any drop; r2 of 100 gives none.
					if ((r1 < 10) && (r2 < 100))
				    {
                        BonusSprite s = findFreeSprite();
                        if (s == null) return;
                        s.x = b.posX;
                        s.y = b.posY;
                        s.active = true;
                                                        
                        // 0 to 29 gives type 0, 30 to 39 type 1, 40 to 49 type 2, then bands of 5
                        // or 10 values, down to type 11 for 99 alone.
                        if (r2 < 50)
                        {
                            if (r2 < 30) s.type = 0;
                            else if (r2 < 40) s.type = 1;
                            else if (r2 < 50) s.type = 2;
                        }
                        else if (r2 < 100)
                        {
                        	if (r2 < 55) s.type = 5;
                            else if (r2 < 65) s.type = 7;
                            else if (r2 < 75) s.type = 6;                            
                            else if (r2 < 80) s.type = 3;
                            else if (r2 < 85) s.type = 8;
                            else if (r2 < 90) s.type = 9;
                            else if (r2 < 95) s.type = 10;
                            else if (r2 < 99) s.type = 4;
                            else if (r2 < 100) s.type = 11;
                        }
                   }
                   break;
            case 20:
				   r1 = ((long)random.nextInt() + (long)((1 << 31) - 1)) / 65535L / 655L;
				   // About a third of these bricks (r1 0 to 32) drop type 12.
				   if (r1 < 33)
				   {
				   	BonusSprite s = findFreeSprite();
				   	if (s == null) return;
				   	// Placed at the brick's x and posY offset by its half size plus one, not at
				   	// b.posX and b.posY like the plain drops.
				   	s.x = b.posX - Brick.halfWidth + 1;
				   	s.y = b.posY - Brick.halfHeight + 1;
				   	s.active = true;
				   	s.type = 12;
				   }
				   break;
            // This brick type always drops type 13.
            case 21 :
				  {
                    BonusSprite s = findFreeSprite();
                    if (s == null) return;
                    s.x = b.posX - Brick.halfWidth + 1;
                    s.y = b.posY - Brick.halfHeight + 1;
                    s.active = true;
                    s.type = 13;
				  }
			break;
            case 50:
            	  r1 = ((long)random.nextInt() + (long)((1 << 31) - 1)) / 65535L / 655L;
            	  {
                    BonusSprite s = findFreeSprite();
                    if (s == null) return;
                    s.x = b.posX - Brick.halfWidth + 1;
                    s.y = b.posY - Brick.halfHeight + 1;
                    s.active = true;
                    // r1 0 to 74 gives type 14, 75 to 100 type 15.
                    if (r1 < 75)
                    {
                        s.type = 14;
                    }
                    else
                    {
                        s.type = 15;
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
    
    public void applyEffectType(Playfield d, int type)
    {
    	long r1;
        switch (type)
        {
            case 0 :
                d.score += 10;                
                break;
            case 1 :
                d.score += 50;                
                break;
            case 3 :
                // Capped at 3 indicators.
                if (d.ballsLeft < 3) d.ballsLeft++;
                break;
            case 2 :
                if (type != 8)
                {
                    // Only one activeBonus is held at a time, so taking a timed bonus first undoes
                    // bonus 8's switch to bigImage.
                    if (d.paddle.image == d.paddle.bigImage)
                    {
                        d.paddle.toggleImage();
                    }
                }
                d.activeBonus = type;
                d.bonusTimer = 1500;
                break;
            case 4 :
                if (type != 8)
                {
                    if (d.paddle.image == d.paddle.bigImage)
                    {
                        d.paddle.toggleImage();
                    }
                }
                d.activeBonus = type;
                d.bonusTimer = 500;
                break;
            case 5 :
                if (type != 8)
                {
                    if (d.paddle.image == d.paddle.bigImage)
                    {
                        d.paddle.toggleImage();
                    }
                }
                d.activeBonus = type;
                d.bonusTimer = 1500;
                break;
            case 6 :
                if (type != 8)
                {
                    if (d.paddle.image == d.paddle.bigImage)
                    {
                        d.paddle.toggleImage();
                    }
                }
                d.activeBonus = type;
                d.bonusTimer = 2000;
                break;
            case 7 :                
        	  r1 = ((long)random.nextInt() + (long)((1 << 31) - 1)) / 65535L / 655L;
                // Costs 0 to 100 points at random, never leaving the score below 0.
                d.score -= (int)r1;
                if (d.score < 0) d.score = 0;
                break;
            case 8 :
                d.activeBonus = type;
                d.bonusTimer = 1000;
                // Bonus 8 switches the paddle to bigImage; other timed bonuses and ball loss
                // switch it back.
                if (d.paddle.image != d.paddle.bigImage)
                {
                    d.paddle.toggleImage();
                }
                break;
            case 9 :
                d.paddle.balls.split();
                break;
            case 10 :
                if (type != 8)
                {
                    if (d.paddle.image == d.paddle.bigImage)
                    {
                        d.paddle.toggleImage();
                    }
                }
                d.activeBonus = type;
                d.bonusTimer = 400;                               
                break;                          
            case 11 :
                // Type 11 wins the level at once, with the same steps processBalls takes when the
                // last brick goes.
                BallCluster.shooting = false;
                d.paddle.placeBall();
                d.board.reset();
                d.levelWon = true;
                break;
            case 13 :
            case 12 :
    			// Types 12 and 13 cost a ball; reaching 0 stops the balls.
    			d.ballsLeft--;
                if (d.ballsLeft == 0)
                {
                    BallCluster.shooting = false;
                    d.paddle.placeBall();																								
                }
                break;           
            case 14 :
                d.lives += 10;
                break;
            case 15 :
                d.lives += 50;
                break;
        }
    }        
    
    public void selectSlotBonus(Playfield d, int bonusType)
    {
        switch(bonusType)
        {
            case 99 :
                    // 99 clears the bonus; any other value becomes activeBonus with a 9999 timer.
                    d.activeBonus = 0;
                    d.bonusTimer = 0;
                    break;
            default :
                    d.activeBonus = bonusType;
                    d.bonusTimer = 9999;
                    break;
        }
    }
    
    public void checkCollisions()
    {
        for(int i = sprites.size(); i > 0; i--)
        {
            BonusSprite b = (BonusSprite)sprites.elementAt(i - 1);
            if (b.active)
            {
                if (b.type == 12 || b.type == 13)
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
                    if ((b.x + b.halfWidth >= game.paddle.x - game.paddle.halfWidth) && (b.x + b.halfWidth <= game.paddle.x + game.paddle.halfWidth))
                    {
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
    
    public void paintSprites(Graphics g)
    {
        for(int i = sprites.size(); i > 0; i--)
        {
            BonusSprite b = (BonusSprite)sprites.elementAt(i - 1);
            if (b.active)
            {
                // Six sample points: left, centre and right at the sprite's top and 4 pixels
                // lower; cellAt gives -1 where no brick lies.
                int index1 = game.board.cellAt(b.x, b.y);
                int index2 = game.board.cellAt(b.x + b.halfWidth, b.y);
                int index3 = game.board.cellAt(b.x + b.halfWidth * 2, b.y);

                int index4 = game.board.cellAt(b.x , b.y + 4);
                int index5 = game.board.cellAt(b.x + b.halfWidth, b.y + 4);
                int index6 = game.board.cellAt(b.x + b.halfWidth * 2, b.y + 4);
                
                // Bricks under those points are advanced after the sprite is drawn.
                b.drawFrame(g);
                if (index1 != -1) ((Brick)game.board.cells.elementAt(index1)).advanceAnimation();
                if (index2 != -1) ((Brick)game.board.cells.elementAt(index2)).advanceAnimation();
                if (index3 != -1) ((Brick)game.board.cells.elementAt(index3)).advanceAnimation();
                if (index4 != -1) ((Brick)game.board.cells.elementAt(index4)).advanceAnimation();
                if (index5 != -1) ((Brick)game.board.cells.elementAt(index5)).advanceAnimation();
                if (index6 != -1) ((Brick)game.board.cells.elementAt(index6)).advanceAnimation();
            }
        }
    }

    public void deactivateAll()
    {
        for(int i = sprites.size(); i > 0; i--)
        {
            ((BonusSprite)sprites.elementAt(i - 1)).active = false;
        }
    }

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
                case 12 :
                case 13 :   
            	    b.y += 2;
            	    break;
                default :
                    b.y += 1;
                    break;
                }                  
                
                b.drawIcon(g);
                            
                // Past screenHeight - 16 the sprite is freed and the playfield is flagged for a
                // redraw.
                if (b.y > screenHeight - 16) // falls off screen
                {
                    game.needsRedraw = true;
                    b.active = false;
                }
            }
        }
    }

}

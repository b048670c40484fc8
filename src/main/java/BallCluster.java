import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class BallCluster
{
	// A vector of Ball() instances.
	public Vector balls = new Vector(3, 1);
	
	// Whether the balls are in motion.
	public static boolean shooting = false;
	
	int fieldWidth;
	int fieldHeight;
	int paddleHeight;

	// Random number generator.
	private Random random = new Random();
	
	public int revealCount = 3;
	
	public BallCluster()
	{
		balls.addElement(new Ball());
	}
	
	public void setField(int width, int height, int padHeight)
	{
		fieldWidth = width;
		fieldHeight = height;
		paddleHeight = padHeight;
	}
	
	public void reset()
	{
		revealCount = 3;
		// Removes from the end down to index 1, so the first ball always survives.
		for(int i = balls.size(); i > 1; i--)
		{
			balls.removeElementAt(i - 1);				
		}				
	}
	
	public void split()
	{
		if (balls.size() == 1)
		{
			// Spawn two more balls at the first ball's position
			Ball b = (Ball)balls.elementAt(0);			
			for(int i = 1; i < 3; i++)
			{
			Ball nb = new Ball();
			nb.x = b.x;
			nb.y = b.y;
			nb.toFixedPoint();
			nb.velX = b.velX;
			nb.velY = b.velY;
			nb.findPathIndex();
			balls.addElement(nb);
			}
			// paint shows ball i only once revealCount reaches i * 3, and Ball.paint also moves
			// the ball, so the two copies start moving a few frames apart and spread out.
			revealCount = 0;
		}
	}	
	
	public void paint(Graphics g)
	{
		for(int i = 0; i < balls.size(); i++)
		{
			if (i * 3 <= revealCount)
			{
				((Ball)balls.elementAt(i)).paint(g);
			}
		}
		if (revealCount < 6) revealCount++;
	}
	
	public Ball getFirst()
	{
		return (Ball)balls.elementAt(0);
	}

	// Detection against the bat.
	public void checkHit(int batX, int batVelocity, int batWidth)
	{
		for(int i = 0; i < balls.size(); i++)
		{
			Ball b = ((Ball)balls.elementAt(i));
			// Only a falling ball in the band just above the paddle, and within batWidth
			// either side of batX, counts as a hit.
			if (b.velY > 0 && (b.y > fieldHeight - 16 - paddleHeight - Ball.radius && b.y < fieldHeight - 20) && (b.x + Ball.radius > batX - batWidth) && (b.x - Ball.radius < batX + batWidth))
			{			
				Board.lastPicked = -1;
				if (Playfield.activeBonus != BonusSprite.TYPE_ANY) 
				{
					// velY is negated before findPathIndex because the path table holds only
					// upward vectors.
					b.velY = -b.velY;
					b.findPathIndex();
					b.advancePath(batVelocity);
				}
				else 
				{
					// The sum spans -1 to 4294967294 before being scaled down to a path index.
					b.setPathIndex((int)(((long)random.nextInt() + Integer.MAX_VALUE) / 65535L / 3450L));
				}
			}
		}
	}
}

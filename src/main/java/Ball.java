import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Position is fixed point: fixedX and fixedY hold 100 times x and y. The shared path table
 * holds 19 upward vectors of length about 100, from (-98, -15) through (0, -100) at index 9 to
 * (98, -15).
 */
public class Ball 
{
	// A vector of pairs. Each item describes a trajectory for the ball.
	private static Vector paths = new Vector(19);
	private static Image ballImage;
	private static Image shadowImage;
	public static int radius;

	static boolean imagesNotLoaded = true;
	
	public int x;
	public int y;
	
	public int prevFixedX;
	public int prevFixedY;
	
	public int fixedX;	
	public int fixedY;
		
	public int velX = 0, velY = 0;
	
	// Current index into trajectory table.
	private int pathIndex = 0;


	// The ball has a position on the screen and a direction in which it is moving.
	// Furthermore, it follows a pre-defined path (existing as a vector of points).
	public Ball()
	{
		// Load the images and construct the trajectory table if not yet done.
		try
		{
		// Only the first Ball loads the images and fills the table; an exception leaves the flag
		// set, so the next Ball retries.
		if (imagesNotLoaded)
		{
			ballImage = Image.createImage("/images/ball.png");
			shadowImage = Image.createImage("/images/ball_b.png");

			// radius is half the image width.
			radius = ballImage.getWidth() / 2;
			
			paths.addElement(new Pair(-98, -15));
			paths.addElement(new Pair(-95, -30));
			paths.addElement(new Pair(-89, -45));
			paths.addElement(new Pair(-80, -58));
			paths.addElement(new Pair(-70, -70));
			paths.addElement(new Pair(-58, -80));
			paths.addElement(new Pair(-45, -89));	
			paths.addElement(new Pair(-31, -95));	
			paths.addElement(new Pair(-15, -98));	
			paths.addElement(new Pair(0, -100));
			paths.addElement(new Pair(15, -98));		
			paths.addElement(new Pair(31, -95));
			paths.addElement(new Pair(45, -89));
			paths.addElement(new Pair(58, -80));
			paths.addElement(new Pair(70, -70));
			paths.addElement(new Pair(80, -58));
			paths.addElement(new Pair(89, -45));
			paths.addElement(new Pair(95, -30));
			paths.addElement(new Pair(98, -15));
			imagesNotLoaded = false;
		}
		} catch(Exception ex) { }
	}
	
	public void toFixedPoint()
	{
		fixedX = x * 100;
		fixedY = y * 100;
	}
	
	public void move()
	{
		prevFixedX = fixedX;
		prevFixedY = fixedY;
		
		// velY -100 lowers fixedY by 200, so y drops by 2 per move.
		fixedX += velX * 2;
		fixedY += velY * 2;
		
		x = fixedX / 100;
		y = fixedY / 100;
	}
	
	public void paint(Graphics g)
	{		
		// Shadow is drawn before move() and the ball after, so the shadow trails one step behind.
		g.drawImage(shadowImage, x - radius, y - radius, Graphics.LEFT | Graphics.TOP);
		
		// Move the ball.		
		if (BallCluster.shooting) move();
		
		g.drawImage(ballImage, x - radius, y - radius, Graphics.LEFT | Graphics.TOP);
	}
	
	public void findPathIndex()
	{
		for(int i = 0; i < paths.size(); i++)
		{
			Pair p = (Pair)paths.elementAt(i);
			// Exact match only; with no match pathIndex keeps its old value.
			if ((velX == p.first) && (velY == p.second))
			{
				pathIndex = i;
				break;
			}
		}
	}
	
	public void advancePath(int by)
	{
		pathIndex += by;
		if (pathIndex < 0) pathIndex = 0;
		// 18 is the last index of the 19-entry table.
		if (pathIndex > 18) pathIndex = 18;
		setPathIndex(pathIndex);		
	}
		
	public void setPathIndex(int index)
	{
		Pair p = (Pair)paths.elementAt(index);
		velX = p.first;
		velY = p.second;		
		pathIndex = index;
	}
	
	public void resetPath()
	{
		// Index 11 is (31, -95), upward and slightly right.
		pathIndex = 11;
		setPathIndex(pathIndex);
	}
}

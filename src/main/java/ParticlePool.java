/*
 * Keeps ten BillSprite objects for reuse: spawn launches a free one, checkHits stops any flying
 * one the board reports as hitting, paint clears each sprite's area and renderAll draws them all
 * while counting down the spawn throttle.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ParticlePool 
{
	public Vector items = new Vector(10);
	
	public ParticlePool()
	{
		for(int i = 0; i < 10; i++)
		{
			items.addElement(new BillSprite());
		}
	}	
	
	private BillSprite getFree()
	{		
		for(int i = 0; i < items.size(); i++)
		{
			BillSprite s = (BillSprite)items.elementAt(i);
			// A sprite is free only when not flying and its frameIndex is back at -1.
			if (!s.flying && s.frameIndex == -1) return s;
		}
		return null;
	}
	
	public void clearAll()
	{
		for(int i = 0; i < items.size(); i++)
		{
			BillSprite s = (BillSprite)items.elementAt(i);
			s.flying = false;
			s.frameIndex = -1;
		}
	}
	
	public void checkHits(Playfield d)
	{
		for(int i = 0; i < items.size(); i++)
		{
			BillSprite s = (BillSprite)items.elementAt(i);
			if (s.flying)
			{
				if (d.board.collideShot(s))
				{
					s.flying = false;
					// Stopping the sprite and setting frameIndex to 6 keeps it out of getFree
					// until frameIndex is back at -1.
					s.frameIndex = 6;
				}
			}
		}
	}
	
	public boolean busy = false;
	
	/**
	 * Allows one spawn per throttle window: busy is set even when no sprite is free, and renderAll
	 * clears it on its eleventh call.
	 */
	public void spawn(int x, int y)
	{
		if (!busy)
		{
			busy = true;
		
			BillSprite s = getFree();
			if (s != null)
			{
				s.x = x;
				s.y = y;
				s.flying = true;
			}
		}					
	}		
	
	public void paint(Graphics g)
	{
		for(int i = 0; i < items.size(); i++)
		{
			BillSprite s = (BillSprite)items.elementAt(i);
			s.clearArea(g);
		}		
	}
	
	private int delay = 0;
	
	public void renderAll(Graphics g)
	{
		if (busy)
		{
			delay++;
			if (delay > 10)
			{
				delay = 0;
				busy = false;
			}
		}
		
		for(int i = 0; i < items.size(); i++)
		{
			BillSprite s = (BillSprite)items.elementAt(i);
			s.draw(g);
		}
	}
}

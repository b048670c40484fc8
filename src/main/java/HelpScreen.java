/*
 * Fills the screen black, then loads the image for helpPage on each paint and centres it; any
 * failure, such as a missing page image, leaves the black screen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelpScreen 
{
	int width;
	int height;
	
	public int helpPage = 0;
	
	public HelpScreen(int w, int h)
	{
		try
		{
			width = w;
			height = h;			
		} catch(Exception ex) {}
	}
	
	public void paint(Graphics g)
	{
		try
		{
			g.setColor(0,0,0);
			g.fillRect(0, 0, width, height);
				
			Image help = Image.createImage("/images/help"+helpPage+".png");
			g.drawImage(help, (width - help.getWidth()) / 2, (height - help.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
		} catch(Exception ex) { }		
	}
}

/*
 * Draws numbers on a MIDP graphics context from three digit-strip images that all instances share
 * and that are loaded on the first construction. Each instance keeps the screen size so drawNumber
 * can reset the clip to the whole screen when it finishes.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScoreDisplay {

	int width, height;

	/**
	 * This is a static flag, so loading runs on the first construction only and later instances
	 * reuse the same images; any loading exception is caught and ignored.
	 */
	public static boolean imagesLoaded = false;
	
	private static Image blueNumImage;
	private static Image greenNumImage;
	private static Image yellowNumImage;

	public ScoreDisplay(int width, int height) {
		try {
			//Load images (if not loaded yet)
			if (!imagesLoaded) {
				imagesLoaded = true;
				blueNumImage = Image.createImage("/images/blue_num.png");
				greenNumImage = Image.createImage("/images/green_num.png");
				yellowNumImage = Image.createImage("/images/yellow_num.png");
			}
			this.width = width;
			this.height = height;
		} catch (Exception e) {}
	}

	/**
	 * Draws the number right-aligned in a field of length cells over a filled background of blue
	 * intensity colorStrength. Colors 0 and 1 use 8x11 cells and color 2 uses 12x16; any other
	 * color draws nothing.
	 */
	public void drawNumber(Graphics graphics, int x, int y, long number, int length, int color, int colorStrength) {
		String numText = String.valueOf(number);
		// offset is the x of the rightmost cell relative to x; for example, length 4 with color 0
		// gives 24.
		int offset = 0;
		switch(color) {
		case 0:
		case 1: offset = (length - 1) * 8; break;
		case 2: offset = (length - 1) * 12; break;
		}
		graphics.setColor(0,0,colorStrength);
		switch(color) {
		case 0:
		case 1: graphics.fillRect(x, y, offset + 8, 11); break;
		case 2: graphics.fillRect(x, y, offset + 12, 16); break;
		}
		// Digits are read from the last one, so i=0 lands in the rightmost cell and each later
		// digit sits one cell further left.
		for(int i=0; i<numText.length(); i++) {
			int xoffset = 0;
			switch(numText.charAt(numText.length()-1-i)) {
			case '0': xoffset = 0; break;
			case '1': xoffset = 1; break;
			case '2': xoffset = 2; break;
			case '3': xoffset = 3; break;
			case '4': xoffset = 4; break;
			case '5': xoffset = 5; break;
			case '6': xoffset = 6; break;
			case '7': xoffset = 7; break;
			case '8': xoffset = 8; break;
			case '9': xoffset = 9; break;
			}
			switch(color) {
			// The clip limits drawing to one cell, and the strip is shifted left by the digit
			// times the cell width so that only that digit's glyph shows; for '2' at i=0 with
			// offset 24, the clip is at x+24 and the image is drawn at x+8.
			case 0: graphics.setClip(x+offset-i*8, y, 8, 11);
			graphics.drawImage(blueNumImage, x+offset-i*8-xoffset*8, y, Graphics.LEFT | Graphics.TOP);
			break;
			case 1: graphics.setClip(x+offset-i*8, y, 8, 11);
			graphics.drawImage(greenNumImage, x+offset-i*8-xoffset*8, y, Graphics.LEFT | Graphics.TOP);
			break;
			case 2: graphics.setClip(x+offset-i*12, y, 12, 16);
			graphics.drawImage(yellowNumImage, x+offset-i*12-xoffset*12, y, Graphics.LEFT | Graphics.TOP);
			break;
			}
		}
		// Cells left of the digits are padded with the unshifted strip, which shows the same glyph
		// as '0'.
		for(int i=numText.length(); i<length; i++) {
			switch(color) {
			case 0: graphics.setClip(x+offset-i*8, y, 8, 11);
			graphics.drawImage(blueNumImage, x+offset-i*8, y, Graphics.LEFT | Graphics.TOP);
			break;
			case 1: graphics.setClip(x + offset - i * 8, y, 8, 11);
			graphics.drawImage(greenNumImage, x + offset - i * 8, y, Graphics.LEFT | Graphics.TOP);
			break;
			case 2: graphics.setClip(x+offset-i*12, y, 12, 16);
			graphics.drawImage(yellowNumImage, x+offset-i*12, y, Graphics.LEFT | Graphics.TOP);
			break;
			}
		}
		// Restores the full-screen clip so that later drawing is not confined to the last cell.
		graphics.setClip(0, 0, width, height);
	}
}

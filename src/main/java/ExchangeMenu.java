/*
 * Runs a shop screen where the player spends game.lives, shown as a coin count, on up to three of
 * six items. moveUp and moveDown change selectedSlot and start a 14-frame slide that paint
 * advances one pixel per call; input is ignored until the slide finishes. purchaseSelected deducts
 * the price of the selected row and marks its slot with a code. paint draws the scrolling table,
 * check marks on bought rows, the balance and the purchases left. slots is public, so the chosen
 * codes can be read after the screen closes.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ExchangeMenu {
  private ScoreDisplay coinDisplay;
  private Playfield game;
  private int width;
  private int height;
  private int selectedSlot = 1;
  /**
   * Vertical scroll of the table in pixels. After a slide ends it equals selectedSlot*14, one 14
   * px row per slot, for example 14 for the starting slot 1.
   */
  private int slideOffset = 14;
  /**
   * Frames of slide left to run, counted toward zero by animDirection: +14 with direction -1 when
   * moving up, -14 with direction +1 when moving down.
   */
  private int animFrames = 0;
  private int animDirection = 0;

  /**
   * Item code per row, 0 meaning not bought; only rows 0 to 5 are used.
   */
  public byte[] slots = new byte[7];
  private int filledCount = 0;
  
  private Image exchangeImage;
  private Image tableImage;
  private Image checkImage;
  
  public ExchangeMenu (int width, int height, Playfield game) {
    try {
      coinDisplay = new ScoreDisplay (width, height);
      this.game = game;
      this.width = width;
      this.height = height;
      exchangeImage = Image.createImage("/images/exchange.png");
      tableImage = Image.createImage("/images/exchange_table.png");
      checkImage = Image.createImage("/images/check.png");

    }
    catch (Exception e) {    	
    }
  }
  
  /**
   * Selects the row above, and at row 0 nothing moves. The call is ignored mid-slide so
   * slideOffset stays a multiple of 14.
   */
  public void moveUp () {
    if (animFrames == 0) {
      selectedSlot--;
      if (selectedSlot < 0) {
        selectedSlot = 0;
      }
      else {
        animDirection = -1;
        animFrames = 14;
      }
    }
  }

  public void moveDown () {
    if (animFrames == 0) {
      selectedSlot++;
      if (selectedSlot > 5) {
        selectedSlot = 5;
      }
      else {
        animDirection = 1;
        animFrames = -14;
      }
    }
  }  
  
  public void clearSlots () {
    for (int i = 0; i <6; i++) {
      slots[i] = 0;
    }
    filledCount = 0;
  }
  
  public void purchaseSelected () {
	  // Buys only into an empty slot while fewer than three are filled, and only if the balance
	  // covers the row's price (500, 750, 150, 1000, 100 or 200). A purchase counts only when the
	  // balance changed, so a refused one, such as row 1 with 600 coins, leaves filledCount alone.
	  if ((slots[selectedSlot] == 0) && (filledCount < 3)) {
		  int oldLives = game.lives;
		  switch (selectedSlot) {
		  case 0:
			  if ((game.lives - 500) >= 0) {
				  game.lives = game.lives - 500;
				  slots[selectedSlot] = 9;
			  }
			  break;
		  case 1:
			  if ((game.lives - 750) >= 0) {
				  game.lives = game.lives - 750;
				  slots[selectedSlot] = 10;
			  }
			  break;
		  case 2:
			  if ((game.lives - 150) >= 0) {
				  game.lives = game.lives - 150;
				  slots[selectedSlot] = 8;
			  }
			  break;
		  case 3:
			  if ((game.lives - 1000) >= 0) {
				  game.lives = game.lives - 1000;
				  slots[selectedSlot] = 4;
			  }
			  break;
		  case 4:
			  if ((game.lives - 100) >= 0) {
				  game.lives = game.lives - 100;
				  slots[selectedSlot] = 2;
			  }
			  break;
		  case 5:
			  if ((game.lives - 200) >= 0) {
				  game.lives = game.lives - 200;
				  slots[selectedSlot] = 5;
			  }
			  break;
		  }
	      if (game.lives != oldLives) {
		  	filledCount++;
	      }
	  }	  
  }
  
  /**
   * Empties a slot and frees one purchase; the price is not returned to game.lives.
   */
  public void clearSlot (int index) {
	  slots[index] = 0;
	  filledCount--;
  }

  /**
   * Paints the exchange screen: the sliding price table with check marks,
   * the available coins and the number of purchases left.
   * @param g - graphics context
   */
  public void paint (Graphics g) {
    g.setColor (0,0,0);
    g.fillRect (0,0,width,height);
    int tableDX = (width - tableImage.getWidth())/2;
    g.drawImage (exchangeImage, (width - exchangeImage.getWidth())/2, (height - exchangeImage.getHeight())/2, 20);
    // The visible window is 42 px tall, three 14 px rows, centred vertically. The table is shifted
    // up by slideOffset so the selected row lands in the middle band.
    int tableDY = (height - 42)/2;
    g.setClip (tableDX, tableDY, tableImage.getWidth(), 42);    
    // Anchor 20 is Graphics.TOP|Graphics.LEFT.
    g.drawImage (tableImage, tableDX, tableDY-slideOffset-2, 20);
    for (int i = 0; i < 6; i ++) {
      if (slots[i] != 0) {
        // Row i's check mark sits at i*14-slideOffset+16 inside the window, so the selected row's
        // mark lands at +16, within the middle band.
        g.drawImage (checkImage,tableDX+98, tableDY+i*14 + 16-slideOffset, 20);
      }
    }
    // When idle, black lines on every other pixel over the top and bottom bands (window y 1 to 13
    // and 29 to 41) dim the rows around the selection.
    if (animFrames == 0) {
      g.setColor (0,0,0);
      for (int i = 0; i < 7; i++) {
        g.drawLine (tableDX, tableDY+i*2+1, tableDX+tableImage.getWidth(), tableDY+i*2+1);
        g.drawLine (tableDX, tableDY+i*2+29, tableDX+tableImage.getWidth(), tableDY+i*2+29);
      }
    }
    else {
      // Mid-slide, each paint moves the table one pixel and counts the slide down.
      animFrames += animDirection;
      slideOffset += animDirection;
    }
    // Full clip is restored before drawing the coin balance as five digits and the purchases left,
    // three minus filledCount.
    g.setClip (0,0,width,height);
    coinDisplay.drawNumber (g, (width - exchangeImage.getWidth())/2+13, 
        (height - exchangeImage.getHeight())/2 + exchangeImage.getHeight()-32, game.lives, 5, 1, 30);
    
    coinDisplay.drawNumber (g, (width - exchangeImage.getWidth())/2+exchangeImage.getWidth()-20, 
        (height - exchangeImage.getHeight())/2 + exchangeImage.getHeight()-32, 3-filledCount, 1, 1, 30);
  }

}

/*
 * A sunken-bordered panel that shows progress from 0 to 100 as a row of fixed-width filled bars.
 * setValue works out how many bars fit the current width and how many to fill, then draws at once
 * through getGraphics. update double-buffers through an off-screen image that is rebuilt whenever
 * the size changes.
 */
package jms.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/** Progress bar used to display copy progression
 */
public class ProgressBar extends RectBorderedPanel {

   private final static int RECT_VSPACE = 4;
   private final static int RECT_HSPACE = 4;
   private final static int RECT_WIDTH = 5;

   //only take integer values
   private static int MAX = 100;
   static private int MIN = 0;

   public ProgressBar(int current){
      super();
      currentValue = current;
      setValue(current);
   }

   public void reInit(int current){
      currentValue = current;
      setValue(current);
   }

   public synchronized void update(Graphics g){
      Dimension d  = getSize();
      // The buffer is rebuilt only on the first call or after a resize, and otherwise reused.
      if ((offScreenImage == null) || (d.width != offScreenSize.width) || (d.height != offScreenSize.height)) {
         offScreenImage = createImage(d.width, d.height);
         offScreenSize = d;
         offScreenGraphics = offScreenImage.getGraphics();
      }
      paint(offScreenGraphics);
      g.drawImage(offScreenImage, 0, 0, null);
   }

   public void paint(Graphics g){
      super.paint(g);
      Dimension d  = this.getSize();
      g.setColor(Color.lightGray);
      g.fillRect(1,1,d.width-3, d.height-3);
      int x = 0;
      g.setColor(new Color(0, 0, 102));
      for (int i=0;i < numberOfBars; i++){ 
         // Bar i starts at x = 4 + 9i; its height leaves 4 pixels above and 5 below.
         x = RECT_HSPACE + i*(RECT_HSPACE + RECT_WIDTH);
         g.fillRect(x,RECT_VSPACE, RECT_WIDTH, d.height - (2*RECT_VSPACE + 1));
      }
   }
   
   public int getValue(){
      return currentValue;
   }

   public void setValue(int current_value){
      // A value above MAX is clamped by reInit, which calls setValue again with MAX; a negative
      // value is stored as is.
      if (current_value > MAX){
         reInit(MAX);
      }
      else
         currentValue = current_value;
      Dimension d  = this.getSize();
      // Before layout the width is 0, so a value set in the constructor draws no bars.
      if (d.width <= 0){
         numberOfBars = 0;
         return;
      }
      // For example, a width of 150 fits 150/9 = 16 bars, and a value of 50 fills 50*16/100 = 8 of
      // them.
      int max_bars = d.width / (RECT_HSPACE + RECT_WIDTH);
      if (max_bars != 0)
         this.numberOfBars = currentValue * max_bars / (MAX-MIN);
      else
         numberOfBars = 0;
      // This draws straight onto the screen instead of waiting for a repaint.
      Graphics g = getGraphics();
      paint(g);
      g.dispose();
   }

  public Dimension getPreferredSize(){
     return(getMinimumSize());
  }

  public Dimension getMinimumSize(){
     return new Dimension(150,27);
  }

  private int currentValue;
  private int numberOfBars;

  private Image offScreenImage;
  private Dimension offScreenSize;   
  private Graphics offScreenGraphics;
      
}

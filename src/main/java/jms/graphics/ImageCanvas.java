/*
 * A panel that draws one image at its top-left corner and sizes itself to it. initImage blocks on
 * a MediaTracker until the image loads and only then stores it, and setImage also resizes the
 * panel and repaints it when it is showing. Preferred and minimum sizes both equal the image size,
 * or 0x0 with no image.
 */
package jms.graphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;

/** Classe of panel which is designed to display images */
public class ImageCanvas extends Panel {

   public ImageCanvas(){
   }

   public ImageCanvas(Image i){
      initImage(i);
   }

   public synchronized void update(Graphics g){
      paint(g);
   }

   public void paint(Graphics g){
      if (img != null)
        g.drawImage(img, 0,0,this);
   }

   public boolean initImage(Image i){
      if (i == null) return false;
      try{
         MediaTracker tracker = new MediaTracker(this);
         tracker.addImage(i,0);
         tracker.waitForID(0);
         tracker = null;
         img = i;
         return true;
      }
      catch(InterruptedException e){
         // An interrupted wait also drops any previously shown image.
         img = null;
         return false;
      }
   }

   public boolean setImage(Image i){
      if (!initImage(i))
         return false;
      // The width and height are valid here because initImage has waited for loading.
      setSize(img.getWidth(this), img.getHeight(this)); 
      if (this.isShowing()){
            repaint();
      }
      return true;
   }

   public Dimension getPreferredSize(){
      if(img != null)
         return(new Dimension(img.getWidth(this), img.getHeight(this)));
      return(new Dimension(0,0));
   }

   public Dimension getMinimumSize(){
      return(getPreferredSize());
   }

   private Image img;
}

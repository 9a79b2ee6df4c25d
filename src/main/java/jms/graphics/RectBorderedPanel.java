/*
 * A panel whose background is filled light gray and outlined with a 3D rectangle, raised when the
 * orientation flag passed to draw3DRect is true and sunken when it is false. It implements Border
 * with fixed insets of 1, 1, 2 and 2. The same insets serve as the panel's layout insets, so child
 * components stay inside the outline.
 */
package jms.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;

/** This class implement a border in Panel component.
 */
public class RectBorderedPanel extends Panel implements Border{

   public RectBorderedPanel(){
      super();
      // The no-argument constructor sets orientation to false, overriding the field initializer
      // true, so only an explicit true gives a raised border.
      orientation = false;
   }

   public RectBorderedPanel(boolean orientation){
       this.orientation = orientation;
   }

   public void update(Graphics g){
      paint(g);
   }

   public void paint(Graphics g){
      Dimension d = getSize();
      paintBorder(this, g, 0 , 0, d.width -1, d.height-1);
   }

   /**
    * The x, y, w and h arguments are ignored; the fill and outline always use the component's full
    * size.
    */
   public void paintBorder(Component c, Graphics g, int x, int y, int w, int h){
      Dimension d = c.getSize();
      g.setColor(Color.lightGray);
      g.fillRect(0, 0, d.width-1, d.height-1);
      g.draw3DRect(0, 0, d.width-1, d.height-1, orientation);
   }

   public Insets getBorderInsets(Component c){
      return (new Insets(1,1,2,2));
   }

   /**
    * Because this is final, a subclass can change its insets only by overriding getBorderInsets.
    */
   public final Insets getInsets(){
      return getBorderInsets(this);
   }

   public Rectangle getBounds(){
      return super.getBounds();
   }

   public boolean isBorderOpaque(){
      return false;
   }

   private boolean orientation = true;
}

/*
 * An AWT canvas that draws an image as a clickable button and tracks a visual mode from mouse
 * events. The constructor builds a gray-filtered copy for the passive and inactive modes and
 * blocks until both images load. Each mouse handler calls setMode, which picks currentIcon, then
 * requests a repaint. paint fills the background, draws a raised or sunken 3D border for ACTIVE or
 * PRESSED, and draws currentIcon offset by BORDER. A release inside the bounds calls fireEvent,
 * which passes one ActionEvent to each registered listener, and inactive mode makes every mouse
 * handler return at once.
 */
package jms.graphics;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.FilteredImageSource;
import java.util.Enumeration;
import java.util.Vector;

/**
* class which manages active icons
* can be in 4 modes : active, inactive, passive and pressed
*/
public class IconCanvas extends Canvas implements MouseListener{

   //Icon size depends on included image size
   final static public int BORDER = 4;
   //possible modes
   final static public int ACTIVE = 1;
   final static public int INACTIVE = 2;
   final static public int PASSIVE = 3;
   final static public int PRESSED = 4;

   public Image icon;
   public Image passiveIcon;
   public Image inactiveIcon;

   public IconCanvas(Image img){
      icon = img;
      // The passive image is the original run through GrayFilter, built once here and reused on
      // every mode change.
      passiveIcon = createImage(new FilteredImageSource(icon.getSource(), new GrayFilter()));
      currentIcon = passiveIcon;
      // Inactive and passive modes share the same image object, so they look identical and differ
      // only in whether mouse events are ignored.
      inactiveIcon = passiveIcon;
      MediaTracker tracker = new  MediaTracker(this);
      tracker.addImage(icon,0);
      tracker.addImage(passiveIcon,1);
      // Waiting for both images means getPreferredSize reads real dimensions rather than -1; an
      // interruption is only printed, and construction carries on.
      try{
         tracker.waitForID(0);
         tracker.waitForID(1);
      }
      catch(Exception e){
         e.printStackTrace();
      }
      // Overrides the field initializer ACTIVE, which runs before this constructor body.
      mode = PASSIVE;
      addMouseListener(this);
   }

   public void addActionListener(ActionListener al){
      if (listeners == null)
         listeners = new Vector();
      // Duplicates are ignored, so each listener is notified at most once per fireEvent.
      if (!listeners.contains(al))
         listeners.addElement(al);
   }
   
   public void fireEvent() {
      if (listeners == null) return;
      // The id is 0 and the command string is empty, so listeners can tell icons apart only
      // through getSource.
      ActionEvent evt = new ActionEvent(this, 0, "");
      ActionListener al = null;
      Enumeration e = listeners.elements();
      while (e.hasMoreElements()) {
         al = (ActionListener)e.nextElement();
         al.actionPerformed(evt);
      }
   }

   /**
    * Skipping the default clear is fine because paint fills the whole area itself.
    */
   public void update(Graphics g){
      paint(g);
   }
   
   public void paint(Graphics g){
      Dimension d = getSize();
      g.setColor(Color.lightGray);
      g.fillRect(0,0, d.width, d.height);
      switch(mode){
         case ACTIVE:
            g.setColor(Color.white);
            g.draw3DRect(0,0, d.width-1, d.height-1,true);
            break;
         case PRESSED:
            g.setColor(Color.white);
             g.draw3DRect(0,0, d.width-1, d.height-1,false);
             break;
         default:
            break;
      }
      g.drawImage(currentIcon,BORDER,BORDER,null);
   }

   public Dimension getPreferredSize(){
      // For example, a 16x16 image gives a 24x24 canvas, with 4 pixels around each side.
      return(new Dimension(icon.getWidth(this) + 2*BORDER, icon.getHeight(this) + 2*BORDER ));
   }

   public Dimension getMinimumSize(){
      return getPreferredSize();
   }
   
   public Insets getInsets(){
      return new Insets(BORDER-1, BORDER-1,BORDER-1,BORDER-1);
   }

   public void setMode(int mod){
      mode = mod;
      // ACTIVE and PRESSED both show the full-color image, and only paint's border tells them
      // apart; an unknown value shows the passive image but keeps the unknown mode, so no border
      // is drawn.
      switch(mode){
         case(ACTIVE):
         case (PRESSED):
            currentIcon = icon;
            break;
         case (INACTIVE):
            currentIcon = inactiveIcon;
            break;
         case  (PASSIVE):
            currentIcon = passiveIcon;
            break;
         default:
            currentIcon = passiveIcon;
      }
   }

   public boolean isInactive() {
      return mode == INACTIVE;
   }

   public void setInactive(boolean m){
      if (m)
	 setMode(INACTIVE);
      else
	 setMode(PASSIVE);
      repaint();
   }

   public void mouseEntered(MouseEvent evt){
      if (isInactive()) return;
      setMode(ACTIVE);
      repaint();
   }

   public void mouseReleased(MouseEvent evt){
      if (isInactive()) return;
      // A release outside the icon cancels the click and leaves the icon passive.
      boolean inside = contains(evt.getX(), evt.getY());
      setMode(inside ? ACTIVE : PASSIVE);
      repaint();
      // The listeners run after the repaint request, and only for a release inside the canvas.
      if (inside) fireEvent();
   }

   public void mousePressed(MouseEvent evt){
      if (isInactive()) return;
      setMode(PRESSED);
      repaint();
   }

   public void mouseExited(MouseEvent evt){
      if (isInactive()) return;
      setMode(PASSIVE);
      repaint();
   }

   public void mouseClicked(MouseEvent evt){
      if (isInactive()) return;
   }

   /**
    * This initial value is always replaced by PASSIVE in the constructor.
    */
   public int mode = ACTIVE;
   public Image currentIcon;
   public Vector listeners;
}

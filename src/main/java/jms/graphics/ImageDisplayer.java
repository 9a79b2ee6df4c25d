package jms.graphics;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

/** Window showing an image file at its own size.
 */
public class ImageDisplayer extends Frame{

   public ImageDisplayer(String title, String file_name, ImageDisplayerObserver ido){
      super(title);
      fileName = file_name;
      observer = ido;
      setBackground(Color.lightGray);
      addWindowListener(new WindowAdapter(){
         public void windowClosing(WindowEvent e){
            close();
         }
      });
   }

   /** Loads the image into a canvas of its size, then shows the window. */
   public void run(){
      add(new ImageCanvas(Toolkit.getDefaultToolkit().getImage(fileName)), "Center");
      pack();
      displayers.addElement(this);
      show();
   }

   /** Disposes the window and tells the observer it is done. */
   private void close(){
      displayers.removeElement(this);
      dispose();
      observer.imageDisplayerDone(this);
   }

   /** Closes every displayer still open. */
   public static void destroyAll(){
      Enumeration e = ((Vector)displayers.clone()).elements();
      while (e.hasMoreElements())
         ((ImageDisplayer)e.nextElement()).close();
   }

   private static Vector displayers = new Vector();
   private String fileName;
   private ImageDisplayerObserver observer;
}

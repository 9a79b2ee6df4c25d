/*
 * A thumbnail for image files that opens an ImageDisplayer on a left click and adds pixel
 * dimensions to its info and property text. It holds at most one displayer: a click creates and
 * runs one if none exists, and otherwise brings the existing one to the front. imageDisplayerDone
 * clears that reference so the next click builds a fresh displayer, and garbage collection is
 * requested around each change. imageWidth, imageHeight, fileSize, path, fileName and
 * popupActionEventDate are inherited fields.
 */
package jms.graphics;

import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/** This class represent image thumbnail.
 *  It is a specialised GenericThumbnail 
 */
 public class ImageThumbnail extends GenericThumbnail implements ImageDisplayerObserver {

   public static int BORDER = 10;
   private ImageDisplayer imageDisplayer;

   public ImageThumbnail(ThumbnailListener tl, Image img, String file_name, String path, long file_size){
             super(tl, img, file_name, path, file_size);
   }

   public int getBorder(){
      return BORDER;
   }

   public boolean drawLabel(){
      return false;
   }

   public synchronized void imageDisplayerDone(ImageDisplayer id){
       // A null argument or the current displayer clears the reference; a call from any other
       // displayer is ignored.
       if ((id == null)||(id == imageDisplayer)){
         imageDisplayer = null;
         Runtime rt = Runtime.getRuntime();
         rt.gc();
       }
   }

   /** manage mouse click
    */
   public void mousePressed(MouseEvent evt){
      // A meta or button-2 press also goes to the superclass handler, and then every press is
      // treated as a click, so a left press opens the image at once.
      if ((evt.getModifiers() & InputEvent.META_MASK) != 0 ||
      (evt.getModifiers() & InputEvent.BUTTON2_MASK) != 0)
         super.mousePressed(evt);
      mouseClicked(evt);
   }

   /** Manage action related to mouse clicked event
    */
   public void mouseClicked(MouseEvent evt){
      // Only the left button acts, and only when more than 1000 ms have passed since
      // popupActionEventDate, so a click right after a popup action does nothing.
      if ((evt.getModifiers() & InputEvent.BUTTON1_MASK) != 0
         && System.currentTimeMillis() - popupActionEventDate > 1000){
            //show image
            if (imageDisplayer == null){
               Runtime rt = Runtime.getRuntime();
               rt.gc();
               // Both arguments are the same string, path followed by file name; String.valueOf
               // turns a null path into "null".
               imageDisplayer = new ImageDisplayer(
                                 new StringBuffer(String.valueOf(path)).append(fileName).toString(), 
                                 new StringBuffer(String.valueOf(path)).append(fileName).toString(),
                                 this);
               // run is called directly, so it executes on the thread that delivered the mouse
               // event.
               imageDisplayer.run();
            }
            else{
               imageDisplayer.show();
               imageDisplayer.toFront();
            }
            return;
         }
      }

   public String getInfo(){
      // A width or height of -1 marks unknown dimensions, and then the info string is empty.
      if ((imageWidth != -1)&&(imageHeight != -1))
         return new StringBuffer(String.valueOf(super.getInfo())).append("  [").append(imageWidth).append("x").append(imageHeight).append("pixels]").toString();
     else
         return "";
   }   


   public String getProperties(){
      long l = fileSize;
      String ko = "";
      // For example, 5000 bytes gives 4 Ko by integer division; 1024 bytes or fewer leaves the Ko
      // part empty.
      if (fileSize > 1024){
         l = l / 1024;
         ko = new StringBuffer().append(l).append(" Ko").toString();
      }
      String img_size = "";
      if ((imageWidth != -1) && (imageHeight != -1)){
         img_size = new StringBuffer("|Image Size : [").append(imageWidth).append("x").append(imageHeight).append("] pixels").toString();
      }
      // Fields are separated by '|', the same separator that MessagePanel and TextPanel split into
      // rows.
      return new String(new StringBuffer("File : ").append(getFileName()).append(
             "|Path : ").append(path).append(
             "|File Size : ").append(ko).append(" (").append(fileSize).append(" bytes)").append(
             img_size).toString());
   }


}

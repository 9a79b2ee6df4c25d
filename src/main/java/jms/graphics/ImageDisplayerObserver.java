package jms.graphics;

/** Interface used by ImageDisplayer once work is finished */
public interface ImageDisplayerObserver {

   /**
    * Called when a displayer finishes; id tells which one.
    */
   void imageDisplayerDone(ImageDisplayer id);

}

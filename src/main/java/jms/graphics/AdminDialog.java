package jms.graphics;

import java.awt.Frame;

/** Box showing the '|'-separated lines of a message left-aligned, with an OK button.
 */
public class AdminDialog extends MessageBox{

   public AdminDialog(Frame f, String title, String message){
      super(f, title, new TextPanel(message), new String[] {"  OK  "});
   }
}

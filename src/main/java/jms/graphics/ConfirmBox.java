package jms.graphics;

import java.awt.Frame;

/** Modal box asking a question with Yes and No.
 */
public class ConfirmBox extends MessageBox{

   public ConfirmBox(Frame f, String title, String message){
      super(f, title, new MessagePanel(message), new String[] {YES, NO});
   }

   /** True only when Yes was pressed. */
   public boolean accept(){
      return YES.equals(choice);
   }

   private static final String YES = "Yes";
   private static final String NO = "No";
}

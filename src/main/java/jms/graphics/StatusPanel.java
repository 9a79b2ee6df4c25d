/*
 * A bordered status line that holds one label filling the panel; setText replaces the label's text
 * and repaints. The minimum size is the dimension given at construction, or else the size at the
 * first call, which is then kept.
 */
package jms.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;

public class StatusPanel extends RectBorderedPanel{

   public StatusPanel(){
      this(null);
   }

   public StatusPanel(Dimension d){
      super();
      status = new Label("");
      setLayout(new GridLayout());
      // GridLayout places components by order, so the "Left" constraint has no effect.
      add(status, "Left");
      this.setText("");
      dimension = d;
      setBackground(Color.lightGray);
   }

   public void setText(String str){
      status.setText(str);
      repaint();
   }

   /** Returns the given dimension, or the current size if none was given.
    */
   public Dimension getMinimumSize(){
      if (dimension == null)
         dimension = getSize();
      return dimension;
   }
   
   private Label status;
   private Dimension dimension;
   private Font font = new Font("Arial", Font.PLAIN, 8);
}

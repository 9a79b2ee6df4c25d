/*
 * A sunken-bordered panel that shows a message as a column of labels, one per '|'-separated piece.
 * Each label sits on its own row with 5 pixels of vertical and 10 pixels of horizontal padding.
 * Empty pieces between adjacent separators produce no label, because StringTokenizer skips them.
 */
package jms.graphics;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.util.StringTokenizer;

public class MessagePanel extends RectBorderedPanel{
   public MessagePanel(String message){
      super(false);
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      setLayout(gbl);
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.insets = new Insets(5, 10, 5, 10);
      Label label = null;
      for (StringTokenizer st = new StringTokenizer(message, "|"); st.hasMoreTokens(); ) {
         label = new Label(st.nextToken());
         label.setForeground(Color.black);
         label.setBackground(Color.lightGray);
         // Reusing gbc is fine because GridBagLayout stores a copy of the constraints.
         gbl.setConstraints(label, gbc);
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         gbc.insets = new Insets(5, 10, 5, 10);
         add(label);
      }
   }
}

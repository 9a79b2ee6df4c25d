/*
 * A plain panel, without the bordered base class, that shows a message as left-aligned labels.
 * Each '|'-separated piece becomes a label on its own row with no padding, and empty pieces are
 * skipped.
 */
package jms.graphics;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.util.StringTokenizer;

public class TextPanel extends Panel{

   public TextPanel(String message){
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      setLayout(gbl);
      Label label = null;
      for (StringTokenizer st = new StringTokenizer(message, "|"); st.hasMoreTokens(); ) {
         label = new Label(st.nextToken());
         label.setForeground(Color.black);
         label.setBackground(Color.lightGray);
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         // WEST keeps labels narrower than the widest row aligned to the left edge.
         gbc.anchor = GridBagConstraints.WEST;
         gbc.insets = new Insets(0, 0, 0, 0);
         gbl.setConstraints(label, gbc);
         add(label);
      }
   }
}

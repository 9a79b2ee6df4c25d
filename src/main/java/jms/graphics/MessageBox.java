package jms.graphics;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Modal box showing a message, one line per '|'-separated piece, with an OK button.
 *  The constructor shows it and returns when it is closed.
 */
public class MessageBox extends Dialog implements ActionListener{

   public MessageBox(String message){
      // A new hidden Frame is the owner, as FilesPanel does for ConfirmBox, disposed once the box
      // is closed.
      this(new Frame(), "Message", message);
      getOwner().dispose();
   }

   public MessageBox(Frame f, String title, String message){
      this(f, title, new MessagePanel(message), new String[] {"  OK  "});
   }

   /** Lays out the content above a row of buttons, centers the box on the screen and shows it.
    */
   protected MessageBox(Frame f, String title, Panel content, String[] buttons){
      super(f, title, true);
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      setLayout(gbl);
      setBackground(Color.lightGray);
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.insets = new Insets(5, 10, 5, 10);
      gbl.setConstraints(content, gbc);
      add(content);
      Panel buttons_panel = new Panel();
      Button button = null;
      for (int i = 0; i < buttons.length; i++) {
         button = new Button(buttons[i]);
         button.addActionListener(this);
         buttons_panel.add(button);
      }
      gbl.setConstraints(buttons_panel, gbc);
      add(buttons_panel);
      addWindowListener(new WindowAdapter(){
         public void windowClosing(WindowEvent e){
            dispose();
         }
      });
      pack();
      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
      setLocation(screen.width / 2 - getSize().width / 2, screen.height / 2 - getSize().height / 2);
      show();
   }

   /** Any button closes the box; its label is kept as the choice. */
   public void actionPerformed(ActionEvent evt){
      choice = evt.getActionCommand();
      dispose();
   }

   /** Label of the button that closed the box, null when the window was closed. */
   protected String choice;
}

/*
 * Builds a modal AWT dialog with one text field for the activation key and OK and Cancel buttons.
 * Because the dialog is modal, show() blocks the caller until dispose() runs. The field text is
 * copied into key only when OK is pressed. So getKey stays null after Cancel or a window close,
 * and the caller must read it only after show returns.
 */
package jms.de;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal dialog asking for the activation key. The caller packs, places and shows it; getKey gives
 * the typed text after OK, and null after Cancel or closing.
 */
class KeyDialog extends Dialog implements ActionListener
{
	private TextField keyField;
	private Button okButton = new Button("  OK  ");
	private Button cancelButton = new Button("Cancel");
	/**
	 * Stays null unless OK is pressed; getKey hands this value back as is.
	 */
	private String key = null;

	public KeyDialog(Frame f, String title, String default_value)
	{
		// The true argument makes the dialog modal, so show() returns only after dispose().
		super(f, title, true);
		setBackground(Color.lightGray);
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5,5,5,5);
		Label label = new Label("Activation key :");
		gbl.setConstraints(label,gbc);
		add(label);
		keyField = new TextField(default_value,20);
		// REMAINDER ends the first row after the field, so the buttons start a second row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(keyField,gbc);
		add(keyField);

		// Width goes back to one cell so OK and Cancel share the row; EAST and WEST pull them
		// together toward the middle.
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbl.setConstraints(okButton,gbc);
		add(okButton);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(cancelButton,gbc);
		add(cancelButton);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent event)
			{
				// Closing leaves key untouched, so it reads like Cancel.
				dispose();
			}
		});
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent evt)
	{
		// Cancel takes no branch here and only disposes, so key keeps its earlier value.
		if(evt.getSource()==okButton) key = keyField.getText();
		dispose();
	}

	public String getKey()
	{
		return key;
	}
}

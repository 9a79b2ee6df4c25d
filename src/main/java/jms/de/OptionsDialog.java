/*
 * Modal dialog showing an OptionsPanel above OK and Cancel buttons. result starts as CANCEL; OK
 * sets OK, while Cancel or closing the window sets CANCEL, and each hides the dialog so a caller
 * returning from setVisible(true) can read getResult.
 */
package jms.de;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OptionsDialog extends Dialog implements ActionListener
{
	public static final int CANCEL = -1;
	public static final int OK = 0;

	int result = CANCEL;
	private Button okButton = new Button("  OK  ");
	private Button cancelButton = new Button("Cancel");
	protected OptionsPanel optionsPanel;

	
	public OptionsDialog(Frame f, String title, OptionsPanel op)
	{
		super(f, title, true);
		optionsPanel = op;
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(3,3,3,3);
		gbl.setConstraints(optionsPanel,gbc);
		add(optionsPanel);

		// The wide left inset pushes OK toward the right edge.
		gbc.insets = new Insets(7,275,7,5);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridwidth = 1;
		gbl.setConstraints(okButton,gbc);
		add(okButton);

		gbc.insets = new Insets(7,5,7,10);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(cancelButton,gbc);
		add(cancelButton);
		// getLocationOnScreen needs the frame to be showing on screen, otherwise AWT throws
		// IllegalComponentStateException.
		Point p = f.getLocationOnScreen();
	
		pack();
		setResizable(false);
		// Subtracting the full dialog size puts its bottom-right corner at the frame's centre:
		// frame at x 100, width 800, dialog width 300 gives x = 100 + 400 - 300 = 200.
		setLocation(p.x + f.getSize().width / 2 - getSize().width ,p.y + f.getSize().height / 2 - getSize().height);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent event)
			{
				result = CANCEL;
				setVisible(false);
			}
		});
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		validate();
	}

	public void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();
		if(source==okButton) result = OK;
		else if(source==cancelButton) result = CANCEL;
		setVisible(false);
	}
	
	public void setOptionsPanel(OptionsPanel op)
	{
		optionsPanel = op;
	}

	public Insets getInsets()
	{
		return new Insets(30,5,5,5);
	}
	
	public int getResult()
	{
		return result;
	}
}

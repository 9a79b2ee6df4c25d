package jms.de;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;

import jms.graphics.BorderedPanel;

/**
 * Panel holding a url entry field.
 */
class AddressPanel extends BorderedPanel {

	public AddressPanel(String title) {
		super(title);

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(gbl);

		// Url Label
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(1, 1, 1, 1);
		// urlLabel and urlField are declared below, but their initializers run before this
		// constructor body, so both exist when added here.
		gbl.setConstraints(urlLabel, gbc);
		add(urlLabel);

		// Url Field
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// REMAINDER with weightx 0.5 ends the row and lets the field take the extra width, while
		// the label keeps its natural size.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.5;
		gbl.setConstraints(urlField, gbc);
		add(urlField);
                
                setBackground(Color.lightGray);
	}

	/** The url label */
	private Label urlLabel = new Label("url :");

	/** The url */
	private TextField urlField = new TextField("http://", 80);

	// -------------------------------------------------------

	public void setText(String url) {
		urlField.setText(url);
	}

	public String getText() {
		return urlField.getText();
	}
}

/*
 * Builds a bordered panel with a "contains :" label and a stretchable text field holding a filter
 * string. getFilter returns the field text exactly as typed, with no trimming.
 */
package jms.de;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;

import jms.graphics.BorderedPanel;

class FileFilterPanel extends BorderedPanel {

	/** Contains : label */
	private Label contains;

	/** String filter */
	private TextField filterField;

	public FileFilterPanel(String title) {
		super(title);

		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();

		// Contains Label
		gbc.gridwidth = 1;
		// The right inset of 3 leaves a small gap between the label and the field.
		gbc.insets = new Insets(1, 1, 1, 3);
		contains = new Label("contains :");
		gbl.setConstraints(contains, gbc);
		add(contains);

		// Filter TextField
		filterField = new TextField(28);
		// HORIZONTAL fill with weightx 0.5 and REMAINDER makes the field span the rest of the row
		// and grow with the panel.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.5;
		gbc.gridwidth = GridBagConstraints.REMAINDER; // end row
		gbl.setConstraints(filterField, gbc);
		add(filterField);
	}

	// -------------------------------------------------------

	public String getFilter() {
		return filterField.getText();
	}

	public void setFilter(String filter) {
		filterField.setText(filter);
	}

}

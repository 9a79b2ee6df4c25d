/*
 * Bordered AWT panel choosing how files are found: from html links, with an option for embedded
 * images, or by a naming convention given as prefix, suffix, number of digits and start and stop
 * index. Two radio-style checkboxes switch modes, and each switch enables one set of controls and
 * disables the other. setValues and getValues carry the settings as strings, with the mode flags
 * stored as "on" or "off" under fixed keys that OptionsPanel shares. The numeric getters parse
 * field text through getNumber and report bad input as -1.
 */
package jms.de;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import jms.graphics.BorderedPanel;

class NamingConventionPanel extends BorderedPanel {
	private Checkbox fromLinksCheckbox;
	private Checkbox fromUrlsCheckbox;
	private Label fromLabel;
	private TextField fromField;
	private Label toLabel;
	private TextField toField;
	private Label digitLabel;
	private TextField digitField;
	private Label prefixLabel;
	private TextField prefixField;
	private Label suffixLabel;
	private TextField suffixField;
	private Checkbox loadEmbedImagesCheckbox;
	/**
	 * Start at 0, which becomes the initial text of the index fields; setValues updates them from
	 * its strings.
	 */
	private int from;
	private int to;
	
	public NamingConventionPanel(String title) {
		super(title);
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		// Grouping the two mode checkboxes makes them mutually exclusive; html links starts
		// selected.
		CheckboxGroup cbg = new CheckboxGroup();
		fromLinksCheckbox = new Checkbox("Files from html links",true,cbg);
		fromUrlsCheckbox = new Checkbox("Files from a known naming convention",false,cbg);
		fromLabel = new Label("Start index:");
		fromField = new TextField(Integer.toString(from),3);
		toLabel = new Label("Stop index:");
		toField = new TextField(Integer.toString(to),3);
		digitLabel = new Label("Number of digits:");
		digitField = new TextField("1",3);
		prefixLabel = new Label("Prefix:");
		prefixField = new TextField(10);
		suffixLabel = new Label("Suffix:");
		suffixField = new TextField(10);

		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(1,1,1,1);

		// REMAINDER ends the grid row, so each checkbox sits on its own line.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(fromLinksCheckbox,gbc);
		add(fromLinksCheckbox);
		// A null group makes this an independent checkbox, not part of the mode choice.
		loadEmbedImagesCheckbox = new Checkbox("Embedded images",true,null);
		gbl.setConstraints(loadEmbedImagesCheckbox,gbc);
		add(loadEmbedImagesCheckbox);
		
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(fromUrlsCheckbox,gbc);
		add(fromUrlsCheckbox);
		
		gbc.gridwidth = 1;
		gbl.setConstraints(prefixLabel,gbc);
		add(prefixLabel);
		gbl.setConstraints(prefixField,gbc);
		add(prefixField);
		
		gbc.anchor = GridBagConstraints.EAST;
		gbl.setConstraints(suffixLabel,gbc);
		add(suffixLabel);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(suffixField,gbc);
		add(suffixField);

		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbl.setConstraints(fromLabel,gbc);
		add(fromLabel);
		gbl.setConstraints(fromField,gbc);
		add(fromField);
			
		gbc.anchor = GridBagConstraints.WEST;
		gbl.setConstraints(toLabel,gbc);
		add(toLabel);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(toField,gbc);
		add(toField);
		
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbl.setConstraints(digitLabel,gbc);
		add(digitLabel);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(digitField,gbc);
		add(digitField);
		
		// Each listener acts only when its own box becomes selected.
		fromLinksCheckbox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				if(fromLinksCheckbox.getState()==true)	{
					disableFields();
					repaint();
				}
			}
		});
		fromUrlsCheckbox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				if(fromUrlsCheckbox.getState()==true) {
					enableFields();
					prefixField.requestFocus();
					repaint();
				}
			}
		});
	}
	
	/**
	 * Links mode: naming-convention controls off, embedded-images choice on; enableFields does the
	 * reverse.
	 */
	public void disableFields() {
		fromLabel.setEnabled(false);
		fromField.setEnabled(false);
		toLabel.setEnabled(false);
		toField.setEnabled(false);
		digitLabel.setEnabled(false);
		digitField.setEnabled(false);
		prefixLabel.setEnabled(false);
		prefixField.setEnabled(false);
		suffixLabel.setEnabled(false);
		suffixField.setEnabled(false);
		loadEmbedImagesCheckbox.setEnabled(true);
	}

	public void enableFields() {
		fromLabel.setEnabled(true);
		fromField.setEnabled(true);
		toLabel.setEnabled(true);
		toField.setEnabled(true);
		digitLabel.setEnabled(true);
		digitField.setEnabled(true);
		prefixLabel.setEnabled(true);
		prefixField.setEnabled(true);
		suffixLabel.setEnabled(true);
		suffixField.setEnabled(true);
		loadEmbedImagesCheckbox.setEnabled(false);
	}

	public void setValues(String prefix, String suffix, String digits_number, 
	String start, String stop, String from_links_state, String load_embed_images) {
		fromField.setText(start);
		toField.setText(stop);
		// start and stop must be integers or parseInt throws, after the index fields already hold
		// the new text but before the rest is set.
		from = Integer.parseInt(start);
		to = Integer.parseInt(stop);
		digitField.setText(digits_number);
		prefixField.setText(prefix);
		suffixField.setText(suffix);
		// Trimmed and lowercased, so " ON " selects links mode; any other value selects the naming
		// convention, and a null string throws NullPointerException.
		String state = from_links_state.trim().toLowerCase();
		if(state.equals("on")) {
			fromLinksCheckbox.setState(true);
			disableFields();
			repaint();
		}
		else {
			fromUrlsCheckbox.setState(true);
			enableFields();
			repaint();
		}
		state = load_embed_images.trim().toLowerCase();
		if(state.equals("on")) loadEmbedImagesCheckbox.setState(true);
		else loadEmbedImagesCheckbox.setState(false);
	}
	
	/**
	 * Returns a new table that OptionsPanel.getValues extends with its own keys.
	 */
	public Hashtable getValues() {
		Hashtable properties = new Hashtable();
		properties.put("prefixName",prefixField.getText());
		properties.put("suffixName",suffixField.getText());
		properties.put("digitNumber",digitField.getText());
		properties.put("startIndex",fromField.getText());
		properties.put("stopIndex",toField.getText());
		if(fromLinksCheckbox.getState()) properties.put("fromLinksState","on");
		else properties.put("fromLinksState","off");
		if(loadEmbedImagesCheckbox.getState()) properties.put("loadEmbedImages","on");
		else properties.put("loadEmbedImages","off");
		return properties;
	}
	
	/**
	 * Returns -1 for null, blank, non-integer or negative text, and accepts 0: " 12 " gives 12,
	 * while "-3" and "abc" give -1.
	 */
	public static int getNumber(String number) {
		String nd = null;
		if((nd=number)==null) return -1;
		nd = nd.trim();
		if(nd.equals("")) return -1;
		int n = -1;
		try { 
			if((n=Integer.parseInt(nd))<0) return -1;
		}
		catch(NumberFormatException nfe) {
			return -1;
		}
		return n;
	}

	public boolean downloadFilesFromLinks() {
		return fromLinksCheckbox.getState();
	}
	
	public boolean downloadEmbedImages() {
		return loadEmbedImagesCheckbox.getState();
	}
	
	public int getNumberOfDigits() {
		int n = getNumber(digitField.getText());
		// Zero digits is rejected too, unlike the indices, where getNumber lets 0 through.
		if(n<=0) n=-1;
		return n;
	}
	
	/**
	 * 0 is a valid index; only bad text gives -1.
	 */
	public int getStartIndex() {
		return getNumber(fromField.getText());
	}
	
	public int getStopIndex() {
		return getNumber(toField.getText());
	}

	public String getPrefixName() {
		return prefixField.getText();
	}
		
	public String getSuffixName() {
		return suffixField.getText();
	}

	/**
	 * Fixed upper size of 450 by 200 pixels.
	 */
	public Dimension maximumSize() {
		return new Dimension(450,200);
	}
}

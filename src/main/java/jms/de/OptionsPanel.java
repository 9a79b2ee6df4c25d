/*
 * Main options form: number of simultaneous savings, output directory, maximum stored size in Mb,
 * viewer and session-reload checkboxes, and an embedded NamingConventionPanel for the download
 * mode. Settings move in and out as a Hashtable of strings: setValues(Hashtable) looks up each key
 * and passes the values on, forwarding the naming ones to namingPanel, and getValues starts from
 * namingPanel's table and adds its own keys. goodParameters checks the fields in a fixed order,
 * shows a MessageBox for the first bad one and returns false; the int getters return -1 for bad
 * text.
 */
package jms.de;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.util.Hashtable;

import jms.graphics.MessageBox;

class OptionsPanel extends Panel
{
	private Label threadsNumberLabel;
	private TextField threadsNumberField;
	
	private Label outputDirLabel;
	private TextField outputDirField;
	
	private Label maxStoringSizeLabel;
	private TextField maxStoringSizeField;

	private Checkbox viewerActiveCheckbox;
	private Checkbox reloadLastSessionCheckbox;

	/**
	 * Public; the naming-related getters below all delegate to it.
	 */
	public NamingConventionPanel namingPanel;
	
	public OptionsPanel()
	{
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		
		threadsNumberLabel = new Label("Simultaneous savings (from 5 to 25) :");
		threadsNumberField = new TextField("",26);
		outputDirLabel = new Label("Output directory :");
		outputDirField = new TextField("",26);
		maxStoringSizeLabel = new Label("Maximum amout of saved files (in Mb):");
		maxStoringSizeField = new TextField("",26);
		viewerActiveCheckbox = new Checkbox("Enable viewer",true,null);
		reloadLastSessionCheckbox = new Checkbox("Reload last session at startup",true,null);
		// The string is the border title.
		namingPanel = new NamingConventionPanel("Download");
		
		
		gbc.gridwidth = 1;
		gbc.insets = new Insets(5,1,5,1); 
		gbc.anchor = GridBagConstraints.WEST;
		gbl.setConstraints(threadsNumberLabel,gbc);
		add(threadsNumberLabel);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(threadsNumberField,gbc);
		add(threadsNumberField);

		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbl.setConstraints(outputDirLabel,gbc);
		add(outputDirLabel);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(outputDirField,gbc);
		add(outputDirField);

		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbl.setConstraints(maxStoringSizeLabel,gbc);
		add(maxStoringSizeLabel);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(maxStoringSizeField,gbc);
		add(maxStoringSizeField);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
		gbl.setConstraints(viewerActiveCheckbox,gbc);
		add(viewerActiveCheckbox);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
		gbl.setConstraints(reloadLastSessionCheckbox,gbc);
		add(reloadLastSessionCheckbox);
		
		// HORIZONTAL fill stretches the naming panel across the full width, below the other rows.
		gbc.insets = new Insets(10,1,5,1);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(namingPanel,gbc);
		add(namingPanel);
		
		setBackground(Color.lightGray);
	}

	/**
	 * Builds the controls first, then fills them from the table, which must hold every key
	 * setValues reads.
	 */
	public OptionsPanel(Hashtable h)
	{
		this();
		setValues(h);
	}
	
	public void paint(Graphics g)
	{
		super.paint(g);
		g.setColor(Color.lightGray);
		// Drawn after super.paint, a raised light-gray rectangle covers the panel up to one pixel
		// short of its right and bottom edges.
		g.fill3DRect(0,0,getSize().width - 1,getSize().height - 1,true);
	}
	public Insets getInsets()
	{
		return new Insets(5,5,5,5);
	}

	/**
	 * Every key must be present: a missing viewerActive, reloadLastSession, fromLinksState or
	 * loadEmbedImages value leads to a method call on null, and a non-numeric startIndex or
	 * stopIndex throws NumberFormatException in namingPanel.
	 */
	public void setValues(Hashtable properties) {
		setValues((String) properties.get("threadsNumber"),
			(String) properties.get("outputDirectory"),
			(String) properties.get("prefixName"),
			(String) properties.get("suffixName"),
			(String) properties.get("digitNumber"),
			(String) properties.get("startIndex"),
			(String) properties.get("stopIndex"),
			(String) properties.get("fromLinksState"),
			(String) properties.get("loadEmbedImages"),
			(String) properties.get("viewerActive"),
			(String) properties.get("reloadLastSession"),
			(String) properties.get("maxStoringSize"));
	}
	
	public void setValues(String threads_number, String output_path, String prefix, String suffix, String digits_number,
	String start, String stop, String link_state, String load_embed_images, String viewer, String reload, String storing_size) {
		threadsNumberField.setText(threads_number);
		outputDirField.setText(output_path);
		maxStoringSizeField.setText(storing_size);
		// Exact, case-sensitive match here, whereas namingPanel trims and lowercases its flags.
		if(viewer.equals("on"))viewerActiveCheckbox.setState(true);
		else viewerActiveCheckbox.setState(false);
		if(reload.equals("on")) reloadLastSessionCheckbox.setState(true);
		else reloadLastSessionCheckbox.setState(false);
		namingPanel.setValues(prefix,suffix,digits_number,start,stop,link_state,load_embed_images);
	}
		
	public Hashtable getValues() {
		// Starts from namingPanel's fresh table, so both panels' keys end up in one Hashtable.
		Hashtable properties = namingPanel.getValues();
		properties.put("threadsNumber",threadsNumberField.getText());
		properties.put("outputDirectory",outputDirField.getText());
		properties.put("maxStoringSize",maxStoringSizeField.getText());
		if(viewerActiveCheckbox.getState()) properties.put("viewerActive","on");
		else properties.put("viewerActive","off");
		if(reloadLastSessionCheckbox.getState()) properties.put("reloadLastSession","on");
		else properties.put("reloadLastSession","off");
		return properties;
	}

	public boolean viewerIsActive() {
		return viewerActiveCheckbox.getState();
	}
		
	public boolean goodParameters()	{
		int n = -1;
		String s = null;
		// getThreadNumber gives -1 for bad text, which fails the lower bound; valid counts are 5
		// to 25 inclusive.
		if(((n=getThreadNumber())<5) || (n>25)) {
			new MessageBox("Bad connections number!|The number must be between 5 and 25.");
			return false;
		}
		s=getDirectory();
		// A blank directory passes without a check; a non-blank one must name an existing
		// directory.
		if(!s.trim().equals("")) {
			File f = new File(s);
			if(!f.isDirectory()) {
				new MessageBox("Bad output directory!|Please verify the path and the name.");
				return false;
			}
		}
		if((n=getMaxStoringSize())==-1) {
			new MessageBox("Bad number for Maximum amout of saved files!|Please verify it.|The number is in MegaBytes (Mb).");
			return false;
		}
		// The naming fields are checked even when html links mode is selected.
		if((n=(getNumberOfDigits()))==-1){
			new MessageBox("Bad number of digits!|Please verify it.|It must be a positive number.");
			return false;
		}
		int start = getStartIndex();
		if(start==-1) {
			new MessageBox("Bad start index!|Please verify it.|It must be a positive number.");
			return false;
		}
		int stop = getStopIndex();
		if(stop==-1) {
			new MessageBox("Bad stop index!|Please verify it.|It must be a positive number.");
			return false;
		}
		// Equal indices pass: start 3, stop 3 is accepted, while start 4, stop 3 is refused.
		if(start > stop) {
			new MessageBox("Incorrect entry!|Please verify that stop index is greater than start index.");
			return false;
		}
		return true;
	}
	
	public int getThreadNumber() {
		int n = NamingConventionPanel.getNumber(threadsNumberField.getText());
			// 0 is turned into -1 so it fails the check like unparsable text.
			if(n<=0) n=-1;
			return n;
	}
	
	public String getDirectory() {
			return outputDirField.getText();
	}
	
	public void setDirectory(String path) {
		outputDirField.setText(path);
	}
	
	public int getMaxStoringSize() {
		int n = NamingConventionPanel.getNumber(maxStoringSizeField.getText());
		// Same rule as getThreadNumber: zero, negative or unparsable size gives -1.
		if(n<=0) n=-1;
		return n;
	}

	/**
	 * Writes the number as plain decimal text; getMaxStoringSize parses it back.
	 */
	public void setMaxStoringSize(int storing_size) {
		maxStoringSizeField.setText(String.valueOf(storing_size));
	}
	
	public boolean downloadFilesFromLinks() {
		return namingPanel.downloadFilesFromLinks();
	}
	
	public boolean downloadEmbedImages() {
		return namingPanel.downloadEmbedImages();
	}
	
	public int getNumberOfDigits() {
		return namingPanel.getNumberOfDigits();
	}
	
	public int getStartIndex() {
		return namingPanel.getStartIndex();
	}
	
	public int getStopIndex() {
		return namingPanel.getStopIndex();
	}
	
	public String getPrefixName() {
		return namingPanel.getPrefixName();
	}
		
	public String getSuffixName() {
		return namingPanel.getSuffixName();
	}
}

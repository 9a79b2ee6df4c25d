/*
 * Offers file extensions as one radio group of 15 checkboxes plus an "other" box with a free-text
 * field, and maps names to icon file names. setSelection and getSelection move the chosen
 * extension in and out. Item listeners keep the entry field enabled only while "other" is the
 * choice. The static helpers extract an extension from a name and derive "icon<ext>.gif" names for
 * thumbnails.
 */
package jms.de;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import jms.graphics.BorderedPanel;

class FileFormatPanel extends BorderedPanel {

	// The available file extensions

	// images
	public final static String JPG = new String(".jpg");

	public final static String GIF = new String(".gif");

	public final static String PNG = new String(".png");

	// movie
	public final static String MPG = new String(".mpg");

	public final static String AVI = new String(".avi");

	public final static String MOV = new String(".mov");

	// sound
	public final static String WAV = new String(".wav");

	public final static String AU = new String(".au");

	public final static String MID = new String(".mid");

	// others documents
	public final static String PDF = new String(".pdf");

	public final static String DOC = new String(".doc");

	public final static String TXT = new String(".txt");

	public final static String ZIP = new String(".zip");

	// programs
	public final static String EXE = new String(".exe");

	public final static String JAR = new String(".jar");

	// other
	public final static String OTHER = new String("other");

	// This field is used in static method
	public static String ImagePath = new String("");

	public String getIconName() {
		// if there are not Checkboxes then throw an exception
		Checkbox checkbox = (Checkbox) listOfFileExt.firstElement();
		if (checkbox == null)
			return "iconthumbnail.gif";

		CheckboxGroup cbg = checkbox.getCheckboxGroup();
		if (cbg.getSelectedCheckbox().getLabel().equals(OTHER))
			return "iconthumbnail.gif";

		// For a selected ".mpg" the result is "iconmpg.gif"; with "other" selected it is
		// "iconthumbnail.gif".
		String extension = getSelection();
		return new StringBuffer("icon").append(extension.substring(1)).append(
				".gif").toString();
	}

	public static String getIconName(String file_name) {

		String extension = FileFormatPanel.getExtension(ImagePath
				+ file_name);

		// The test ignores case but the name keeps the original case, so "a.PDF" gives
		// "iconPDF.gif". JPG and GIF are not in this list, so they get "iconthumbnail.gif".
		if (!(extension.equalsIgnoreCase(PNG))
				&& !(extension.equalsIgnoreCase(MPG))
				&& !(extension.equalsIgnoreCase(AVI))
				&& !(extension.equalsIgnoreCase(MOV))
				&& !(extension.equalsIgnoreCase(WAV))
				&& !(extension.equalsIgnoreCase(AU))
				&& !(extension.equalsIgnoreCase(MID))
				&& !(extension.equalsIgnoreCase(PDF))
				&& !(extension.equalsIgnoreCase(DOC))
				&& !(extension.equalsIgnoreCase(TXT))
				&& !(extension.equalsIgnoreCase(ZIP))
				&& !(extension.equalsIgnoreCase(EXE))
				&& !(extension.equalsIgnoreCase(JAR)))

			return "iconthumbnail.gif";

		return new StringBuffer("icon").append(extension.substring(1)).append(
				".gif").toString();
	}

	public FileFormatPanel(String title) {
		super(title);

		// build the vector
		CheckboxGroup cbg = new CheckboxGroup();
		// Only JPG starts checked, so the group always has a selection.
		listOfFileExt.addElement(new Checkbox(JPG, true, cbg));
		listOfFileExt.addElement(new Checkbox(MPG, false, cbg));
		listOfFileExt.addElement(new Checkbox(WAV, false, cbg));
		listOfFileExt.addElement(new Checkbox(PDF, false, cbg));
		listOfFileExt.addElement(new Checkbox(ZIP, false, cbg));
		listOfFileExt.addElement(new Checkbox(GIF, false, cbg));
		listOfFileExt.addElement(new Checkbox(AVI, false, cbg));
		listOfFileExt.addElement(new Checkbox(MID, false, cbg));
		listOfFileExt.addElement(new Checkbox(DOC, false, cbg));
		listOfFileExt.addElement(new Checkbox(EXE, false, cbg));
		listOfFileExt.addElement(new Checkbox(PNG, false, cbg));
		listOfFileExt.addElement(new Checkbox(MOV, false, cbg));
		listOfFileExt.addElement(new Checkbox(AU, false, cbg));
		listOfFileExt.addElement(new Checkbox(TXT, false, cbg));
		listOfFileExt.addElement(new Checkbox(JAR, false, cbg));

		// Others CheckBox
		userCheckbox = new Checkbox(OTHER, false, cbg);

		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(1, 1, 1, 3);
		Checkbox c = null;
		int count = 1;
		Enumeration e = listOfFileExt.elements();
		while (e.hasMoreElements()) {
			// count starts at 1, so every fifth box ends a row, giving three rows of five.
			if ((count % 5) == 0) {
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.anchor = GridBagConstraints.WEST;
			} else
				gbc.gridwidth = 1;
			c = (Checkbox) e.nextElement();
			gbl.setConstraints(c, gbc);
			add(c);
			// Each pass replaces userEntryField. Only the last instance is added below, and the
			// listeners read the field when they fire, so they all act on that one.
			userEntryField = new TextField(5);

			currentCheckbox = c;
			// Picking any listed extension disables the entry field. This is the only place the
			// field gets disabled after the user chooses "other".
			currentCheckbox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					userEntryField.setEnabled(false);
					repaint();
				}
			});
			count++;
		}
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbl.setConstraints(userCheckbox, gbc);
		add(userCheckbox);
		gbl.setConstraints(userEntryField, gbc);
		add(userEntryField);
		userCheckbox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// The event also fires on deselect, so the field is enabled only when the box is
				// checked.
				if (userCheckbox.getState()) {
					userEntryField.setEnabled(true);
					userEntryField.requestFocus();
					repaint();
				}
			}
		});
	}// end constructor

	/** The list of file extensions */
	private Vector listOfFileExt = new Vector();

	/** The entryfield */
	private TextField userEntryField;

	/** The "other" check box, initially not checked */
	private Checkbox userCheckbox;

	/** The last extension checkbox given a listener */
	private Checkbox currentCheckbox;

	// ------------------------------------------------------

	/**
	 * 1) Look for the checkbox matching the extension 2) In this case, change
	 * the selection 3) Else the file extension is unknown so select the user
	 * checkbox
	 */
	public void setSelection(String ext) {
		Checkbox checkbox = null;
		boolean other_ext = true;
		// Clearing first keeps text from a previous "other" entry from showing when a listed
		// extension is chosen.
		userEntryField.setEnabled(false);
		userEntryField.setText("");
		Enumeration e = listOfFileExt.elements();
		while (e.hasMoreElements()) {
			checkbox = (Checkbox) e.nextElement();
			// The match is case-sensitive, so ".JPG" matches no box and ends up as "other" with
			// ".JPG" in the field.
			if (checkbox.getLabel().equals(ext)) {
				checkbox.setState(true);
				other_ext = false;
				break;
			}
		}
		if (other_ext) {
			userCheckbox.setState(true);
			// A programmatic setState raises no ItemEvent, so the listener never runs and the
			// field must be enabled here.
			userEntryField.setEnabled(true);
			userEntryField.setText(ext);
		}
	}

	public String getSelection() {
		// if there are not Checkboxes then throw an exception
		Checkbox checkbox = (Checkbox) listOfFileExt.firstElement();
		if (checkbox == null)
			return null;

		CheckboxGroup cbg = checkbox.getCheckboxGroup();
		// For "other" the typed text is returned as is, so it may lack a leading dot.
		if (cbg.getSelectedCheckbox().getLabel().equals(OTHER))
			return userEntryField.getText();

		return cbg.getSelectedCheckbox().getLabel();
	}

	/**
	 * is an image ?
	 */
	public static boolean isImage(String file_name) {
		String extension = getExtension(file_name);
		// Case-sensitive, so "photo.JPG" is not treated as an image.
		return extension.equals(JPG) || extension.equals(GIF);
	}

	/**
	 * get file extension
	 */
	public static String getExtension(String file_name) {
		int pos = -1;
		String remaining = new String(file_name);
		// Each pass drops everything up to the next dot: "a.tar.gz" gives ".gz", "README" gives
		// ".README" and "file." gives ".". A dot in a directory name counts too, so
		// "dir.v1/readme" gives ".v1/readme".
		while ((pos = remaining.indexOf(".")) != -1)
			remaining = remaining.substring(pos + 1);

		return new StringBuffer(".").append(remaining).toString();
	}
}

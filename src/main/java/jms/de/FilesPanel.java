package jms.de;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import jms.graphics.AdminDialog;
import jms.graphics.BorderedPanel;
import jms.graphics.ConfirmBox;
import jms.graphics.GenericThumbnail;
import jms.graphics.ThumbnailListener;

/**
 * Panel showing the files as thumbnails with a status bar.
 */
class FilesPanel extends BorderedPanel implements ThumbnailListener {

	// The scroller holding the ThumbnailsPanel
	private ScrollPane scroller;

	// The StatusBarPanel
	private StatusBarPanel statusBar;

	public FilesPanel(String title) {
		super(title);
		setLayout(new BorderLayout());

		// components
		scroller = new ScrollPane();
		thumbnailsPanel = new ThumbnailsPanel();
		scroller.add(thumbnailsPanel);
		add("Center", scroller);

		// scroll increments
		Adjustable adju = scroller.getHAdjustable();
		// Arrow clicks scroll 10 px, both horizontally and vertically.
		adju.setUnitIncrement(10);

		adju = scroller.getVAdjustable();
		adju.setUnitIncrement(10);

		statusBar = new StatusBarPanel();
		add("South", statusBar);
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				try {
					// Exceptions from the relayout are dropped so that a resize always reaches
					// repaint().
					thumbnailsPanel.manageResize();
				} catch (Exception ae) {
				}
				repaint();
			}
		});

	}

	// --------------------------------------------------

	public void update(Graphics g) {

		// init off screen rendering
		Dimension d = getSize();
		// The buffer is rebuilt only on first paint or after a size change; update() skips the
		// default background clear, which avoids flicker.
		if ((offScreenImage == null) || (d.width != offScreenSize.width)
				|| (d.height != offScreenSize.height)) {
			offScreenImage = createImage(d.width, d.height);
			offScreenSize = d;
			offScreenGraphics = offScreenImage.getGraphics();
		}

		// render
		paint(offScreenGraphics);

		// paint it
		g.drawImage(offScreenImage, 0, 0, null);

	}

	// ---------------------------------------------------
	// ThumbnailListener interface
	// ---------------------------------------------------

	public void thumbnailEntered(ActionEvent evt) {
		GenericThumbnail gt = (GenericThumbnail) evt.getSource();
		writeStatus(gt.getInfo());
	}

	public void thumbnailExited(ActionEvent evt) {
		writeStatus("");
	}

	public void thumbnailDelete(ActionEvent evt) {
		GenericThumbnail gt = (GenericThumbnail) evt.getSource();
		// A new unshown Frame serves as the dialog owner, and is disposed once the box is closed.
		ConfirmBox cb = new ConfirmBox(new Frame(), "DownloadExpert",
				new StringBuffer("Delete file : ").append(gt.getFullFileName())
						.append(" ?").toString());
		cb.getOwner().dispose();
		if (cb.accept()) {
			// yes
			File f = new File(gt.getFullFileName());
			try {
				// The thumbnail is removed whatever delete() returns; only a SecurityException
				// leaves it in place.
				f.delete();
				remove(gt);
				gt = null;
				System.gc();
			} catch (SecurityException e) { // if the file cannot be deleted
			}
		}
	}

	public void thumbnailProperties(ActionEvent evt) {
		GenericThumbnail gt = (GenericThumbnail) evt.getSource();
		if (gt == null)
			return;
		// The box is modal; its new owner Frame is disposed once it is closed.
		new AdminDialog(new Frame(), "File Properties", gt.getProperties()).getOwner().dispose();
	}

	// --------------------------------------------------
	// status bar commands
	// --------------------------------------------------

	/** Write a status */
	public synchronized void writeStatus(String new_status) {
		// Synchronized so that status text from thumbnail events is written one message at a time.
		statusBar.writeStatus(new_status);
	}

	/** Write the load */
	public void writeLoad(String load) {
		statusBar.writeLoad(load);
	}

	/** Write the rate */
	public void writeRate(String rate) {
		statusBar.writeRate(rate);
	}

	/** Add a thumnail in the panel */
	public synchronized void add(GenericThumbnail gt) {
		// Relayout after every add so thumbnails sent one by one by the loader show up at once;
		// add, remove and removeAllFiles share this panel's lock.
		thumbnailsPanel.add(this, gt);
		doLayout();
		validate();

	}

	/** Remove a thumbnail in the panel */
	public synchronized void remove(GenericThumbnail gt) {
		thumbnailsPanel.remove(this, gt);
		doLayout();
		validate();
	}

	/** Reinit the progress bar */
	public void reInitProgressBar(int current) {
		statusBar.reInitProgressBar(current);
	}

	/** Setting the progress bar value */
	public void setProgressBarValue(int value) {
		statusBar.setProgressBarValue(value);
	}

	/** Remove all thumbnails */
	public synchronized void removeAllFiles() {
		thumbnailsPanel.clear(true);
		doLayout();
		validate();
		repaint();
	}

	// The files panels
	ThumbnailsPanel thumbnailsPanel;

	// Off screen image for flicker free rendering
	private Image offScreenImage;

	private Dimension offScreenSize;

	private Graphics offScreenGraphics;

	public Dimension getPreferredSize() {
		// Fixed at 300x400 whatever the content; the scroller absorbs any overflow.
		return new Dimension(300, 400);
	}

} // end class

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jms.de.DownloadExpertPanel;
import jms.graphics.ImageCanvas;
import jms.util.Trace;
import jms.util.TraceDomain;

/**
 * Application entrance (Main class).
 */

public class DownloadExpert extends Frame {

	/** The Panel */
	DownloadExpertPanel dePanel;

	/**
	 * 
	 * Construct a DownloadExpert with a listener for closing.
	 * 
	 */
	public DownloadExpert(String title) {
		// Closing relies on init() having created dePanel; the panel is terminated before the
		// frame is disposed and the JVM exits.
		super(title);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dePanel.terminate();
				dispose();
				System.exit(0);
			}
		});
	}

	/**
	 * Init the Frame. (1) set the wait cursor and the trace domains then (2)
	 * show a pop-up window which is a presentation of this app. then (3)
	 * construct the Panel.
	 */
	public void init() {
		System.out
				.println("DownloadExpert (C) 1996-1999 Acme Widgets Ltd.");
		Cursor cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		setCursor(cursor);

		// create a trace domain
		TraceDomain de_domain = Trace.createDomain("de", "de.trc");
		// Both trace domains start disabled; only "de" can be switched on later, through setTrace.
		de_domain.setState(false);
		TraceDomain html_domain = Trace.createDomain("html", "html.trc");
		html_domain.setState(false);

		// construct a pop-up window with an image
		ImageCanvas ic = null;
		Toolkit tk = Toolkit.getDefaultToolkit();
		Window win = new Window(this);
		Image image = tk.getImage(DownloadExpertPanel.IMAGES_PATH
				+ "presentation.jpg");
		ic = new ImageCanvas(image);
		win.add(ic, "Center");
		win.pack();
		Dimension screen = tk.getScreenSize();
		Dimension d = ic.getPreferredSize();
		int w = d.width;
		int h = d.height;
		// Centers the splash window: a 400x300 image on a 1024x768 screen gets its corner at (312,
		// 234).
		win.setLocation(screen.width / 2 - w / 2, screen.height / 2 - h / 2);
		win.setSize(w, h);
		win.show();
		win.toFront();

		// create the panel
		dePanel = new DownloadExpertPanel(this);
		setLayout(new GridLayout());
		add(dePanel);

		// display the pop-up during 5 sec.
		try {
			// The splash stays up 5 s while the panel is built behind it; an interrupt only cuts
			// the wait short.
			Thread.sleep(5000);
		} catch (InterruptedException ie) {
		}
		win.dispose();
		cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		setCursor(cursor);
	}

	/**
	 * The DownloadExpert Frame is now displayed and all its components are
	 * visible then all its files can be loaded and appear as Thumbnails.
	 */
	public void postInit() {
		Cursor cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		setCursor(cursor);
		try {
			// If loading fails, an empty new file is shown instead; the wait cursor is reset in
			// both cases.
			dePanel.initFiles();
		} catch (Exception e) {
			System.out.println("Sorry, cannot load files....");
			// fall back to a new file
			dePanel.newFile();
                        System.gc();
		}
		cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		setCursor(cursor);
	}

	public void setTrace(boolean state) {
		// set trace
		TraceDomain de_domain = Trace.getDomain("de");
		de_domain.setState(state);
	}

	public static void main(String args[]) {
		DownloadExpert de = new DownloadExpert("DownloadExpert");
		de.init();

		// read arguments
		String arg = null;
		// Tracing stays off unless "-t" is among the arguments; any other argument is ignored.
		de.setTrace(false);

		for (int i = 0; i < args.length; i++) {
			arg = args[i];
			if (arg.equals("-t")) {
				de.setTrace(true);
			}

		}
		// pack() must come before centering so that getSize() gives the laid-out size.
		de.pack();

		// center the Frame and show it.
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension screen = tk.getScreenSize();
		de.setLocation(screen.width / 2 - de.getSize().width / 2,
				screen.height / 2 - de.getSize().height / 2);
		// The frame is shown before postInit so its thumbnails are loaded into visible components.
		de.show();
		de.toFront();

		// now load all files
		de.postInit();

	} // end main
}

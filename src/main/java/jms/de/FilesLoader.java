package jms.de;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import jms.graphics.GenericThumbnail;
import jms.graphics.ImageThumbnail;
import jms.graphics.MessageBox;
import jms.graphics.ThumbnailListener;

/**
 * Thread loading files as thumbnails.
 */
public class FilesLoader extends Thread {

	/** Files to load */
	private Vector listOfFiles;

	/** The observer updated after each loading */
	private FilesLoaderObserver filesLoaderObserver;

	/** Flag to stop the thread */
	private volatile boolean shouldStop = false;

	/** Thumbnail listener */
	private ThumbnailListener thumbnailListener;

	// --------------------------------

	/**
	 * Construct a thread loading files in the container : Parameters : (1) The
	 * list of files to load
	 */
	public FilesLoader(Vector list_of_files, FilesLoaderObserver flo,
			ThumbnailListener tl) {
		// The vector is held as passed, not copied.
		listOfFiles = list_of_files;
		filesLoaderObserver = flo;
		thumbnailListener = tl;
	}

	public void shouldStop() {
		// Checked once per file, so the file in progress is finished before the loop exits.
		shouldStop = true;
	}

	/**
	 * Load an image through the default toolkit.
	 */
	public Image loadImage(String image_name) {
		return Toolkit.getDefaultToolkit().getImage(image_name);
	}

	/**
	 * Run the thread - For each file : - Construct a thumbnail from the file
	 * then send it to the observer. - Then dispose the image data
	 */
	public void run() {

		// declare stuff
		Image img = null;
		String full_file_name = null;
		File file_on_disk = null;
		String file_name = null;
		String path = null;
		Runtime rt = Runtime.getRuntime();
		String vendor = System.getProperty("java.vendor");
		if (vendor != null)
			vendor = vendor.toLowerCase();

		// start working
		Enumeration e = listOfFiles.elements();
		// Whether the list ends, a stop is requested or memory runs short, a final null update
		// marks the end of loading.
		while (e.hasMoreElements() && (!shouldStop)) {
			full_file_name = (String) e.nextElement();
			// check memory	
                        if ((rt.freeMemory() < 10 * 1024) && (vendor != null)
					&& (vendor.indexOf("microsoft") == -1)) {
				// Reached when under 10240 bytes are free and the vendor string exists and lacks
				// the substring tested above; the end-of-loading signal is still sent.
				new MessageBox("Out of Memory|Cannot load all files!");
				break;
			}
			// get the file
			file_on_disk = new File(full_file_name);
			// Files missing from disk are skipped and produce no thumbnail.
			if (file_on_disk.exists()) {
				file_name = GetFile.getFileNameFromPath(full_file_name);
				path = GetFile.getFilePath(full_file_name);

				// what file kind is it ? image or other file
				if (FileFormatPanel.isImage(full_file_name)) {
					img = loadImage(full_file_name);
					filesLoaderObserver.update(new ImageThumbnail(
							thumbnailListener, img, file_name, path, file_on_disk
									.length()));
				} else {
					// Non-image files show an icon picked by extension from the observer's icon
					// path; String.valueOf turns a null path into "null".
					img = loadImage(new StringBuffer(String.valueOf(filesLoaderObserver.getIconPath()))
                                                    .append(
							FileFormatPanel.getIconName(file_name)).toString());
					filesLoaderObserver.update(new GenericThumbnail(
							thumbnailListener, img, file_name, path, file_on_disk
									.length()));
				}
				// Each branch assigns img, and the thumbnail has already been handed over when its
				// pixels are flushed.
				img.flush(); // force image data to be flush now.
				img = null;
			}
		}

		// signal the end of loading
		filesLoaderObserver.update(null);

	}

}

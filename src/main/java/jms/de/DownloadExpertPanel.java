/*
 * Drives a batch downloader: a menu bar and icon bar manage session files (properties files ending
 * in .dex), an options dialog and download sessions. A session runs on its own thread in run().
 * That thread gets a URL list from getListOfUrls, either numbered names built from a prefix, an
 * index range and a suffix, or links and images parsed from a fetched HTML page. It then starts a
 * GetFile worker for each URL not already saved, keeping at most the configured number in
 * listOfThreads. Workers report through the synchronized getFileUpdate and getFileDone, which
 * enforce the size cap, add thumbnails and close the session once no worker and no URL remain. The
 * constructor runs initConfiguration before initUI because initUI reads installationDir.
 */
package jms.de;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jms.graphics.AdminDialog;
import jms.graphics.GenericThumbnail;
import jms.graphics.IconBar;
import jms.graphics.IconCanvas;
import jms.graphics.ImageThumbnail;
import jms.graphics.MessageBox;
import jms.graphics.Separator;

/**
 * Serves as its own worker observer, session Runnable, .dex file filter, icon listener and
 * thumbnail loader observer, so every callback lands on this one instance and shares its fields.
 */
public class DownloadExpertPanel extends Panel implements GetFileObserver, Runnable, FilenameFilter, ActionListener, FilesLoaderObserver {
	private static String PROGRAM_NAME  = "DownloadExpert";  
	private static String VERSION       = "1.0";
	private static String FILE_EXT      = ".dex";      
	public  static String IMAGES_PATH   = "img/";
	/**
	 * Thirty days in milliseconds, 60 * 60 * 24 * 30 * 1000 = 2,592,000,000, which is beyond int
	 * range and so is computed in long; initConfiguration compares it with the time since the copy
	 * id was stamped.
	 */
	private static long DEMO_VERSION_DURATION = 60L * 60L * 24L * 30L * 1000L;  
	/**
	 * Worker count that initUI uses when the session file gives no threadsNumber.
	 */
	private static int DEFAULT_THREAD_NUMBER = 5;
	
	/**
	 * Read from and written to installationDir; holds oid, key, lastFileName and the other entries
	 * read by the About item.
	 */
	private static final String CONFIG_FILE       = new String("de.cfg");   
	/**
	 * Written only when initConfiguration stamps a new oid, holding that oid in base 36.
	 */
	private static final String COPY_ID_FILE      = new String("CopyId.txt");   
	/**
	 * A fileName equal to currentDir plus this name marks a session not yet saved under a chosen
	 * name, so Save turns into Save As.
	 */
	private static final String PROPERTIES_FILE   = new String("default" + FILE_EXT);
	/**
	 * Pixel offset from the panel's screen corner at which dialogs are placed.
	 */
	private static final int    SUB_BOX_OFFSET    = 50;
	    
    private MenuBar menuBar;
    
    private MenuItem newItem;
    private MenuItem openItem;
    private MenuItem saveItem;
    private MenuItem saveAsItem;
    private MenuItem quitItem;
    
    private MenuItem startSessionItem;
    private MenuItem stopSessionItem;
    private MenuItem optionsSessionItem;
    
    private MenuItem helpContentItem;
    private MenuItem activationKeyItem;
    private MenuItem helpAboutItem;    
    private MenuItem webSiteItem;
    private MenuItemListener menuItemListener;
        
    /**
     * An inner class, so it reads and changes the outer panel's fields directly; every menu item
     * shares the one instance, and it picks the action by comparing the event source with each
     * stored item reference.
     */
    public class MenuItemListener implements ActionListener {
      /**
       * Owner frame for the dialogs that menu actions open.
       */
      private Frame frame;
    
      public MenuItemListener(Frame f) {
        frame = f;
      }
      
      public void actionPerformed(ActionEvent evt) {
        MenuItem item = (MenuItem)evt.getSource();
        if (item == quitItem) terminate();
        else if (item == startSessionItem) start();
        else if (item == stopSessionItem) stopSession("Saving stopped.");
        else if (item == optionsSessionItem) {
        	Point p = null;
        	// Built once and reused; it wraps the same optionsPanel that the session code reads,
        	// so kept edits apply directly.
        	if (optionsDialog == null) { 
        	  optionsDialog = new OptionsDialog(frame, "Setup", optionsPanel);
        	}
        	// The snapshot is taken each time the dialog opens, so it holds the current session's
        	// values even after another session was opened.
        	currentOptionsValues = optionsPanel.getValues();
        	// getSubPanelPosition clamps the dialog's assumed 500 by 400 size against the screen
        	// edges.
        	p = getSubPanelPosition(new Dimension(500, 400));
        	optionsDialog.setLocation(p.x, p.y);
        	optionsDialog.show();
        	// OK keeps the edits only if goodParameters passes. Any other result restores
        	// the snapshot.
        	if (optionsDialog.getResult() == OptionsDialog.OK) {
        	  if (!optionsPanel.goodParameters()) // restore old parameters before changes 
        	    optionsPanel.setValues(currentOptionsValues);
        	  else currentOptionsValues = optionsPanel.getValues();  
        	}
        	else optionsPanel.setValues(currentOptionsValues); // restore old parameters
        	// Runs after every close, whether or not the edits were kept, so outputPath and the
        	// directory field agree with the panel.
        	updateDirectory();
        }
        else if (item == newItem) {
        	 // File actions are ignored while isInitializing is set by initFiles, until
        	 // FilesLoader reports its end through update(null).
        	 if (!isInitializing)
        	   newFile();
        }
        else if (item == openItem) {
        	 if (!isInitializing) 
        	   openFile();
        }
        else if (item == saveItem) {
        	 if (!isInitializing) {
        	   // The default session name means no name has been chosen yet, so Save asks for one
        	   // instead of writing default.dex.
        	   if ((fileName != null) && fileName.equals(currentDir + PROPERTIES_FILE)) saveAs();
        	   else save();
        	 }
        }
        else if (item == saveAsItem) {
        	 if (!isInitializing) saveAs();
        }
        
        else if (item == helpContentItem) {
        	Runtime runtime = Runtime.getRuntime();
	    
	        // On OS names that contain windows or microsoft together with 95 or 98, the page is
	        // opened through the start command; elsewhere the HTML path itself is passed to exec.
	        String os = System.getProperty("os.name");
	        os = os.toLowerCase();
	        try {	
		      if ((os != null) && ((os.indexOf("windows") != -1) || (os.indexOf("microsoft") != -1)) &&
		    	  ((os.indexOf("95") != -1) || (os.indexOf("98") != -1))) {	
	            runtime.exec("start doc/index.html");
		      }
		      else runtime.exec("doc/index.html");
	        }
	        catch (IOException e) {
	          new MessageBox("Sorry, cannot launch Web browser!"); 
	        }
        }
        else if (item == activationKeyItem) {
          // Prefills the dialog with the stored key. A null result, or a non-empty key that fails
          // keyIsValid, shows an error. An empty result is ignored and keeps the stored key. A
          // valid key is stored and written to the config file at once.
          String default_value = "";
          if (configuration.get("key") != null)
        	 default_value = (String)configuration.get("key");
          String key = enterKey(default_value);
          if ((key == null) || ((key.length() > 0) && (keyIsValid(key) == false))) {
        	new MessageBox("Sorry, Invalid Activation Key (" + key + ")!");
          }
          else if (key.length() > 0) {
        	configuration.put("key", key);
            saveConfigFile();
          }
        }
        else if (item == helpAboutItem) {
        	// Falls back to Not registered and the built-in VERSION when configuration lacks those
        	// entries.
        	String key = "Not registered";
        	if (configuration.get("key") != null) 
        	   key = (String)configuration.get("key");  
        	
        	String user = "";
        	if (configuration.get("user") != null) 
        	   user =  (String)configuration.get("user"); 
        	
        	String version = VERSION;
        	if (configuration.get("version") != null) version =  (String)configuration.get("version");
        	
        	
        	String oid = "";
        	if (configuration.get("oid") != null) oid =  (String)configuration.get("oid"); 
        	
	        // oid is always present by now, because initConfiguration stores one at startup; it is
	        // shown in base 36, the same form written to the copy id file.
	        String message = PROGRAM_NAME + "|Copyright(c) 1996-99 Example Vendor Inc." +
	                          "|Version        : " + version +
	                          "|Copy  ID       : " + Long.toString(Long.parseLong(oid), 36) +
	                          "|Activation key : " + key +
	         	              "| Web site : http://www.vendor.example/products" + 
			                  "| E-mail   : support@vendor.example";
	        new AdminDialog(frame, "About " + PROGRAM_NAME + "...", message);
        }
 
        else if (item == webSiteItem) {
          // Opens the product page with the shell's start command; a failure is only printed to
          // the console.
          try {
	        Runtime runtime = Runtime.getRuntime();
	        runtime.exec("start " + "http://www.vendor.example/products");
          }
          catch (IOException e) {
        	System.out.println("Sorry, cannot launch Internet browser!");
          }  
        }
      }
    }
    
    /**
     * Builds the menus, wires every item to the single MenuItemListener and lays out the
     * sub-panels, then loads the configuration and the last session. The sub-panels must exist
     * before initUI writes into them, and initConfiguration must run before initUI because it sets
     * installationDir.
     */
    public  DownloadExpertPanel(Frame f) {
      frame = f;
      shouldStop = false;
      menuItemListener = new MenuItemListener(frame);
      menuBar = new MenuBar();  // File menu
      Menu menu = new Menu("File"); 
      menu.add(newItem  = new MenuItem("New..."));
      menu.add(openItem = new MenuItem("Open..."));
      menu.add(saveItem = new MenuItem("Save"));
      menu.add(saveAsItem = new MenuItem("Save As..."));
      menu.addSeparator();
      menu.add(quitItem = new MenuItem("Quit"));
      menuBar.add(menu);

      menu = new Menu("Session"); // Session menu
      
      menu.add(startSessionItem  = new MenuItem("Start"));
      menu.add(stopSessionItem   = new MenuItem("Stop"));
      menu.addSeparator();
      menu.add(optionsSessionItem   = new MenuItem("Options"));
      
      menuBar.add(menu);
        
      menu = new Menu("Help");   // Help menu 
      menu.add(helpContentItem = new MenuItem("Contents"));
      menu.addSeparator();
      menu.add(activationKeyItem = new MenuItem("Activation Key"));
      
      menu.add(helpAboutItem = new MenuItem("About " + PROGRAM_NAME + "..."));
      menu.addSeparator();
      menu.add(webSiteItem = new MenuItem(PROGRAM_NAME + " Web site"));
      menuBar.add(menu);
      f.setMenuBar(menuBar);
 
      newItem.addActionListener(menuItemListener);
      openItem.addActionListener(menuItemListener);
      saveItem.addActionListener(menuItemListener);
      saveAsItem.addActionListener(menuItemListener);
      quitItem.addActionListener(menuItemListener);

      startSessionItem.addActionListener(menuItemListener);
      stopSessionItem.addActionListener(menuItemListener);
      optionsSessionItem.addActionListener(menuItemListener);
      
      helpContentItem.addActionListener(menuItemListener);
      activationKeyItem.addActionListener(menuItemListener);
      helpAboutItem.addActionListener(menuItemListener);
      webSiteItem.addActionListener(menuItemListener);


      // The grid bag rows are the icon bar alone, the address across the full width, the file type
      // beside the file name filter, and the files panel filling the rest with weights of 0.2.
      GridBagLayout gbl = new GridBagLayout();
      setLayout(gbl);
      GridBagConstraints gbc = new GridBagConstraints();
    
      addressPanel       = new AddressPanel("Address ");
      fileFormatPanel    = new FileFormatPanel("File Type ");
      optionsPanel       = new OptionsPanel();
      fileFilterPanel    = new FileFilterPanel("File Name ");
      setBackground(Color.lightGray);
      initIconBar();
      gbc.gridwidth      = GridBagConstraints.REMAINDER; 
      gbc.anchor         = GridBagConstraints.WEST;
      gbc.insets         = new Insets(1, 1, 1, 1);
      gbl.setConstraints(iconBar, gbc);
      add(iconBar);
      gbc.fill           = GridBagConstraints.HORIZONTAL;
      gbc.gridwidth      = GridBagConstraints.REMAINDER; 
      gbc.insets         = new Insets(3, 3, 3, 3);
      gbl.setConstraints(addressPanel, gbc);
      add(addressPanel);
      gbc.gridwidth      = 1;
      gbl.setConstraints(fileFormatPanel, gbc);
      add(fileFormatPanel);
      gbc.gridwidth      = GridBagConstraints.REMAINDER; 
      gbc.fill           = GridBagConstraints.BOTH;
      // The constraints object is reused, so this gridheight and the EAST anchor also apply to
      // filesPanel below.
      gbc.gridheight     = 3;
      
      gbc.anchor         = GridBagConstraints.EAST;
      
      gbl.setConstraints(fileFilterPanel, gbc);
      add(fileFilterPanel);

      filesPanel         = new FilesPanel("Files");
      gbc.fill           = GridBagConstraints.BOTH;
      
      gbc.weighty        = 0.2;
      gbc.weightx        = 0.2;
      gbc.insets         = new Insets(0,  0, 10,  0);
      gbl.setConstraints(filesPanel, gbc);
      
      add(filesPanel);
      // Exits the program on a missing configuration or a refused key, before any session file is
      // read.
      initConfiguration();
      
      initUI(getLastFileName()); 
    }
    
    // Off-screen buffer used by update()
    private Image offScreenImage;
    /**
     * Size the buffer was made for, compared in update to detect a resize.
     */
    private Dimension offScreenSize;
    private Graphics offScreenGraphics;
    
    /**
     * The toolkit fetches image data asynchronously; a relative name resolves against the working
     * directory.
     */
    public Image loadImage(String image_name) {
   	  return Toolkit.getDefaultToolkit().getImage(image_name);
    }
    
    /**
     * Replaces AWT's clear-then-paint update with double buffering. paint draws into an off-screen
     * image, which is recreated only when the panel size changes, and that image is copied to the
     * screen in one draw.
     */
    public void update(Graphics g) {
      Dimension d = getSize();
   
      if ((offScreenImage == null) || 
    	  (d.width != offScreenSize.width) ||
    	  (d.height != offScreenSize.height)) {  
        offScreenImage = createImage(d.width, d.height);
        offScreenSize = d;
        offScreenGraphics = offScreenImage.getGraphics();
      }
      paint(offScreenGraphics);
      g.drawImage(offScreenImage, 0, 0, null);
    }
    
    /**
     * Icons come from IMAGES_PATH relative to the working directory. Stop starts inactive because
     * no session is running yet. Any exception is printed and construction goes on.
     */
    public void initIconBar() {
      try {
        iconBar           = new IconBar(frame);
        Image icon = loadImage(IMAGES_PATH + "new.gif");
        iconNew = new IconCanvas(icon);
  	    	    
        iconBar.addComponent(iconNew);	
        iconNew.addActionListener(this);
        
        iconBar.addComponent(new Separator(1));	
        icon = loadImage(IMAGES_PATH + "open.gif");
        iconOpen = new IconCanvas(icon);
  	    	    
        iconBar.addComponent(iconOpen);
        iconOpen.addActionListener(this);
        
        icon = loadImage(IMAGES_PATH + "save.gif");
        iconSave = new IconCanvas(icon);
        iconBar.addComponent(iconSave);
        iconSave.addActionListener(this);
        
        iconBar.addComponent(new Separator(1));	
	        
        icon = loadImage(IMAGES_PATH + "start.gif");
        iconStart  = new IconCanvas(icon);
        iconBar.addComponent(iconStart); 
        iconStart.addActionListener(this);
  	    
        icon = loadImage(IMAGES_PATH + "stop.gif");
  	    
        iconStop   = new IconCanvas(icon);
        iconStop.setInactive(true);
        iconStop.addActionListener(this);
        iconBar.addComponent(iconStop);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    /**
     * For example, a fileName ending in a.dex gives the title a.dex - DownloadExpert, and a null
     * fileName gives DownloadExpert alone.
     */
    public void setFrameTitle() {
      String t = "";
      String f = getFileName();
      if (f != null) t = f + " - ";
      t += PROGRAM_NAME;
      frame.setTitle(t);
    }

    /**
     * Cuts the text up to each File.separator in turn, so with a slash separator /home/u/a.dex
     * becomes home/u/a.dex, then u/a.dex, then a.dex.
     */
    public String getFileName() {
      if (fileName == null) return null;
      int pos = -1;
      String str = new String(fileName);
      while ((pos = str.indexOf(File.separator)) != -1) 
        str = str.substring(pos + 1);
      return str;
    }
    
    /**
     * Starts from built-in defaults and overrides each one from the session file old_fn when that
     * file exists, loads and has reloadLastSession set to on. Otherwise fileName falls back to the
     * default session path in installationDir. The values are then pushed into the sub-panels, and
     * listOfFiles is rebuilt from the saved names that still exist on disk.
     */
    public void initUI(String old_fn) {
      String url = "";
      String prefix = "";
      String suffix = "";
      String digits_number = "1";
      String ext = FileFormatPanel.JPG;
      String start = "0";
      String stop = "10";
      String files = "";
      String filter = "";
      String threads_number = Integer.toString(DEFAULT_THREAD_NUMBER);
      String link_state = "on";
      String load_embed_images = "on";
      File f = new File("");
      // Default output path is the working directory path from GetFile.getAbsolutePath followed by
      // saving.
      outputPath = GetFile.getAbsolutePath(f.getAbsolutePath()) + "saving";
    
      String storing_size = "10";
      String viewer = "on";
      
      String reload = "on";
      
      
      // Reset first so that every fallback to the default session name lands in installationDir.
      currentDir = installationDir;
      
      File cgf = null;
      if (old_fn != null) cgf = new File(old_fn);
      
      if ((old_fn != null) && cgf.exists()) {  
        Properties properties = new Properties();
        FileInputStream fis = null;
        try {
          fis = new FileInputStream(old_fn);
          try {
            properties.load(fis);
            // With reloadLastSession off, the stored values are ignored and the session opens
            // under the default file name.
            if (properties.get("reloadLastSession") != null) reload = (String)properties.get("reloadLastSession");
            if (reload.equals("on")) {       
              if (properties.get("address") != null) url = (String)properties.get("address");
              if (properties.get("prefixName") != null) prefix = (String)properties.get("prefixName");
              if (properties.get("suffixName") != null) suffix = (String)properties.get("suffixName");
              if (properties.get("digitNumber") != null) digits_number = (String)properties.get("digitNumber");
              if (properties.get("fileExtension") != null) ext = (String)properties.get("fileExtension");
              if (properties.get("startIndex") != null) start = (String)properties.get("startIndex");
              if (properties.get("stopIndex") != null) stop = (String)properties.get("stopIndex");
              if (properties.get("loadEmbedImages") != null) 
                load_embed_images = (String)properties.get("loadEmbedImages");
              if (properties.get("fromLinksState") != null) link_state = (String)properties.get("fromLinksState");
              if (properties.get("fileFilter") != null) filter = (String)properties.get("fileFilter");
              if (properties.get("files") != null) files = (String)properties.get("files");
              if (properties.get("threadsNumber") != null) threads_number = (String)properties.get("threadsNumber");
              if (properties.get("outputDirectory") != null) outputPath = (String)properties.get("outputDirectory");
              if (properties.get("maxStoringSize") != null) {
                storing_size = (String)properties.get("maxStoringSize");
                // Stored in megabytes and held in bytes, so 10 gives 10 * 1024 * 1024 =
                // 10,485,760.
                maxStoringSize = 1024 * 1024 * Integer.parseInt(storing_size);
              }
              if (properties.get("viewerActive") != null) viewer = (String)properties.get("viewerActive");
              fileName = old_fn;
              File f2 = new File(fileName);
              getFileName();
              // currentDir becomes the loaded file's directory, which later default names and Save
              // As use.
              currentDir = GetFile.getAbsolutePath(f2.getAbsolutePath());
            }  
            else {
              fileName = currentDir + PROPERTIES_FILE;
            }
          }
          catch (IOException e) {
            new MessageBox(frame, PROGRAM_NAME, "Not a valid session file! (" + old_fn + ")");  
            fileName = currentDir + PROPERTIES_FILE;
          }
          finally {
            // fis is non-null here because the FileInputStream constructor succeeded before this
            // inner try.
            try { fis.close(); } catch (IOException e) { }
          }
        }
        catch (FileNotFoundException e) {
          new MessageBox(frame, PROGRAM_NAME, "Session file not found! (" + old_fn + ")");
          fileName = currentDir + PROPERTIES_FILE;
        }
      }
      
      else fileName = currentDir + PROPERTIES_FILE;
        
      // Saved names are separated by |; a name whose file no longer exists is dropped, so a moved
      // output folder leaves the list empty.
      if (files != null) {
        StringTokenizer st = new StringTokenizer(files, "|");
        File fi = null;
        listOfFiles = new Vector();
        while (st.hasMoreTokens()) {
          fi = new File(st.nextToken());
          if (fi.exists()) listOfFiles.addElement(fi.toString());
        }
        listOfFiles.trimToSize();
      } 
      addressPanel.setText(url);
      fileFormatPanel.setSelection(ext);
      optionsPanel.setValues(threads_number, outputPath, prefix, suffix, digits_number, 
      	                     start,  stop, link_state, load_embed_images, viewer, reload, storing_size);
      fileFilterPanel.setFilter(filter);
      
      // A static field shared by all FileFormatPanel instances, set again after loading so it
      // points at installationDir.
      FileFormatPanel.ImagePath = installationDir + IMAGES_PATH;
      setFrameTitle();
    }
    
    /**
     * FilenameFilter check; the match on the extension is case-sensitive.
     */
    public boolean accept(File dir, String name) {
      return name.endsWith(  FILE_EXT);
    }
    
    /**
     * FilesLoader callback. Each thumbnail raises the count and the progress bar, and a null
     * thumbnail marks the end and re-enables Start and the file actions. The percent uses integer
     * division, so 3 of 8 files gives 300 / 8 = 37. totalNumberOfFiles was set by initFiles from a
     * non-empty list before the loader started.
     */
    public void update(GenericThumbnail gt) { 
      if (gt == null) { 
        writeStatus("Done.");
        filesPanel.reInitProgressBar(0);
        iconStart.setInactive(false);
        iconStop.setInactive(true);
        isInitializing = false;
        System.gc();
        return;
      }  
      numberOfLoadedFiles++;
      filesPanel.add(gt);
      writeStatus("File Loaded : " + gt.getFullFileName());
      filesPanel.reInitProgressBar(100 * numberOfLoadedFiles / totalNumberOfFiles);
      filesPanel.writeRate("" + numberOfLoadedFiles + "/" + totalNumberOfFiles);
      repaint();
	}
  
    public String getIconPath() {
      return installationDir + IMAGES_PATH;
    }
    
    /**
     * Saves the current session, stops workers and clears all per-session state before initUI
     * loads file_name; a null file_name gives the defaults. thread is cleared only after
     * stopSession, whose stop() call still needs it. initUI sets outputPath again after it is
     * emptied here.
     */
    public void reInit(String file_name) {
      save();
      stopSession("");  // Stopping Threads.
      filesPanel.removeAllFiles();
      
      numberOfLoadedFiles = 0;
      sessionFilesSize = 0;
      totalNumberOfFiles = 0;
      // Clearing the cache makes the next getListOfUrls rebuild the list even when the fields are
      // unchanged.
      requestParameters = null;
      listOfFiles = new Vector();
      thread = null;
      fileName = currentDir + PROPERTIES_FILE;
      outputPath = "";
      shouldStop = false;
      initUI(file_name);
      System.gc();
      reInitStatusBar();
      
      repaint();
    }
    
    public void reInitStatusBar() {
      filesPanel.reInitProgressBar(0);
      writeStatus("");
      filesPanel.writeLoad("");
	  filesPanel.writeRate("");
    }
    
    /**
     * Reads de.cfg from the working directory and exits the program if it cannot. On the first
     * run, when there is no oid, it stamps the current time as the copy id and writes its base-36
     * form to the copy id file. On later runs without a key it demands a valid activation key once
     * DEMO_VERSION_DURATION has passed since that stamp, and exits on an invalid one. A stored key
     * that fails keyIsValid exits with -2.
     */
    public void initConfiguration() {
	  configuration = new Properties();
  	  String filename = CONFIG_FILE;
      boolean initialized = false;
      File f = new File("");
      // Taken from the working directory, so de.cfg and the image folder are looked up relative to
      // wherever the program was launched.
      installationDir = GetFile.getAbsolutePath(f.getAbsolutePath());
      
      FileFormatPanel.ImagePath = installationDir + IMAGES_PATH;
      
      try {
        configuration.load(new FileInputStream(installationDir + filename));
        initialized = true;
      }
      catch (IOException i) {
        i.printStackTrace();
        new MessageBox("Sorry, bad configuration file!|Cannot Execute " +
		                PROGRAM_NAME + "."); 
        System.exit(-1);
      }    
      Object oid = configuration.get("oid");
      boolean first_time = true;
      if (oid == null) {
        // The new oid and any key entered below stay in memory until a later saveConfigFile writes
        // de.cfg, for example on save or quit.
        configuration.put("oid", String.valueOf(System.currentTimeMillis()));
        first_time = true;
        
        String copy_id = Long.toString(Long.parseLong((String)configuration.get("oid")), 36);
        Properties prop = new Properties();
        prop.put("CopyID", copy_id);
        try {
          // A failed write of the copy id file is ignored.
          prop.save(new FileOutputStream(installationDir + COPY_ID_FILE), PROGRAM_NAME + " CopyID File");
        }
        catch (IOException e) {
          // no message
        }
      }
      else {
    	first_time = false;
      }  
      if (!first_time) { 
        if (configuration.get("key") == null) {
          long l2 = System.currentTimeMillis();
          long l1 = Long.parseLong((String)configuration.get("oid"));
          // For example, an oid stamped 31 days ago gives a difference above 2,592,000,000 ms, and
          // the key prompt appears.
          if ((l2 - l1) > DEMO_VERSION_DURATION) {
        	String  key = enterKey("");
            
            if (!keyIsValid(key)) {
              new MessageBox("Sorry, Invalid Activation Key (" + key + ")!|Cannot Execute " + 
        		              PROGRAM_NAME + "."); 
              System.exit(-1);
            }
            configuration.put("key", key);
          }
        }
        else if (!keyIsValid((String)configuration.get("key"))) {
          new MessageBox("Sorry, Invalid configuration file!|Cannot Execute " +
        		          PROGRAM_NAME + "."); 
          System.exit(-2);
        } 
      }
	}
    
    /**
     * Shows a modal key dialog at a fixed screen position and returns what KeyDialog.getKey gives.
     * A null result fails keyIsValid, because Long.parseLong throws NumberFormatException on null.
     */
    public String enterKey(String default_value) {
      KeyDialog kd = new KeyDialog(frame, PROGRAM_NAME + " ", default_value);
  	  kd.pack();
  	  kd.setLocation(300, 200);
  	  kd.show();
  	  return kd.getKey();
    }
    
    /**
     * Gives the same base-36 form shown as Copy ID in the About box.
     */
    public String getKey() { // derived from the copy id
      long d = Long.parseLong((String)configuration.get("oid")); 
      return Long.toString(d, 36);
    }
    
    // A key is valid when its base-36 value exceeds the copy id by a positive multiple of 411
    public boolean keyIsValid(String key) {
      // The key is parsed in base 36 and the copy id in base 10; any text that does not parse,
      // including null, counts as invalid.
      long multi = 411L;
      try {
      	long activation_key = Long.parseLong(key, 36);
      	long start_date = Long.parseLong((String)configuration.get("oid"));
      	long diff = activation_key - start_date;
      	return ((diff > 0) && ((diff % multi) == 0));
      }
      catch (NumberFormatException e) {
      	return false;
      }
    }
      
    /**
     * Returns null until a session has been saved, which makes initUI start with the defaults.
     */
    public String getLastFileName() {
      if ((configuration != null) && (configuration.get("lastFileName") != null)) 
        return (String)configuration.get("lastFileName");
      return null;
    }
  	
	/*
	*  MenuAction methods
	*/
	  
    public void newFile() {
	  // reInit saves the current session before clearing it.
	  reInit(null);
	  setFrameTitle();
	}
	  
    /**
     * Choosing the file that is already open does nothing. Any other choice goes through reInit,
     * which saves the current session before loading the chosen one, and initFiles then reloads
     * thumbnails for that file's saved downloads.
     */
    public void openFile() {
	  FileDialog fd = new FileDialog(frame, "Opening...", FileDialog.LOAD);
	  Dimension d = new Dimension(300, 200);
	  Point p = getSubPanelPosition(d);
	  fd.setLocation(p.x, p.y);
      fd.show();        
      String fn = fd.getFile();
      if (fn != null) {
        fn = fd.getDirectory() + fn;
        if (!fn.endsWith(FILE_EXT)) fn += FILE_EXT;
        if (!fn.endsWith(FILE_EXT)) {
          new MessageBox(frame, "Message", "Bad File type! (" + FILE_EXT + ")");
        }
        else if (!fn.equals(this.fileName)) {
          this.reInit(fn);
          this.initFiles();
          setFrameTitle();
          repaint();
        }
      }
	}
    
    /**
     * Writes lastFileName to de.cfg before the session properties, so the next start reopens this
     * session.
     */
    public void save() {
	  saveConfigFile();
	  saveProperties();
	}
	  
	/**
	 * The chosen directory becomes currentDir and .dex is appended when it is missing. Cancelling
	 * keeps fileName unchanged but still refreshes the title.
	 */
	public void saveAs() {
      FileDialog fd = new FileDialog(frame, "Save As...", FileDialog.SAVE);
      Point p = getLocationOnScreen();
      fd.setLocation(p.x + SUB_BOX_OFFSET, p.y + SUB_BOX_OFFSET );
      fd.show();
      String fn = fd.getFile();
      if (fn != null) {
    	currentDir = fd.getDirectory();
        fn = currentDir + fn;
        if (!fn.endsWith(FILE_EXT)) {
          fn += FILE_EXT;
        }
        fileName = fn;
        save();
      }  
       
	  setFrameTitle();
      repaint();
    }
	  
   
    /**
     * Always written into installationDir; a failure is only printed to the console.
     */
    public void saveConfigFile() {
       configuration.put("lastFileName", fileName);
       try {
         configuration.save(new FileOutputStream(installationDir + CONFIG_FILE), PROGRAM_NAME + " Configuration File");
       }
       catch (IOException e) {
         System.out.println("Sorry but can't save configuration file :" + CONFIG_FILE);
       }
    }
    
    /**
     * Needs the panel on screen for getLocationOnScreen. Example: panel at (900, 700), a 1024 by
     * 768 screen and d of 300 by 200 give x = 950, and 950 + 300 > 1024 clamps it to 724; y = 750
     * is clamped the same way to 568. A negative result falls back to (50, 50).
     */
    public Point getSubPanelPosition(Dimension d) {
      Point p = getLocationOnScreen();
      Toolkit tk = Toolkit.getDefaultToolkit(); 
      Dimension screen = tk.getScreenSize(); 
      int x = p.x + SUB_BOX_OFFSET;
      int y = p.y + SUB_BOX_OFFSET;
      if (x + d.width > screen.width) x = screen.width  - d.width;
      if (y + d.height > screen.height) y = screen.height - d.height;
      if ((x < 0) || (y < 0)) {
        x = SUB_BOX_OFFSET;
        y = SUB_BOX_OFFSET;
      }
      return new Point(x, y);
    }
    
    /**
     * Writes the same keys that initUI reads, taking the options from optionsPanel's table. File
     * names are joined with a trailing |, so a and b give a|b|, which initUI's tokenizer splits
     * back into two names.
     */
    public void saveProperties() {
      String filename = fileName;
      Hashtable h = optionsPanel.getValues();
      
      Properties properties = new Properties();
      properties.put("address", addressPanel.getText());
      
      properties.put("fileExtension", fileFormatPanel.getSelection());
      
      properties.put("prefixName",       h.get("prefixName"));
      properties.put("suffixName",       h.get("suffixName"));
      properties.put("digitNumber",      h.get("digitNumber"));
      properties.put("startIndex",       h.get("startIndex"));
      properties.put("stopIndex",        h.get("stopIndex"));
      properties.put("outputDirectory",  h.get("outputDirectory"));
      properties.put("maxStoringSize",   h.get("maxStoringSize"));
      properties.put("viewerActive",     h.get("viewerActive"));
      properties.put("reloadLastSession", h.get("reloadLastSession"));
      properties.put("fromLinksState",   h.get("fromLinksState"));
      properties.put("loadEmbedImages",  h.get("loadEmbedImages"));
      properties.put("threadsNumber",    h.get("threadsNumber"));
  
      properties.put("fileFilter", fileFilterPanel.getFilter());

      String files = "";
      String file_name = null;
      if (listOfFiles != null) {	
        Enumeration e = listOfFiles.elements();
        while (e.hasMoreElements()) {
          file_name = (String)e.nextElement();
          files += file_name + "|";
        }  
      }
      properties.put("files", files);
      try {
        FileOutputStream fos = new FileOutputStream(filename);
        properties.save(fos, PROGRAM_NAME + " Properties File");
        fos.close();
      }
      catch (IOException e) {
        System.out.println("Sorry but can't save properties file :" + filename);
      }
    }
    
    /**
     * isInitializing blocks the file and icon session actions until FilesLoader calls
     * update(null). When there are no saved files or the viewer is off, it is cleared at once.
     * listOfFiles is non-null here because initUI always builds it.
     */
    public void initFiles() {
      isInitializing = true;
      
      if (!listOfFiles.isEmpty() && optionsPanel.viewerIsActive()) {
        numberOfLoadedFiles = 0;
        totalNumberOfFiles = listOfFiles.size();
        writeStatus("Loading files...");
        filesPanel.reInitProgressBar(0);
        iconStart.setInactive(true);
        iconStop.setInactive(true);
        FilesLoader fl = new FilesLoader(listOfFiles, this, filesPanel);
        fl.start();
      }
      else {
        reInitStatusBar();
        isInitializing = false;
      }
    }
    
    
    /*
    *  Start - Stop session methods
    */  
    public void start() {
      // shouldStop is cleared before the thread starts, so run does not stop at once. The minimum
      // priority keeps the event thread responsive during a session.
      shouldStop = false;
      thread = new Thread(this);
      thread.start();
      thread.setPriority(Thread.MIN_PRIORITY);
      iconStart.setInactive(true);
      iconStop.setInactive(false);
    }

    /**
     * Acts only when a session thread exists; otherwise the icons are left as they are.
     */
    public void stop() {
      if (thread != null) {
        thread.stop();
        thread = null;
	    iconStart.setInactive(false);
	    iconStop.setInactive(true);
      }
    }
    
    
    /**
     * Session thread. It builds or reuses the URL list, then walks it in order. URLs whose file
     * name would fall outside outputPath, or whose file already appears in listOfFiles, are
     * dropped. Each other URL waits, polling every two seconds, until fewer than thread_number
     * workers run, and then gets a GetFile named by a running count. The loop ends when the list
     * is empty or shouldStop is set. If no worker remains at that point, the session closes here;
     * otherwise the last getFileDone closes it.
     */
    public void run() {  
	  
	  Cursor cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	  setCursor(cursor);
	  
      writeStatus("Starting session...");
      filesPanel.writeRate("");
      startDate = new Date();
      GetFile gf = null;
      String url = null;
      int thread_number = optionsPanel.getThreadNumber();
      // The limit is taken in megabytes and held in bytes, as in initUI.
      maxStoringSize     = 1024 * 1024 * optionsPanel.getMaxStoringSize();
      Vector list_of_urls = getListOfUrls();
      if (list_of_urls == null) {
      	stopSession("Saving stopped. Bad URL or unreachable URL.");
      	return;
      }
      list_of_urls.trimToSize();
      // A clone is consumed, so requestParameters.response stays whole for reuse by a later
      // identical request.
      listOfUrls = (Vector)list_of_urls.clone();
      
      // Zero when the parameters were bad or no link matched, in which case the session ends at
      // once.
      if (totalNumberOfFiles != 0) {
        filesPanel.writeRate("" + numberOfLoadedFiles + "/" + totalNumberOfFiles);
        listOfThreads = new Vector();
        updateDirectory();
        int count = 0;
        while (!listOfUrls.isEmpty()) {
          url = (String)listOfUrls.firstElement();
          if (shouldStop) break;
          if (isInOutputPath(GetFile.getFileName(url)) && (findFile(outputPath + GetFile.getFileName(url)) == false)) {
            while ((listOfThreads != null) &&  (listOfThreads.size() >= thread_number) && !shouldStop) {
              try {						
                Thread.sleep(2000);
    		  }
              catch (InterruptedException e) {
                setCursor(cursor);
                // An interrupted wait ends the whole program through terminate, which saves first.
                terminate();
              }
            }
            if (!shouldStop && (listOfThreads != null)) {
              gf = new GetFile(Integer.toString(count), url, outputPath, this);
              writeStatus("Start saving... " + GetFile.getFileName(url));
              addGetFile(gf);
              // The url leaves the list only now: while it waits above, downloads that end do not
              // see an empty list and end the session without it.
              listOfUrls.removeElementAt(0);
              gf.start();
              count++;
            }
          }
          else listOfUrls.removeElementAt(0);
        }
        // Only after this check can an empty worker list end the session, since getFileDone needs
        // listOfUrls empty as well.
        displayRunningThreads();
        // if all threads are done
        if ((listOfThreads == null)  || listOfThreads.isEmpty()) {
          stopSession("");
        }
      }
      else stopSession("");
    }
    
    
    // Tells whether a file of the given name would be written inside outputPath
    private boolean isInOutputPath(String file_name) {
      // Canonical paths resolve .. segments and links, so a name such as ../x resolves outside the
      // base and is refused. The separator is appended to the prefix so that /out2/x does not pass
      // as inside /out. An empty outputPath means the working directory.
      if (file_name == null) return false;
      try {
        File base = new File(outputPath.equals("") ? "." : outputPath).getCanonicalFile();
        File target = new File(base, file_name).getCanonicalFile();
        String prefix = base.getPath();
        if (!prefix.endsWith(File.separator)) prefix += File.separator;
        return target.getPath().startsWith(prefix);
      }
      catch (IOException e) {
        return false;
      }
    }
    
    /**
     * Makes the options directory absolute against the working directory, ends it with a separator
     * and stores it in outputPath. When it is not an existing directory, both the field and
     * outputPath become empty. A relative text beginning with the separator, such as \d on
     * Windows, loses that first character before the working path is prepended.
     */
    public String updateDirectory() {
      String output_path = optionsPanel.getDirectory().trim();
      File f = new File(output_path);
      if (!f.isAbsolute()) {
        File f2 = new File("");
        String abs_path = GetFile.getAbsolutePath(f2.getAbsolutePath());
        // Skipped when the text already contains the working directory path, so it is not
        // prepended twice.
        if (output_path.indexOf(abs_path) == -1) {
          if (output_path.startsWith(File.separator))
            output_path = abs_path + output_path.substring(1);
          else
            output_path = abs_path + output_path;
        }
        optionsPanel.setDirectory(output_path);
      }
      f = new File(optionsPanel.getDirectory());
      if (!f.isDirectory()) {
        output_path = "";
        optionsPanel.setDirectory(output_path);
        outputPath = output_path;
        return outputPath;
      }
        
      output_path = output_path.trim();
      if (!output_path.endsWith(File.separator)) {
        output_path += File.separator;
        optionsPanel.setDirectory(output_path);
      }
      outputPath = output_path;    
      return output_path;
    }
             
    /**
     * Returns the cached response when every request field matches the previous call; otherwise it
     * rebuilds. In range mode it builds prefix, padded index, suffix and extension. In link mode
     * it downloads the page and collects the unique links and images in it. A network failure
     * yields null, which makes run stop the session.
     */
    public Vector getListOfUrls() {
      String url_str = addressPanel.getText().trim().toLowerCase();
      if (!url_str.startsWith("http://") && !url_str.startsWith("ftp://")) {
        addressPanel.setText("http://" + addressPanel.getText().trim());
        repaint();
      }
        
      if ((requestParameters != null) && requestParameters.isSame(addressPanel.getText(), fileFormatPanel.getSelection(),
   		                                optionsPanel.getThreadNumber(), 
                                        optionsPanel.downloadFilesFromLinks(), 
 	                             		optionsPanel.downloadEmbedImages(),
 	                             		fileFilterPanel.getFilter(),
 	                             		optionsPanel.getPrefixName(),
          		                        optionsPanel.getSuffixName(), 
                                        optionsPanel.getStartIndex(), 
                                        optionsPanel.getStopIndex(), 
                                        optionsPanel.getNumberOfDigits(),
                                        optionsPanel.getMaxStoringSize())) {
    	return requestParameters.response;
      }
      requestParameters = new RequestParameters(addressPanel.getText(), fileFormatPanel.getSelection(), 
             	              		              optionsPanel.getThreadNumber(), 
                        		                  optionsPanel.downloadFilesFromLinks(), 
             	              	 		          optionsPanel.downloadEmbedImages(),
             	              	 	              fileFilterPanel.getFilter(),
             	               		              optionsPanel.getPrefixName(),
                         		                  optionsPanel.getSuffixName(), 
                                                  optionsPanel.getStartIndex(), 
                                                  optionsPanel.getStopIndex(),
                                                  optionsPanel.getNumberOfDigits(),
                                                  optionsPanel.getMaxStoringSize());
    	
      sessionFilesSize = 0;
      numberOfLoadedFiles = 0;
      totalNumberOfFiles = 0;
      Vector urls = new Vector();
      String filter = fileFilterPanel.getFilter().trim();
      boolean empty_filter = filter.equals("");  
      
      if (!optionsPanel.downloadFilesFromLinks()) {
        int digit_number = optionsPanel.getNumberOfDigits();
        String base_url = getURL(addressPanel.getText()) + optionsPanel.getPrefixName();
        int start = optionsPanel.getStartIndex();
        int stop = optionsPanel.getStopIndex(); 
        
        String url = null;
        // Bad parameters return an empty list with totalNumberOfFiles left at 0, so run ends the
        // session.
        if ((start < 0)  || (stop < 0) || (stop < start)) {
          writeStatus("Sorry, bad Parameters. Cannot execute the request.");
          return urls;
        }
        String suffix = optionsPanel.getSuffixName() + fileFormatPanel.getSelection();  
        for (int i = start; i <= stop; i++) {
          // For example, prefix img, two digits, index 7 and an empty suffix give base_url + img07
          // + the selected extension.
          url = base_url + getIndex(i, digit_number)  +  suffix;
          if (empty_filter || (url.indexOf(filter) != -1)) {
            urls.addElement(url);
          }
        }
        // Counts the whole range even when the filter drops some URLs, so the rate display
        // measures against the range size.
        totalNumberOfFiles = 1 + stop - start;
        requestParameters.response = urls; 
      }
      else {  // getting linked files
        DataInputStream dis = null;
        try {
          writeStatus("Trying to connect to server...");
          URLConnection url_connection = new URL(addressPanel.getText()).openConnection();
          writeStatus("Waiting for response...");
          dis = new DataInputStream(new BufferedInputStream(url_connection.getInputStream()));
          String link = null;
          String line = null;
           
          boolean load_images = optionsPanel.downloadEmbedImages();
          String img_url      = null;
          String html_tag     = null;
          boolean entered     = false;
          htmlString          = "";
          int count           = 0;
          
          // Lines are joined without separators before the tags are scanned.
          while ((line = dis.readLine()) != null) { 
            if (!entered) {	
              writeStatus("Getting html links...");
              filesPanel.writeRate(String.valueOf(count));
              entered = true;
            }  
            htmlString += line;
          }
          // Each call cuts one tag off the front of htmlString, so this loop consumes the page
          // text exactly once.
          while ((html_tag = getNextHtmlTag()) != null) {
            link = hasLink(html_tag);
            if (link != null) {
              // Duplicates are skipped with Vector.contains, so a link repeated on the page is
              // fetched once.
              if (!urls.contains(link) && (empty_filter || (link.indexOf(filter) != -1))) {
                count++;
                writeStatus("Getting html links...");
                filesPanel.writeRate(String.valueOf(count));
    	        urls.addElement(link);
              }  
            }
            else if (load_images) {
              img_url = getEmbedImage(html_tag);
              if ((img_url != null) && !urls.contains(img_url)) {
                count++;
                writeStatus("Getting html links...");
                filesPanel.writeRate(String.valueOf(count));
                urls.addElement(img_url); 
              } 
            }
          }  // while
          // The total here is the number of unique accepted URLs, unlike range mode, which counts
          // the whole range.
          totalNumberOfFiles = count;
          requestParameters.response = urls;
        }
        catch (MalformedURLException e) {
          writeStatus("Sorry, cannot connect to server.");
          numberOfLoadedFiles = 0;
          totalNumberOfFiles = 0;
          requestParameters.response = null;  
        }
        catch (IOException e) {
          writeStatus("Sorry, the server does not respond.");
          numberOfLoadedFiles = 0;
          totalNumberOfFiles = 0;
          requestParameters.response = null;
        }
        finally {
          try { if (dis != null) dis.close(); } catch (IOException e) { }
        }
      } // end getting linked files
      
	  writeStatus("Total : " + urls.size() + " files.");
      return requestParameters.response;
    }
    
    // Cuts the next <...> tag off the front of htmlString
    private String getNextHtmlTag() {
      // Text before the next < is discarded; with no closing > it returns null and leaves the rest
      // unread. Example: htmlString x<a href=y>z returns <a href=y> and leaves z.
      int pos = -1;
      pos = htmlString.indexOf("<");
      if (pos == -1) return null; 
      htmlString = htmlString.substring(pos);
      pos = htmlString.indexOf(">");
      if (pos == -1) return null;
      String html_tag = htmlString.substring(0, pos + 1);
      htmlString = htmlString.substring(pos + 1);
      return html_tag;
    }
    
    // Returns the absolute link of an <a href> tag that points to a file of the selected type, or null
    public String hasLink(String html_file_line) {
      // Matching is done on a lower-cased copy, so the returned link is lower case too. A quoted
      // value ends at the next quote, an unquoted one at >. Example: <A HREF="pics/B.JPG"> gives
      // pics/b.jpg, which is kept if it ends with the selected extension and passes the filter,
      // and is then made absolute.
      String line = new String(html_file_line.toLowerCase());
      line  = line.trim();
      int pos = -1;
      pos = line.indexOf("<a");   
      if (pos == -1) pos = line.indexOf("< a"); 
      if (pos == -1) return null;
      pos = line.indexOf("href=");
      if (pos == -1) return null;
      line = line.substring(pos + 5); 
      if (line.startsWith("\"")) {
        line = line.substring(1);
        pos = line.indexOf("\"");
        if (pos == -1) return null;
      }
      else {
        pos = line.indexOf(">");
        if (pos == -1) return null;
      }
      line = line.substring(0, pos);
      line = line.trim();
      
      if (!line.endsWith(fileFormatPanel.getSelection())) return null;
      
      String filter = fileFilterPanel.getFilter().trim();
      if (!filter.equals("") && (line.indexOf(filter) == -1)) return null;
      line = getHtmlLink(line);
      return line;
    }
    
    private String getHtmlLink(String line) {
      if (!line.startsWith("http")) {
        if (line.startsWith("ftp:")) return null; // not supported 
        if (line.startsWith("/"))  // root
          line = getRootURL(addressPanel.getText()) + line;
        else
          line = getURL(addressPanel.getText()) + line;
      }
      return line;
    }

    /**
     * Only tags whose first five characters contain <img are considered. Unlike hasLink, the URL
     * keeps its original case, because only the search copy is lower-cased. An unquoted src value
     * ends at the first space, or at > when there is no space.
     */
    public String getEmbedImage(String html_file_line) {
      String line = new String(html_file_line).trim();
      int pos = -1;
      if (line.length() <= 5) return null;
      String html_tag = line.substring(0, 5).trim().toLowerCase();
      pos = html_tag.indexOf("<img");  
      if (pos == -1) pos = html_tag.indexOf("< img");  
      if (pos == -1) return null;
      html_tag = line.substring(pos).trim().toLowerCase();
      pos = html_tag.indexOf("src=");
      if (pos == -1) return null;
      line = line.substring(pos + 4); 
      if (line.startsWith("\"")) {
        line = line.substring(1);
        pos = line.indexOf("\"");
        if (pos == -1) return null;
      }
      else {
        pos = line.indexOf(" ");
        if (pos == -1) {
      	  pos = line.indexOf(">");
          if (pos == -1) return null;
        }
      }
      line = line.substring(0, pos);
      line = line.trim();
        
      // Keeps only names that FileFormatPanel treats as images, whatever file type is selected.
      if (!FileFormatPanel.isImage(line)) return null;
          
      String filter = fileFilterPanel.getFilter().trim();
      if (!filter.equals("") && (line.indexOf(filter) == -1)) return null;
      if (line.length() <= 5) return null; 
      line = getHtmlLink(line);
      return line;
    }
    
    /**
     * Saves before stopping, so the session and lastFileName survive. System.exit ends the JVM
     * even while workers are still running.
     */
    public void terminate() {
      save();
      stopSession("Exiting...");
      frame.dispose();
      System.exit(0);
    }
    
    /**
     * Compares the given path exactly with each entry of listOfFiles.
     */
    public boolean findFile(String url) {
      // Entries are outputPath plus a file name as added in getFileDone, and run passes the same
      // form; differing separators or case count as different paths.
      String file_name = null;
      Enumeration e = listOfFiles.elements();
      while (e.hasMoreElements()) {
        file_name = (String)e.nextElement();
        if (file_name.equals(url)) return true;
      }
      return false;
    }
    
    /**
     * Worker end callback, synchronized with addGetFile, getFileUpdate and stopAllThreads. Workers
     * left over from an ended session, or missing from listOfThreads, are only told to stop. In a
     * stopped session the worker is removed and the status bar is reset. Otherwise a saved file
     * updates the counters, may add a thumbnail and is recorded in listOfFiles; the worker is then
     * removed, and once no worker and no URL remain, the session is marked done.
     */
    public synchronized void getFileDone(GetFile gf) { 
      System.gc();
      displayRunningThreads();
      if (gf == null) { return; }
      // Both null or empty means the session already finished, so a late callback only stops its
      // worker.
      if ((listOfThreads == null) && ((listOfUrls == null) || (listOfUrls.size() == 0))) {
        gf.shouldStop = true;
        return;
      }
      if ((listOfThreads != null) && (listOfThreads.contains(gf) == false)) {
        gf.shouldStop = true;
        return;
      }
      if (shouldStop) {
        try {
          if (listOfThreads != null)
            listOfThreads.removeElement(gf);
          
          displayRunningThreads();
          try {
            gf.shouldStop = true;
	      }
          catch (Exception e) { 
          }
        }
        catch(Exception e) {
          e.printStackTrace();
        }
        reInitStatusBar();
        return;
      }
      
      if (gf.fileSaved()) { 
        filesPanel.setProgressBarValue(gf.getLoad());
        writeStatus("File : " + gf.getFileName() + " loaded at " + gf.getLoad() + "% (" + gf.getSizeLabel() + ")");
        numberOfLoadedFiles++;
        filesPanel.writeRate("" + numberOfLoadedFiles + "/" + totalNumberOfFiles);
        
        filesPanel.writeLoad("" + (sessionFilesSize / 1024L) + " Kb");
        Image img = null;
        
        long mem1 = -1;
        Runtime rt = Runtime.getRuntime();
        String vendor = System.getProperty("java.vendor");
        if (vendor != null) vendor = vendor.toLowerCase(); 
        // imageThumbnailMemoryUsed is the drop in free memory measured while the first image
        // thumbnail was added. Once known, the session stops when free memory falls below it. The
        // guard is skipped when the java.vendor string contains the checked name.
        if ((imageThumbnailMemoryUsed != -1) && (rt.freeMemory() < imageThumbnailMemoryUsed) && 
            (vendor != null) && (vendor.indexOf("microsoft") == -1)) {
          new MessageBox("Out of Memory|The session is stopped");
          stopSession("Session stopped, out of memory!");
          return;
        }
        if (optionsPanel.viewerIsActive()) {    
          if (FileFormatPanel.isImage(gf.getFileName())) {
            writeStatus("Loading image " + gf.getFullFileName() + "...");
            img = loadImage(gf.getFullFileName());
            if (img != null) {
              // Measured only once. For example, 5,000,000 bytes free before the add and 4,200,000
              // after give 800,000.
              if (imageThumbnailMemoryUsed == -1) mem1 = rt.freeMemory();
              filesPanel.add(new ImageThumbnail(filesPanel, img, gf.getFileName(), outputPath, gf.getSize()));
              if (imageThumbnailMemoryUsed == -1)  imageThumbnailMemoryUsed = mem1 - rt.freeMemory();
              writeStatus("Image " + gf.getFullFileName() + " loaded");
              filesPanel.reInitProgressBar(0);
            }  
          }
          else {
        	String icon_file_name = installationDir + IMAGES_PATH + fileFormatPanel.getIconName();
            img = loadImage(icon_file_name);
            filesPanel.add(new GenericThumbnail(filesPanel, img, gf.getFileName(), outputPath, gf.getSize()));
          }
        }
        // Recording the path lets findFile skip this file in a later run and lets saveProperties
        // keep it.
        listOfFiles.addElement(outputPath + gf.getFileName());
        
        repaint();
      }
      else if (gf.getSize() == 0) {
        filesPanel.writeRate("" + numberOfLoadedFiles + "/" + totalNumberOfFiles);
      }
      try {
        gf.shouldStop = true;
      }
      catch(Exception e) {
      }
      
      if (listOfThreads != null)
        listOfThreads.removeElement(gf);
      
      displayRunningThreads();
	
      // if all threads are done
      if (((listOfThreads == null) || ((listOfThreads != null) && (listOfThreads.size() == 0)))
          && (listOfUrls != null) && (listOfUrls.size() == 0)) {
        writeStatus("Saving done.");
        filesPanel.reInitProgressBar(0);
        iconStop.setInactive(true);
        iconStart.setInactive(false);
        
		Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		setCursor(cursor);
        
        listOfThreads = null;
      }
    }
    
    /**
     * Ignored once stopAllThreads has set listOfThreads to null; run checks the same field before
     * it creates a worker.
     */
    public synchronized void addGetFile(GetFile gf) {
      if (listOfThreads != null) {
        if (gf != null) {
          listOfThreads.addElement(gf);
          displayRunningThreads();
        }
      }
    }
    
    /**
     * Progress callback; returning false tells the worker that the size cap was reached. The check
     * adds gf.getSize to the bytes already counted. With a 10 MB cap, 9 MB counted and a getSize
     * of 2 MB, 11 MB exceeds the cap and the session stops before anything is added. Otherwise
     * getReadBytes is added to the running total. A stopped session or worker just returns true.
     */
    public synchronized boolean getFileUpdate(GetFile gf) {
      if (!shouldStop && !gf.shouldStop) { 
        if (sessionFilesSize + gf.getSize() > maxStoringSize) {
          stopSession("The Maximum amount of saved file size is reached!");
          new MessageBox("The allowed amount of saved files (" + optionsPanel.getMaxStoringSize() + 
          		          "Mb) is reached!|The session is stopped.");
          return false;
        }
        filesPanel.setProgressBarValue(gf.getLoad());
        writeStatus("File " + gf.getFileName() + " loaded at " + gf.getLoad() + "%");
        sessionFilesSize += gf.getReadBytes();
        filesPanel.writeLoad("" + (sessionFilesSize / 1024L) + " Kb");
      }
      return true;
    }
    
    // other session methods
    public void startSession() {
      start();
    }
      
    /**
     * stop() comes last because run calls this method on the session thread itself, and
     * Thread.stop on the current thread ends it at that point; the status and icon updates must
     * already be done by then.
     */
    public void stopSession(String message) {
      Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	  setCursor(cursor);
      stopAllThreads();
      writeStatus(message);
      filesPanel.reInitProgressBar(0);
      iconStop.setInactive(true);
      iconStart.setInactive(false);
      stop();
    }
    
    /**
     * Sets the session flag and each worker's flag, then drops the list. Workers are told to stop,
     * not waited for, and their later getFileDone calls find the list null.
     */
    public synchronized void stopAllThreads() {
       displayRunningThreads();
       shouldStop = true;
       if (listOfThreads == null) return;
       GetFile gf = null;
       Enumeration e = listOfThreads.elements();
      
       while (e.hasMoreElements()) {
         gf = (GetFile)e.nextElement();
         gf.shouldStop = true;
       }  
       displayRunningThreads();
       listOfThreads = null;
    }
    
    
    public synchronized void displayRunningThreads() {
      if ((listOfThreads == null) || (listOfThreads.size() == 0)) return;
      GetFile gf = null;
      Enumeration e = listOfThreads.elements();
      while (e.hasMoreElements()) {
        gf = (GetFile)e.nextElement();
      } 
    }

    public void writeStatus(String new_status) {
      filesPanel.writeStatus(new_status);
      repaint();
    }
      
    /**
     * Zero-pads i for widths 2 and 3, while 0, -1 and 1 give the plain number. For example, (7, 3)
     * gives 007, (42, 3) gives 042 and (123, 2) gives 123.
     */
    public String getIndex(int i, int digit_number) {
      String str = null;
      switch(digit_number) {
        case -1:
        case 0: return String.valueOf(i);
        case 1: str = String.valueOf(i);
        		break;
        case 2: if (i < 10) str = "0" + i;
        		else str = String.valueOf(i);
        		break;
        case 3: if (i < 10) str = "00" + i;
        		else if (i < 100) str = "0" + i;
        		else str = String.valueOf(i);
        		break;
      }
      return str;
    }
        
    private String getURL(String url) {
      int pos = -1;
      String str = new String(url).trim();
      String base_url = "";
      boolean has_found = false;
      pos = str.indexOf("http://");
      str = str.substring(pos + 7);
      while ((pos = str.indexOf('/')) != -1) {
        base_url += str.substring(0, pos + 1);
        str = str.substring(pos + 1);
        has_found = true;
      }
      if (!has_found) {
        base_url = "http://" + str; 
      }	
      else {
        if (str.indexOf(".") != - 1)
          base_url = "http://" + base_url;
        else 
          base_url = "http://" + base_url + str;
      }
      if (!base_url.endsWith("/"))  base_url += "/";
      return base_url;
    }
    
    private String getRootURL(String url) {
      int pos = -1;
      String str = new String(url).trim();
      String base_url = "";
      pos = str.indexOf("http://");
      if (str.length() < pos + 7) return "http://"; 
      str = str.substring(pos + 7);
      pos = str.indexOf("/");
      if (pos == -1) {
        base_url = "http://" + str; 
      }	
      else {
        base_url = "http://" + str.substring(0, pos);
      }
      return base_url;
    }
    
    /**
     * Icon bar handler for New, Open, Save, Start and Stop; each icon action is ignored while
     * isInitializing is set.
     */
    public void actionPerformed(ActionEvent evt) {
      if (evt.getSource() instanceof IconCanvas) {
        IconCanvas icon = (IconCanvas)evt.getSource();
        if (icon == iconNew) {
          if (!isInitializing)
            newFile();
        }  
        else if (icon == iconOpen) {
          if (!isInitializing) 
            openFile();
        }
        else if (icon == iconSave) {
          if (!isInitializing) {
            if ((fileName != null) && fileName.equals(currentDir + PROPERTIES_FILE)) saveAs();
            else save();
          }
        }
        else if (icon == iconStart) { 
	      if (!isInitializing) 
  	        start();
        }
        else if (icon == iconStop) {
          if (!isInitializing)
            stopSession("Saving stopped.");
        }
      }
    }
	
    /**
     * Stays -1 until getFileDone measures the first image thumbnail; the memory guard is off while
     * it is -1.
     */
    private long imageThumbnailMemoryUsed = -1;
    private AddressPanel addressPanel;
    private FileFormatPanel fileFormatPanel;
    private FileFilterPanel fileFilterPanel;
    private FilesPanel filesPanel;
    
    
    private IconBar iconBar;
    private IconCanvas iconNew;
    private IconCanvas iconOpen;
    private IconCanvas iconSave;
    
    private IconCanvas iconStart;
    private IconCanvas iconStop;
    
    private OptionsPanel optionsPanel;
    /**
     * Options snapshot restored when the options dialog is cancelled or its values fail
     * goodParameters.
     */
    private Hashtable currentOptionsValues;
    private OptionsDialog optionsDialog;
    /**
     * Paths of saved files, each formed as outputPath plus a name; saved to and restored from the
     * session file.
     */
    private Vector listOfFiles;
    /**
     * Workers currently running; null means no session is accepting workers.
     */
    private Vector listOfThreads;
    private Thread thread;
    /**
     * Page text still to scan, consumed from the front by getNextHtmlTag.
     */
    private String htmlString;
    /**
     * Full path of the session file that save writes.
     */
    private String fileName     = PROPERTIES_FILE;
    private String configFileName = CONFIG_FILE;
    private String outputPath   = "";
    /**
     * Volatile because the session thread and workers read it while the event thread sets it.
     */
    private volatile boolean shouldStop   = false;
    private Properties configuration;
    /**
     * Bytes counted in this session, compared with maxStoringSize in getFileUpdate.
     */
    private long sessionFilesSize;
    private long maxStoringSize = -1;
    private Date startDate;
    /**
     * URLs not yet handed to a worker; it must be empty before getFileDone can end the session.
     */
    private Vector listOfUrls;
    private int numberOfLoadedFiles;
    private int totalNumberOfFiles;
    private Frame frame;
    /**
     * Working directory at startup, holding de.cfg and the images.
     */
    private String installationDir;
    /**
     * Directory used to build the default session file name and to place Save As results.
     */
    private String currentDir;
    
    private long storedFileSize = -1;
    /**
     * Last request fields and their URL list, used by getListOfUrls to skip refetching.
     */
    private RequestParameters requestParameters;
    /**
     * Set while saved files are being loaded as thumbnails.
     */
    private boolean isInitializing = false;
  }

/*
 * Fixed 80x80 canvas that shows one file as an icon with a short name label, and reports user
 * actions to a ThumbnailListener. The constructor waits for the given image to load. The first
 * successful paint runs initIcon, which copies or scales it into icon and then drops the full
 * image. Mouse enter and exit toggle a black 3D frame and notify the listener. A left click
 * launches the file with Runtime.exec. A press with the meta or alt modifier, which AWT also sets
 * for the right and middle buttons, opens a menu built on first use. Its Delete and Properties
 * choices are forwarded as ActionEvents whose source is the thumbnail.
 */
package jms.graphics;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

public class GenericThumbnail extends Canvas implements MouseListener
{
	public static final int SIZE=80;
	public static int BORDER=24;
	public static int ICON_SIZE=32;
	public static String DELETE_STRING="Delete";
	public static String PROPERTIES_STRING="Properties";
	
	/**
	 * Stamps popupActionEventDate on every choice so that mouseClicked ignores left clicks for the
	 * next second.
	 */
	class PopupActionListener implements ActionListener
	{
		private GenericThumbnail thumbnail;
		public PopupActionListener(GenericThumbnail gt)
		{
			super();
			thumbnail=gt;
		}
		
		public void actionPerformed(ActionEvent evt)
		{
			MenuItem mi=(MenuItem)evt.getSource();
			popupActionEventDate=System.currentTimeMillis();
			// Items are matched by label, so DELETE_STRING and PROPERTIES_STRING must still equal
			// the labels the menu was built with.
			if(mi.getLabel().equals(DELETE_STRING))
			{
				thumbnailListener.thumbnailDelete(
 					new ActionEvent(thumbnail,Event.ACTION_EVENT,"thumbnailDelete"));
			}
			else if(mi.getLabel().equals(PROPERTIES_STRING))
			{
				thumbnailListener.thumbnailProperties(
 					new ActionEvent(thumbnail,Event.ACTION_EVENT,"thumbnailProperties"));
			}
		}
	}
	
	public GenericThumbnail(	ThumbnailListener tl,
								Image icon, 
								String file_name, 
								String path, 
								long file_size)
	{
		super();
		
		thumbnailListener=tl;
		fileName=file_name;
		fileSize=file_size;
		this.icon=null;
		try
		{
			// Blocks until the image has loaded, so that the sizes read below are real rather than
			// -1.
			MediaTracker tracker=new MediaTracker(this);
			tracker.addImage(icon,0);
			tracker.waitForID(0);
			image=icon;
		}
		catch(InterruptedException e)
		{
			image=null;
		}
		
		this.path=path;
		
		// Add ourselves as a mouse listener
		this.addMouseListener(this);
		imageWidth=image.getWidth(this);
		imageHeight=image.getHeight(this);
		isInitialized=false;
	}
	
	/**
	 * Flushes the pixel data of whichever images are still held and asks for garbage collection.
	 */
	public void clear()
	{
		if(icon!=null) icon.flush();
		if(image!=null) image.flush();
		Runtime rt=Runtime.getRuntime();
		rt.gc();
	}
	
	public int getBorder()
	{
		return BORDER;
	}
	
	public boolean drawLabel()
	{
		return true;
	}
	
	/**
	 * Find the right dimension of the thumbnail.
	 * Can resize the image if necessary.
	 */
	public boolean initIcon()
	{
		// getWidth and getHeight return -1 while the size is still unknown. Returning false makes
		// drawIcon try again on the next paint.
		int w=image.getWidth(this);
		int h=image.getHeight(this);
		float coef;
		if(w==-1 || h==-1)
		{
			isInitialized=false;
			return false;
		}
		int border=getBorder();
		
		// Simple passthrough
		if(w==ICON_SIZE && h==ICON_SIZE)
		{
			iconWidth=ICON_SIZE;
			iconHeight=ICON_SIZE;
			x0=border;
			y0=2*border/3;
			icon=image;
			image=null;
			isInitialized=true;
			return true;
		}
		
		// Image is too small ...
		if(w<ICON_SIZE && h<ICON_SIZE)
		{
			iconWidth=w;
			iconHeight=h;
			icon=image;
			image=null;
			x0=(SIZE-iconWidth)/2;
			y0=(SIZE-iconHeight)/2;
			isInitialized=true;
			return true;
		}
		
		// Scale down along the longest side, keeping the aspect ratio
		if(w > h)
		{
			coef=(float)(SIZE-2*border)/(float)w;
			h=(int)(coef*h);
			x0=border;
			y0=(SIZE-h)/2;
			w=SIZE-2*border;
		}
		else
		{
			coef=(float)(SIZE-2*border)/(float)h;
			w=(int)(coef*w);
			x0=(SIZE-w)/2;
			y0=border;
			h=SIZE-2*border;
		}

		iconWidth=w;
		iconHeight=h;
		icon=image.getScaledInstance(w,h,Image.SCALE_AREA_AVERAGING);
		try
		{
			// Waits for the scaled copy to finish so it is drawn whole; an interrupt leaves icon
			// null.
			MediaTracker tracker=new MediaTracker(this);
			tracker.addImage(icon,0);
			tracker.waitForID(0);
		}
		catch(InterruptedException e)
		{
			icon=null;
		}
		
		// Destroy big image
		image.flush();
		image=null;
		Runtime rt=Runtime.getRuntime();
		rt.gc();
		isInitialized=true;
		return true;
	}
	
	/**
	 * Override the update method in order to use offscreen 
	 * image buffer for flickerless updates.
	 *
	 * @param g the graphic context.
	 */
	public void update(Graphics g)
	{
		// The buffer is recreated only when the size changes. paint fills the whole area itself,
		// so no clearing is needed here.
		Dimension d=this.getSize();		
		if ( (offScreenImage == null) || (d.width != offScreenSize.width)
			 || (d.height != offScreenSize.height) )
		{
			offScreenImage=createImage(d.width, d.height);
			offScreenSize=d;
			offScreenGraphics=offScreenImage.getGraphics();
		}
		
		paint(offScreenGraphics);
		g.drawImage(offScreenImage, 0, 0, null);
	}
	
	public void paint(Graphics g)
	{
		Dimension d=this.getSize();
		String fn=this.getFileName();
		
		g.setColor(Color.lightGray);
		g.fillRect(0,0,d.width,d.height);
		
		// Color
		if(colorRect!=null)
		{
			g.setColor(colorRect);
			g.draw3DRect(0,0,d.width-1,d.height-1,true);
		}	
		
		// Draw Icon
		drawIcon(g);
		
		// Names longer than 11 characters keep their first 10 plus "...", so "holiday_photo.jpg"
		// shows as "holiday_ph...". The label is centered, with its baseline near 64 plus half the
		// ascent.
		if(drawLabel())
		{
			Font f=new Font("Arial", Font.BOLD, 10);
			FontMetrics fm=getFontMetrics(f);
		
			// Draw file name
			if(fn.length()>11) fn=fn.substring(0,10)+"...";
			g.setFont(f);
			g.setColor(Color.black);
			g.drawString(fn,SIZE/2-fm.stringWidth(fn)/2,SIZE-2*getBorder()/3+fm.getAscent()/2);
		}
	}
	
	public void drawIcon(Graphics g)
	{
		// Initialization is retried on each paint until the image size is known; nothing is drawn
		// before that.
		if(!isInitialized)
		{
			isInitialized=initIcon();
			if(!isInitialized) return;
		}
		g.drawImage(icon,x0,y0,this);
	}
	
	public String getInfo()
	{
		// A size of 0 adds nothing. 500 gives "(500Bytes)", and 5000 gives "(4Kb)" by integer
		// division.
		String info="File : "+getFileName();
		if(fileSize!=0)
		{
			if(fileSize<1024)
			{
				info=info+"  ("+fileSize+"Bytes)";
			}
			else
			{
				long kb=fileSize/1024;
				info=info+"  ("+kb+"Kb)";
			}
		}
		return info;
	}

	public String getProperties()
	{
		// Fields are joined with "|". Sizes up to 1024 leave the Ko part empty, and 5000 gives "4
		// Ko (5000 bytes)".
		long l=fileSize;
		String ko="";
		if(l>1024)
		{
			l/=1024;
			ko=l+" Ko";
		}
		
		return new String(	"File : "+getFileName()+
							"|Path : "+path+
							"|Size : "+ko+" ("+fileSize+" bytes)");
	}

	// Accessors
	public final String getFileName()
	{
		return fileName;
	}
	
	public final String getFullFileName()
	{
		// Path and name are joined with no separator, so path must end with one.
		return path+fileName;
	}
	
	public Insets getInsets()
	{
		return new Insets(1,1,1,1);
	}
	
	public Dimension getMinimumSize()
	{
		return new Dimension(SIZE,SIZE);
	}
	
	public Dimension getPreferredSize()
	{
		return new Dimension(SIZE,SIZE);
	}
	
	// Mouse Code
	public void mouseClicked(MouseEvent evt)
	{
		// Left click opens the file, unless a popup action just happened
		if ( (evt.getModifiers()&InputEvent.BUTTON1_MASK) !=0 )
		{
			// Any left click within 1000 ms of a popup choice is ignored. A click 1500 ms after
			// choosing Delete therefore opens the file.
			if(System.currentTimeMillis()-popupActionEventDate>1000)
			{
				Runtime runtime=Runtime.getRuntime();
				String os=java.lang.System.getProperty("os.name");
				os=os.toLowerCase();
				try
				{
					// Only Windows 95 and 98 go through "start"; elsewhere the file path itself is
					// executed.
					if(os!=null					&&
					   (os.indexOf("windows")!=-1 || os.indexOf("microsoft")!=-1 ) &&
					   (os.indexOf("95")!=-1		|| os.indexOf("98")!=-1)
					   )
					{
						runtime.exec(new String[] {"start", getFullFileName()});
					}
					else
					{
						runtime.exec(new String[] {getFullFileName()});
					}
				}
				catch(IOException e)
				{
					java.lang.System.out.println("Cannot execute command 'start "+getFullFileName()+"'");
					new MessageBox("Sorry, cannot launch the Application for : "+getFullFileName());
				}
			}
		}
    }

	public void mousePressed(MouseEvent evt)
	{
		// Test popup trigger
		if ( (evt.getModifiers()&Event.META_MASK) !=0 ||
		     (evt.getModifiers()&Event.ALT_MASK) !=0 )
		{
			// The menu and its listener are built once on the first trigger and reused after that;
			// any failure while building is only printed.
			if(popupMenu==null)
			{
				try
				{
					// Construct and add the popup menu
					popupMenu=new PopupMenu("File actions");
					popupActionListener=new PopupActionListener(this);
	
					// Delete
					deleteMenuItem=new MenuItem(DELETE_STRING);
					popupMenu.add(deleteMenuItem);
				
					// Properties
					popupMenu.addSeparator();
					propertiesMenuItem=new MenuItem(PROPERTIES_STRING);
					popupMenu.add(propertiesMenuItem);
					
					// Add this popup menu
					this.add(popupMenu);
					
					// Add this component as an action listener
					deleteMenuItem.addActionListener(popupActionListener);
					propertiesMenuItem.addActionListener(popupActionListener);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			popupMenu.show(this,evt.getX()+1,evt.getY()+1);
		}
	}
		
   public void mouseReleased(MouseEvent evt) 
   {
   }
   
   public void mouseEntered(MouseEvent evt) 
   {
	colorRect=Color.black;
	// The event command strings passed to the listener are "mouseEntered" and "mouseExited", with
	// this thumbnail as the source.
	thumbnailListener.thumbnailEntered(
 		new ActionEvent(this,Event.ACTION_EVENT,"mouseEntered"));
	this.repaint();
   }
   
   public void mouseExited(MouseEvent evt) 
   {
	colorRect=null;
	thumbnailListener.thumbnailExited(
 		new ActionEvent(this,Event.ACTION_EVENT,"mouseExited"));
	this.repaint();
   }
   
	// Instance Members
	protected ThumbnailListener thumbnailListener;
	protected Image icon;
	protected Image image;
	protected String fileName;
	protected long fileSize;
	protected String path;
	protected Color colorRect;
	protected PopupMenu popupMenu;
	protected MenuItem deleteMenuItem;
	protected MenuItem propertiesMenuItem;
	protected PopupActionListener popupActionListener;
	/**
	 * Starts at 0, so the first left click is never suppressed.
	 */
	protected long popupActionEventDate;

	// Computed on demand and then cached.
	private int iconWidth=-1;
	private int iconHeight=-1;
	protected int imageWidth=-1,imageHeight=-1;
	private int x0,y0;
	private Image offScreenImage;
	private Dimension offScreenSize;
	private Graphics offScreenGraphics;
	private boolean isInitialized=false;
}

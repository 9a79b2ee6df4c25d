package jms.de;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import jms.graphics.GenericThumbnail;
import jms.graphics.ImageDisplayer;

/**
 * Manage the list of downloaded files as graphical thumbnails laid out
 * in rows whose length follows the width of the container.
 */

class ThumbnailsPanel extends Container 
{
	/** Margin between each thumbnail. */
	public static int SPACE=3;
	
	/** Minimum number of thumbnails per row. */
	public static int MIN_THUMB_NUM=7;
	
	/** Minimum number of rows. */
	public static int MIN_ROW_NUM=4;
	
   public ThumbnailsPanel()
   {
   	 gbl=new GridBagLayout();
   	 this.setLayout(gbl);
   	 gbc=new GridBagConstraints();
   	 numberOfThumbnails=0;
   }
   
   public synchronized void manageResize()
   {
   	if(lastSize==null) lastSize=this.getSize();
   	Dimension d=this.getSize();
   	if(d.width!=lastSize.width || d.height!=lastSize.height)
   	{
   		lastSize=d;
   		this.updateLayout();
   		this.repaint();
   	}
   }
   
   /**
    * This function destroys all ThumbnailsPanel's components and clean up all.
    */
   public void clear(boolean close_all)
   {
   	Component[] thumbnails=this.getComponents();
   	for(int i=0; i< thumbnails.length; i++)
   	{
   		this.remove(this,(GenericThumbnail)thumbnails[i]);
   	}
   		
   	numberOfThumbnails=0;
   	
   	// Restart with a new LayoutManager ...
    gbl=new GridBagLayout();
	this.setLayout(gbl);
	gbc=new GridBagConstraints();
	
	if(close_all) ImageDisplayer.destroyAll();
	this.doLayout();
    this.validate();
    
    java.lang.System.gc();
	this.repaint();
   }
    
   	/**
     * Add and manage new component t to the grid layout.
     */
    public void add(Component c, GenericThumbnail t)
    {
    	if((numberOfThumbnails+1)%thumbnailRowNumber==0)
		{
			gbc.gridwidth= GridBagConstraints.REMAINDER;
		}
		else
		{
			gbc.gridwidth=1;
		}
    	
    	gbc.insets=new Insets(SPACE,SPACE,SPACE,SPACE);
		gbl.setConstraints(t,gbc);
		this.add(t);
		
		numberOfThumbnails++;
    } 
    
    /**
   	 * Remove component t from the grid layout.
   	 */
	public void remove(Component c, GenericThumbnail t)
	{
		gbl.removeLayoutComponent(t);
		this.remove(t);
		numberOfThumbnails--;

		this.doLayout();
		this.validate();
		this.repaint();
	}

	/**
	 * Override the update method in order to use offscreen 
	 * image buffer for flickerless updates.
	 *
	 * @param g the graphic context.
	 */
	public void update(Graphics g)
	{
		Dimension d = this.getSize();
		if(lastSize==null) lastSize=d;
		if ( (offScreenImage == null) || (d.width != offScreenSize.width)
			 || (d.height != offScreenSize.height) )
		{
			offScreenImage = this.createImage(d.width, d.height);
			offScreenSize = d;
			offScreenGraphics = offScreenImage.getGraphics();
		}
		
		paint(offScreenGraphics);
		g.drawImage(offScreenImage, 0, 0, null);
	}
	
	/**
	 * This is the method that actually does the painting in this class.
	 * Fills a white background and paints the thumbnails on it.
	 *
	 * @param g the graphic context.
	 */
	public void paint(Graphics g)
	{
		Dimension d = this.getSize();
		g.setColor(Color.white);
    	g.fillRect(0,0,d.width-1,d.height-1);
		super.paint(g);
		return;
	}

   /**
    * Update thumbnailRowNumber with the current width of the container.
    */
   public synchronized void updateLayout()
   {
   	Dimension d=lastSize;
	if(lastSize==null) d=this.getSize();
	thumbnailRowNumber=d.width/94;
	if(thumbnailRowNumber<MIN_THUMB_NUM) thumbnailRowNumber=MIN_THUMB_NUM;
	
	// Redo layout
	Component[] thumbnails=this.getComponents();
	this.clear(false);
	for(int i=0; i< thumbnails.length; i++)
   	{
   		this.add(this,(GenericThumbnail)thumbnails[i]);
   	}
	this.doLayout();
    this.validate();
	this.repaint();
   }
    
   public Dimension getMinimumSize()
   {
		return new Dimension(280,280);
   }
   
	private int thumbnailRowNumber=MIN_THUMB_NUM;
	private GridBagConstraints gbc;
	private GridBagLayout gbl;
	private int numberOfThumbnails;
	private Image offScreenImage;
	private Dimension offScreenSize;
	private Graphics offScreenGraphics;
	private Dimension lastSize;
}

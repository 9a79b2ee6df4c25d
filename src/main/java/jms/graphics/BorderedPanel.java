/*
 * Panel that draws its own etched frame, with an optional title set into the top edge. getInsets
 * reports the frame and title space, so layout managers keep child components clear of them.
 */
package jms.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;

public class BorderedPanel extends Panel implements Border
{
	public static final int TITLE_SPACE=5;
	
	public BorderedPanel(String title)
	{
		super();
		this.title=title;
		font=new Font("Arial",Font.PLAIN,12);
		this.setBackground(Color.lightGray);
	}
	
	public void paint(Graphics g)
	{
		Dimension d=getSize();
		paintBorder(this,g,0,0,d.width-1,d.height-1);
	}
	
	/**
	 * Sizes come from the component's own getSize rather than the w and h arguments. The top line
	 * sits at half the font height, for example 7 for a 14-pixel font, so the title straddles it.
	 */
	public void paintBorder(Component c,Graphics g,int x,int y, int w,int h)
	{
		g.setFont(font);
		Dimension d=c.getSize();
		FontMetrics fm=this.getFontMetrics(font);
		int width=d.width;
		int height=d.height;
		int y_offset=(int)(fm.getHeight()/2.0);
		int text_width=(title!=null) ? fm.stringWidth(title) : 0;
		
		// Draw border
		g.setColor(Color.gray);
		// Each gray line has a white line one pixel inside or outside it, which gives the etched
		// look.
		g.drawLine(0,y_offset,0,height-1);
		g.drawLine(0,y_offset,width-1,y_offset);
		g.drawLine(2,height-2,width-2,height-2);
		g.drawLine(width-2,height-2,width-2,y_offset+3); 
		
		g.setColor(Color.white);
		g.drawLine(1,y_offset+1,1,height-1);
		g.drawLine(1,y_offset+1,width-1,y_offset+1);
		g.drawLine(2,height-1,width-1,height-1);
		g.drawLine(width-1,height-1,width-1,y_offset+3); 
		
		if(title!=null)
		{
			g.setColor(Color.white);
			g.setColor(c.getBackground());
			// Fills the background colour over x from 5 to text_width+10, blanking the frame line
			// behind the title. The text starts at x=10 with its baseline at the ascent.
			g.fillRect(TITLE_SPACE,0,text_width+TITLE_SPACE,fm.getHeight()+2);
			g.setColor(Color.black);
			g.drawString(title,TITLE_SPACE*2,fm.getAscent());
		}
	}

	public Insets getBorderInsets(Component c)
	{
		FontMetrics fm=this.getFontMetrics(font);
		// Top inset is the font height plus 5, and the other sides are 5.
		Insets i=new Insets(fm.getHeight()+TITLE_SPACE,TITLE_SPACE,TITLE_SPACE,TITLE_SPACE);
		return i;
	}

	public final Insets getInsets()
	{
		return this.getBorderInsets(this);
	}
	
	public Rectangle getBounds()
	{
		return super.getBounds();
	}
	
	public boolean isBorderOpaque()
	{
		return false;
	}
	
	private String title;
	private Font font;
}

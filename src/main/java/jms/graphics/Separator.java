/*
 * A light gray panel that draws an etched two-pixel line through its middle. In HORIZONTAL mode it
 * draws a gray line across the center with a white line one pixel below; in VERTICAL mode it draws
 * a gray line down the center with a white line one pixel to the right. Any other mode draws
 * nothing.
 */
package jms.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

public class Separator extends Panel{

  final static public int VERTICAL = 1;
  final static public int HORIZONTAL = 2;

  public Separator(){
  	this(HORIZONTAL);
  }
  
  public Separator(int mode){
  	this.mode = mode;
  	setBackground(Color.lightGray);
  }
  
  public void paint(Graphics g){
  	Dimension d = getSize();
  	if (mode == HORIZONTAL){
  	  g.setColor(Color.gray);
  	  // For example, a height of 10 puts the gray line at y 5 and the white one at y 6.
  	  g.drawLine(0,d.height/2,d.width,d.height/2);
  	  g.setColor(Color.white);
  	  g.drawLine(0,d.height/2 +1,d.width,d.height/2+ 1);
  	}
  	else if (mode == VERTICAL){
  	  g.setColor(Color.gray);
  	  g.drawLine(d.width/2,0,d.width/2,d.height);
  	  g.setColor(Color.white);
  	  g.drawLine(d.width/2+1,0,d.width/2+1,d.height);
  	}
  }
  
  public Insets getInsets(){
  	return new Insets(2,2,2,2);
  }
  
  private int mode = HORIZONTAL;
  
}

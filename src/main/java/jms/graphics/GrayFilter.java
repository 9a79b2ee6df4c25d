/*
 * Replaces each pixel with a gray level weighted 0.30 red, 0.59 green and 0.11 blue, keeping its
 * alpha byte unchanged.
 */
package jms.graphics;

import java.awt.image.RGBImageFilter;

public class GrayFilter extends RGBImageFilter
{
	public GrayFilter()
	{
		super();
	}
	
	public int filterRGB(int x,int y,int rgb)
	{
		int transparent	= rgb & 0xff000000;
		int red			= (rgb  & 0x00ff0000) >> 16;
		int green		= (rgb  & 0x0000ff00) >> 8;
		int blue		= rgb  & 0x000000ff;
		int l=(int)Math.round((0.30*red)+(0.59*green)+(0.11*blue));
		return transparent|l<<16|l<<8|l;		
	}
}

package jms.graphics;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Interface to implements bordered components.
 */

public interface Border
{	
	/**
	 * Paint the border of the component.
	 * @param c the component to be painted.
	 * @param g the graphic context
	 * @param x, y, w, h the location of the border
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h);
	
	/**
	 * Get border insets, for real size recalculation and layout manager.
	 */
	public Insets getBorderInsets(Component c);
	
	/**
	 * TRUE if the border is opaque.
	 */
	public boolean isBorderOpaque();
}

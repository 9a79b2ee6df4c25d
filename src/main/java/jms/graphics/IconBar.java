/*
 * Bordered bar that places tool components in a single left-aligned row in the order they are
 * added.
 */
package jms.graphics;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Items panel to show icons with associated tools and controls.
 */

public class IconBar extends RectBorderedPanel
{
	public IconBar(Frame f )
	{
		super(true);
		
		frame=f;
		gbl=new GridBagLayout();
        gbc=new GridBagConstraints();
        this.setLayout(gbl);
	}
	
	public void addComponent(Component c)
	{
        // gridwidth 1 never ends a row, so every component goes on the same line, with 3-pixel
        // vertical and 1-pixel horizontal margins.
        gbc.gridwidth=1;
 		gbc.anchor=GridBagConstraints.WEST;
 		gbc.fill=GridBagConstraints.NONE;
 		gbc.insets=new Insets(3,1,3,1);
        gbl.setConstraints(c,gbc);
		this.add(c);
		this.repaint();
	}

	public Frame frame;
	private GridBagConstraints gbc;
	private GridBagLayout gbl;
}

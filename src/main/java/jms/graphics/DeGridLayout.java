/*
 * GridLayout with a fixed row and column count. Its size and gap fields are never read by the
 * layout.
 */
package jms.graphics;

import java.awt.Dimension;
import java.awt.GridLayout;

public class DeGridLayout extends GridLayout
{
	public int DEFAULT_SIZE=80;
	public Dimension DEFAULT_DIMENSION=
		new Dimension(DEFAULT_SIZE,DEFAULT_SIZE);
	public int GAP=5;
	public DeGridLayout(int r , int c)
	{
		super(r,c);
	}
	
}

/*
 * Status strip laid out as one GridBagLayout row: a progress bar on the left, a wide message
 * panel, then rate and load panels, each 78x27. The write methods route text to their panels, and
 * the progress methods forward to the bar.
 */
package jms.de;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

import jms.graphics.ProgressBar;
import jms.graphics.StatusPanel;

public class StatusBarPanel extends Panel
{
	public StatusBarPanel()
	{
	    // One GridBagConstraints object is reused for all four components, so any field not reset
	    // carries over to the next component added.
	    GridBagLayout gbl=new GridBagLayout();
	    GridBagConstraints gbc=new GridBagConstraints();
	    this.setLayout(gbl);
	    
	    // Component 1 : Progress Bar
 		gbc.fill=GridBagConstraints.NONE;
 		gbc.anchor=GridBagConstraints.WEST;
 		gbc.gridwidth=1;
 		gbc.insets=new Insets(0,0,0,0);	// no margin
		progressBar=new ProgressBar(0);
	    gbl.setConstraints(progressBar,gbc);
	    this.add(progressBar);
	    
	    // Component 2 : Status Panel
		statusPanel=new StatusPanel(new Dimension(320,27));
		// fill and weightx set here stay in effect for the rate and load panels, so all three
		// panels share the extra width.
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.weightx=0.5;
		gbc.anchor=GridBagConstraints.CENTER;
	    gbl.setConstraints(statusPanel,gbc);
	    this.add(statusPanel);
	    
	    // Component 3 : Rate Status Panel
		rateStatusPanel=new StatusPanel(new Dimension(78,27));
		gbc.anchor=GridBagConstraints.EAST;
	    gbl.setConstraints(rateStatusPanel,gbc);
	    this.add(rateStatusPanel);
	    
	    // Component 4 : Load Status Panel
		gbc.anchor=GridBagConstraints.EAST;
		loadStatusPanel=new StatusPanel(new Dimension(78,27));
	    gbl.setConstraints(loadStatusPanel,gbc);
	    this.add(loadStatusPanel);
		
		// Set colors
		this.setBackground(Color.lightGray);
	}
	
	public void writeStatus(String status)
	{
		statusPanel.setText(status);
	}

	public void writeLoad(String load)
	{
		loadStatusPanel.setText(load);
	}

	public void writeRate(String rate)
	{
		rateStatusPanel.setText(rate);
	}

	public void reInitProgressBar(int current)
	{
		// Only here is the bar checked for null before use; the repaint shows the reset value
		// right away.
		if(progressBar!=null)
		{
			progressBar.reInit(current);
			this.repaint();
		}
	}
	
	public void setProgressBarValue(int value)
	{
		progressBar.setValue(value);
	}
	
	private ProgressBar progressBar;
	private StatusPanel statusPanel;
	private StatusPanel rateStatusPanel;
	private StatusPanel loadStatusPanel;
}

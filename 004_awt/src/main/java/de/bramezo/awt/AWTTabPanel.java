/*
 * Builds a tabbed container in which each added component is a card in a CardLayout panel, with a
 * matching toggle button in a flow-laid strip placed on one side of the panel. addTab gives the
 * card, the component and its button the same name, and uses that name as the button's action
 * command, so later lookups by name link a component to its button. A button press reaches
 * actionPerformed, which shows the card named by the command and then sends "TAB CHANGED" to the
 * registered listeners. The first button created after construction or removeAll starts out
 * selected. The font and the tab colours are read from the "de.bramezo.awt" configuration.
 */
package de.bramezo.awt;

import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class AWTTabPanel extends PreferredSizePanel implements GUIConstants, ActionListener{
	
	private CardLayout m_cardLayout;
	private Panel m_cardPanel;
	private Panel m_buttonPanel;
	private int m_tabPosition;
	
	/**
	 * Stays true until the first button is created, so only that button is preselected; removeAll
	 * sets it back to true.
	 */
	private boolean m_first=true;
	
	private AWTButtonGroup m_group;
	
	private Color m_selectedTabBackground=Color.lightGray;
	private Color m_tabBackground=Color.gray;
	private Color m_disabledTabBackground=Color.white;

	/**
	 * Static, so it is shared by every tab panel: if it is 0, the first tab added with null text
	 * gets the name "0", the next "1", and so on.
	 */
	private static int m_autoCmd;
	/**
	 * Created on the first addActionListener call; fireActionEvent checks it for null, so firing
	 * with no listeners does nothing.
	 */
	private Vector m_listeners;
	
	/**
	 * When false, tab buttons skip the rounded background and the extra size padding.
	 */
	private boolean m_paintTab=true;
	
	private Configuration config=ConfigurationFactory.getInstance().getConfiguration("de.bramezo.awt");
	
	public AWTTabPanel(int tabPosition)
	{
		this.m_tabPosition=tabPosition;
		Font f=new Font(config.getString("tabTextFont.name"),config.getInt("tabTextFont.style"),config.getInt("tabTextFont.size"));
		if (f==null) f=new Font("Helvetica",Font.BOLD,12);
		setFont(f);
		Color col=new Color(config.getInt("black"));
		if (col!=null) setForeground(col);
		// Colours are set before createViews, so they are already in place when the first buttons
		// are painted.
		setTabColors();
		createViews();
	}
	private void createViews()
	{
		setLayout(new BorderLayout());
		m_cardLayout=new CardLayout();
		m_cardPanel=new BorderPanel();
		m_cardPanel.setLayout(m_cardLayout);
		add("Center",m_cardPanel);
		m_buttonPanel=new Panel();
		m_buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		// Called before the strip has been added; it removes the strip first so that it can be
		// placed again.
		setTabPosition(m_tabPosition);
		m_group=new AWTButtonGroup();
	}
	private void setTabColors()
	{
		Color col=new Color(config.getInt("secondaryColor2"));
		if(col!=null) setTabBackground(col);
		col=new Color(config.getInt("secondaryColor3"));
		if(col!=null) setSelectedTabBackground(col);
		col=new Color(config.getInt("secondaryColor2"));
		if(col!=null) setDisabledTabBackground(col);
	}
	public void addActionListener(ActionListener l)
	{
		if(m_listeners==null) m_listeners=new Vector();
		m_listeners.addElement(l);
	}
	public void removeActionListener(ActionListener l)
	{
		if(m_listeners!=null) m_listeners.removeElement(l);
	}
	public void setTabPainted(boolean b)
	{
		m_paintTab=b;
	}
	private void fireActionEvent()
	{
		int i;
		ActionEvent event=new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"TAB CHANGED");
		for(i=0;m_listeners!=null && i<m_listeners.size();i++)
		{
			ActionListener l=(ActionListener)m_listeners.elementAt(i);
			l.actionPerformed(event);
		}
	}
	public void setSelectedTabBackground(Color col){m_selectedTabBackground=col;}
	public void setTabBackground(Color col){m_tabBackground=col;}
	public void setDisabledTabBackground(Color col){m_disabledTabBackground=col;}
	/**
	 * 1 puts the strip at the top, 2 at the bottom, 3 on the left and 4 on the right; any other
	 * value leaves it off the panel.
	 */
	private void setTabPosition(int pos)
	{
		m_tabPosition=pos;
		remove(m_buttonPanel);
		if(pos==3)
		{
			add("West",m_buttonPanel);
		}
		else if(pos==1)
		{
			add("North",m_buttonPanel);
		}
		else if(pos==2)
		{
			add("South",m_buttonPanel);
		}
		else if(pos==4)
		{
			add("East",m_buttonPanel);
		}
		repaint();
	}
	/**
	 * Empties only the strip and the card panel, so both inner panels stay in this panel's layout.
	 */
	public void removeAll()
	{
		m_buttonPanel.removeAll();
		m_cardPanel.removeAll();
		m_first=true;
	}
	public void actionPerformed(ActionEvent e)
	{
		// The command is the card name, because createButton sets each button's action command to
		// that name.
		m_cardLayout.show(m_cardPanel,e.getActionCommand());
		fireActionEvent();
	}
	public AWTButton addTab(String name,Component comp)
	{
		return addTab(comp,name,null,null,null,null);
	}
	public AWTButton addTab(Component comp,String text)
	{
		return addTab(comp,text,null,null,null,null);
	}
	/**
	 * A null text falls back to the shared counter, so every tab still gets a non-null name to be
	 * found by.
	 */
	public AWTButton addTab(Component comp,String text,Image normal,Image selected,Image disabled,Image rollover)
	{
		String cmd=text;
		if(cmd==null) cmd=""+m_autoCmd++;
		comp.setName(cmd);
		m_cardPanel.add(comp,cmd);
		return createButton(text,cmd,normal,selected,disabled,rollover);
	}
	/**
	 * Puts any component into the strip without a card; the index methods skip these components
	 * because they are not buttons.
	 */
	public void addSpace(Component comp)
	{
		m_buttonPanel.add(comp);
	}
	/**
	 * c must have been added through addTab, so that its name matches a button's name.
	 */
	public void setEnabled(Component c,boolean b)
	{
		AWTButton bt=getButton(c.getName());
		bt.setEnabled(b);	
	}
	/**
	 * Returns null for a null name or when no card has that name.
	 */
	public Component getComponent(String name)
	{
		int i;
		for(i=0;i<m_cardPanel.getComponentCount();i++)
		{
			Component c=m_cardPanel.getComponent(i);
			if(name!=null && name.equals(c.getName())) return c;
		}
		return null;
	}
	private AWTButton getButton(String name)
	{
		int i;
		for(i=0;i<m_buttonPanel.getComponentCount();i++)
		{
			Component c=m_buttonPanel.getComponent(i);
			if(name!=null && name.equals(c.getName())) return (AWTButton)c;
		}
		return null;
	}
	public void setSelectedComponent(Component comp)
	{
		String name=comp.getName();
		if(name!=null)
		{
			AWTButton bt=getButton(name);
			bt.click();
		}
	}
	/**
	 * Counts only buttons: with a strip of [label, A, B] where B is selected, the result is 1, and
	 * it is -1 when no button is selected.
	 */
	public int getSelectedIndex()
	{
		int index=-1;
		int tab=0;
		int i;
		for(i=0;i<m_buttonPanel.getComponentCount();i++)
		{
			Component c=m_buttonPanel.getComponent(i);
			if(!(c instanceof AWTButton)) continue;
			AWTButton bt=(AWTButton)c;
			if(bt.isSelected())
			{
				index=tab;
				break;
			}
			tab++;
		}
		return index;
	}
	/**
	 * The bound check counts every child, but index is reduced only at buttons: with [label, A, B]
	 * and index 1, A takes index to 0 and B is clicked, while index 2 passes the check and clicks
	 * nothing.
	 */
	public void setSelectedIndex(int index)
	{
		if(index>=0 && index<m_buttonPanel.getComponentCount()) 
		{
			int i;
			for(i=0;i<m_buttonPanel.getComponentCount();i++)
			{
				Component c=m_buttonPanel.getComponent(i);
				if(c instanceof AWTButton && index--==0)
				{
					AWTButton bt=(AWTButton)c;
					bt.click();
					break;
				}
			}
		}
	}
	private AWTButton createButton(String text,String cmd,Image normal,Image selected,Image disabled,Image rollover)
	{
		TabToggleButton bt=new TabToggleButton(text);
		bt.setImage(normal);
		bt.setSelectedImage(selected);
		bt.setDisabledImage(disabled);
		bt.setRolloverImage(rollover);
		bt.setActionCommand(cmd);
		bt.setName(cmd);
		bt.addActionListener(this);
		bt.setFont(getFont());
		m_buttonPanel.add(bt);
		m_group.add(bt);
		if(m_first) bt.setSelected(true);
		m_first=false;
		return bt;
	}
	public static void main(String[] arg)
	{
		Frame f=new Frame();
		f.setSize(600,600);
		AWTTabPanel tab=new AWTTabPanel(1);
		tab.addSpace(new Label("XXXX"));
		tab.addTab(new Label("TEST"),"HALLO");
		tab.addTab(new Label("Wer BIn ICH"),"XYZ");
		tab.addTab(new Label("Was soll das"),"Grundriss");
		f.add(tab);
		f.show();
	}
	/**
	 * Inner class so that it can read the panel's paint flag and tab colours.
	 */
	class TabToggleButton extends AWTButton
	{
		public TabToggleButton(String text)
		{
			super(0,text,null,false);
			setVerticalImageAlignment(2);
			setHorizontalImageAlignment(0);
			setHorizontalTextAlignment(0);
		}

		public java.awt.Dimension getPreferredSize()
		{
			Dimension dim=super.getPreferredSize();
			// Compound assignment casts back to int, so a height of 20 becomes 26.
			if(getImage()==null) dim.height*=1.3;
			if(m_paintTab)
			{
				dim.width+=10;
				dim.height+=4;
			}
			return dim;
		}
		public void paint(Graphics g)
		{

			m_needBackgroundRedraw=false;
			if(m_paintTab)
			{
				Dimension dim=getSize();
				Color col=g.getColor();
				if(!isEnabled()) 
				{
					g.setColor(m_disabledTabBackground);
				}
				else if(!isSelected())
				{
					g.setColor(m_tabBackground);
				}
				else
				{
					g.setColor(m_selectedTabBackground);
				}
				// The fill is twice the button's height, so its lower rounded corners lie outside
				// the clip and only the top corners show round.
				g.fillRoundRect(1,1,dim.width-2,dim.height*2,10,10);

				Color c=g.getColor();
				c=c.darker();
				g.setColor(c);
				g.drawRoundRect(1,1,dim.width-2,dim.height*2,10,10);
				
				
				// Restores the caller's colour before the button paints its own text and image.
				g.setColor(col);
			}
			super.paint(g);
		}
	}
	/**
	 * The one-pixel inset leaves room for the outline that paint draws around the cards.
	 */
	static class BorderPanel extends Panel{
		public Insets getInsets(){return new Insets(1,1,1,1);}
		/**
		 * Paints without the background clear that the default update does first.
		 */
		public void update(Graphics g)
		{
			paint(g);
		}
		public void paint(Graphics g)
		{
			super.paint(g);
			Color col=getBackground().darker();
			g.setColor(col);
			g.drawRect(0,0,getSize().width-1,getSize().height-1);
		}
	}
}

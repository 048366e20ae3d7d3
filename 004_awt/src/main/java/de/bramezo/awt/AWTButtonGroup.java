package de.bramezo.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/** group of radiobuttons **/
public class AWTButtonGroup implements ActionListener
{
  /** the buttons **/
  private Vector m_buttons = new Vector();
  private boolean m_allowDeselection = false;
  
  public void setAllowDeselection(boolean bool)
  {
    m_allowDeselection = bool;
  }
  
  /** add a button to this radiobutton group **/
  public void add(AWTButton bt)
  {
  	m_buttons.addElement(bt);
    bt.addActionListener(this);
  }

  /** one button has been clicked so we have to deselect the old clicked one **/
  public void actionPerformed(ActionEvent e)
  {
  	AWTButton bt = (AWTButton)e.getSource();
    // The clicked button has already toggled itself when this runs. Passing false lets it stay
    // deselected if deselection is allowed.
    setSelected(bt, false);
  }

  /** set one of the registered buttons to be selected **/
  public void setSelected(AWTButton button)
  {
    setSelected(button, true);
  }

  private void setSelected(AWTButton button, boolean forceSelection)
  {
        for(int i=0;i<m_buttons.size();i++)
        {
            AWTButton bt = (AWTButton)m_buttons.elementAt(i);
            if(button == bt)
            {
            	// Without deselection, a click on the selected button re-selects it. Every other
            	// selected button is cleared.
            	if(!m_allowDeselection || forceSelection)
                    bt.setSelected(true);
            }
            else if(bt.isSelected())
            {
                bt.setSelected(false);
            }
        }
  }
}

/*
 * Draws a clickable panel showing an image, HTML-rendered text or both, and acts as a push button,
 * toggle, radio button or checkbox depending on the type given to the constructor. Mouse presses
 * and the space key change the selected state and notify the registered ActionListeners through
 * fireActionPerformed. paint picks among the up, selected, disabled and rollover images from the
 * enabled, selected and mouse-over state, then places image and text using the alignment fields
 * and insets. m_needBackgroundRedraw is set by the state setters and cleared by update, and paint
 * fills the background only while it is true.
 */
package de.bramezo.awt;

import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/** button with image and/or text, also usable as radiobutton or checkbox
 *
 */
public class AWTButton extends PreferredSizePanel implements GUIConstants, KeyListener
{
    /**
     * Base image; while it is null paint draws no image at all, even if selected, disabled or
     * rollover images are set.
     */
    private Image m_imageUp;

    /** image for selected buttons **/
    private Image m_imageDn;

    /** image for disabled, unselected buttons **/
    private Image m_imageXX;

    /** image for disabled, selected buttons **/
    private Image m_imageDnXX;

    /** image which is shown when the mouse is over the button **/
    private Image m_imageHi;

    /** the current selected state **/
    private boolean m_selected;
    
    /** This is true when the mouse is over the button **/
    private boolean m_isMouseOver;
    
    /**
     * Lays out and paints the button text as HTML; both paint and the preferred-size computation
     * query it.
     */
    private HTMLRenderer m_renderer;
    
    /**
     * Set by mousePressed and mouseEntered, cleared by mouseExited and after each release;
     * mouseReleased fires the action only while it is true.
     */
    private boolean m_armed;
    
    /** 
    * is this a toggle button? - this means no sticky radiobutton but a button
    * where you can switch between two states
    **/
    private boolean m_toggleMode;

    private Vector m_listener = new Vector();

    /**
     * Used as the command of each ActionEvent; it stays null until setActionCommand is called.
     */
    private String m_actionCommand;
    
    /**
     * When true the text is centred over the image instead of placed after it, and the preferred
     * width is the larger of the two rather than their sum.
     */
    private boolean m_textOnImage = false;
    
    /**
     * Fixed size from setPreferredSize; while non-null it overrides the size computed from image
     * and text.
     */
    private Dimension m_preferredSize;
  
    /**
     * Indicator images shared by every radio button and checkbox instance, loaded once when the
     * class is initialised.
     */
    private static Image m_radioUp = AWTUtilities.getImage("/media/AWTRadioButton_up.gif");
    private static Image m_radioDn = AWTUtilities.getImage("/media/AWTRadioButton_dn.gif");
    private static Image m_checkboxUp = AWTUtilities.getImage("/media/AWTCheckBox_up.gif");
    private static Image m_checkboxDn = AWTUtilities.getImage("/media/AWTCheckBox_dn.gif");
    
  	/**
  	 * Pixels added before the text; the constructor sets 4 for radio buttons and checkboxes so the
  	 * text keeps a gap from the indicator.
  	 */
  	private int m_textOffset;

  	private Color m_disabledTextColor = Color.gray;
  	
  	private Color m_textColor = Color.black;
    
    protected boolean m_needBackgroundRedraw = true;
    /**
     * Image alignment values that match no branch in paint leave the image at the left or top
     * inset; the text alignments act only on 0, which centres, and otherwise keep the default
     * position.
     */
    private int m_verticalImageAlignment;
    private int m_horizontalImageAlignment;
    private int m_verticalTextAlignment;
    private int m_horizontalTextAlignment;
    
    /** the type of the button **/
    private int m_type;
    
    /** this is a toggle button **/
    public static final int TOGGLEBUTTON = 0;
    
    /** this is a radiobutton **/
    public static final int RADIOBUTTON = 1;
    
    /** this is a checkbox **/
    public static final int CHECKBOX = 2;
    
    /** this is a button **/
    public static final int BUTTON = 3;

    public AWTButton()
    {
        this(BUTTON, null, null, false);
    }

    public AWTButton(int type)
    {
        this(type, null, null, false);
    }

	public AWTButton(String string)
    {
        this(BUTTON, string, null, false);
    }

	public AWTButton(Image image)
    {
        this(BUTTON, null, image, false);       
    }

    public AWTButton(int type, String string, Image image, boolean textOnImage)
    {
    	// Toggle mode starts on and is switched off only for BUTTON, so every other type keeps its
    	// selected state between clicks.
    	m_toggleMode = true;
    	m_type = type;
    	m_textOnImage = textOnImage;
    	// Horizontal value 3 matches no branch in paint, so the image starts at the left inset and
    	// the text is not centred; vertical 0 centres both.
    	setHorizontalImageAlignment(3);
    	setVerticalImageAlignment(0);
    	setHorizontalTextAlignment(3);
    	setVerticalTextAlignment(0);
    	if(type == RADIOBUTTON)
    	{
    	    m_textOffset = 4;
    	    setImage(m_radioUp);
    	    setSelectedImage(m_radioDn);
    	}
    	else if(type == CHECKBOX)
    	{
    	    m_textOffset = 4;
    	    setImage(m_checkboxUp);
    	    setSelectedImage(m_checkboxDn);
    	}
    	else if(type == BUTTON)
    	{
	        setToggleMode(false);
    	}
    	// An explicit image replaces the indicator as the unselected image, but a radio button or
    	// checkbox still shows its indicator image when selected.
    	if(image != null)
    	{
    	    setImage(image);
    	}
        // Font and colours come from the de.bramezo.awt configuration: the font from its name,
        // style and size entries, the colours from integer RGB values.
        Configuration config = 
            ConfigurationFactory.getInstance().getConfiguration("de.bramezo.awt");
        Font f = new Font(config.getString("controlTextFont.name"),
                          config.getInt("controlTextFont.style"),
                          config.getInt("controlTextFont.size"));
        if (f == null)
        	f = new Font("Helvetica", Font.PLAIN, 12);
        setFont(f);
        Color col = new Color(config.getInt("controlTextColor"));
        if(col != null)
        {
            setForeground(col);
        }
        col = new Color(config.getInt("secondaryColor2"));
        if(col != null)
        {
            m_disabledTextColor = col;
        }        
    	col = new Color(config.getInt("controlColor"));
        setBackground(col);
        m_renderer = new HTMLRenderer("");
        m_renderer.setHTML(string);
    	// The button listens to its own keys so keyPressed can treat the space bar as a click.
    	addMouseListener(new ButtonMouseListener());
    	addKeyListener(this);
    }
    
    public void setPreferredSize(Dimension dim)
    {
    	m_preferredSize = dim;
    }

    public int getType()
    {
        return m_type;
    }
    
    /**
     * Minimum size equals preferred size, so layouts that honour minimum sizes do not shrink the
     * button below its content.
     */
    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }
    
    public Dimension getPreferredSize()
    {
        if(m_preferredSize != null)
        	return m_preferredSize;
        return _getPreferredSize();
    }
    
    public Image getImage()
    {
    	return m_imageUp;
    }
    
    protected void setTextOffset(int offset)
    {
    	m_textOffset = offset;
    }
    
    public void setSelectedImage(Image image)
    {
    	m_imageDn = checkImage(image);
    }
    
    private Image checkImage(Image image)
    {
        AWTUtilities.waitForImage(image);
        return image;
    }
    
    public void setDisabledImage(Image image)
    {
    	m_imageXX = checkImage(image);
    }
    
    public void setDisabledSelectedImage(Image image)
    {
    	m_imageDnXX = checkImage(image);
    }
    
    public void setText(String text)
    {
        m_needBackgroundRedraw = true;
        m_renderer.setHTML(text);
    }
    
    /**
     * Acts only on a real change: the background is marked for redraw, a non-toggle button drops
     * any pressed look, then the superclass changes the state.
     */
    public void setEnabled(boolean bool)
    {
    	if(bool != isEnabled())
    	{
    	    m_needBackgroundRedraw = true;
    		if(!m_toggleMode) setSelected(false);
            super.setEnabled(bool);
    		repaint();
    	}
    }
    
    /**
     * Switching mode always clears the selection.
     */
    public void setToggleMode(boolean bool)
    {
        m_toggleMode = bool;
        setSelected(false);
    }
    
    public void setVerticalImageAlignment(int value)
    {
        m_verticalImageAlignment = value;
    }
    
    public void setHorizontalImageAlignment(int value)
    {
        m_horizontalImageAlignment = value;
    }
    
    public void setVerticalTextAlignment(int value)
    {
        m_verticalTextAlignment = value;
    }
    
    public void setHorizontalTextAlignment(int value)
    {
        m_horizontalTextAlignment = value;
    }
    
    public void setActionCommand(String cmd)
    {
    	m_actionCommand = cmd;
    }
    
	public void setImage(Image image)
	{
        m_needBackgroundRedraw = true;
	    m_imageUp = checkImage(image);
	    if(isShowing())
	    	repaint();
	}

	public void setRolloverImage(Image image)
	{
	    m_imageHi = checkImage(image);
	    if(isShowing())
	    	repaint();
	}

	public void addActionListener(ActionListener l)
	{
		m_listener.addElement(l);
	}

  public void removeActionListener(ActionListener l)
  {
    m_listener.removeElement(l);
  }

	public boolean isSelected()
	{
		return m_selected;
	}

	/**
	 * Every call marks the background for redraw and repaints, since selection changes the
	 * background shade and the chosen image.
	 */
	public void setSelected(boolean b)
	{
		m_selected = b;
	    m_needBackgroundRedraw = true;
		repaint();
	}

  public void setForeground(Color col)
  {
    // The colour is kept in this field instead of being passed to the superclass; paint reads it
    // through getForeground for enabled text.
    m_textColor = col;
  }
  
  public Color getForeground()
  {
    return m_textColor;
  }
	
    /**
     * Places image and text side by side and takes the taller height, then adds insets. Example: a
     * 16x16 image, 40x12 text and offset 4 give 16+40+4 = 60 by 16; with text on the image the
     * width is max(16, 40) = 40.
     */
    private Dimension _getPreferredSize()
    {
        int w = 0;
        int h = 0;
        if(m_imageUp != null)
        {
            w = m_imageUp.getWidth(this);
            h = m_imageUp.getHeight(this);
        }
        if(m_renderer.getHTML() != null)
        {
            Dimension tdim = m_renderer.getPreferredSize(this);
            int wd = tdim.width;
            int he = tdim.height;
            h = h < he ? he : h;
    	    if(m_textOnImage)
    	    {
    	        w = w < wd ? wd : w;
    	    }
    	    else
    	    {
    	        w += wd + m_textOffset;
    	    }
        }
        Insets insets = getInsets();
        return new Dimension(w + insets.left + insets.right, h + insets.top + insets.bottom);
    }
    

  /**
   * Calls paint without the default clearing, then clears the redraw flag so later repaints keep
   * the existing background until a setter marks it again.
   */
  public void update(Graphics g)
  {
    paint(g);
    m_needBackgroundRedraw = false;
  }
  
	public void paint(Graphics g)
	{
		Color colSave = g.getColor();
		Font fontSave = g.getFont();
        Insets insets = getInsets();
        Dimension dim = getSize();
        
        if(m_needBackgroundRedraw)
        {
            // Radio buttons and checkboxes show selection through their indicator image, so only
            // the other types darken the background when selected.
            if(m_type == RADIOBUTTON || m_type == CHECKBOX || !isSelected())
            	g.setColor(getBackground());
            else
            	g.setColor(getBackground().darker());
            g.fillRect(0, 0, dim.width, dim.height);
        }
	    
        int w;
	    int h;
    	int textXPos = 0; 
    	int textYPos = 0;
        Image image = null;
        if(m_imageUp != null)
        {   
    	    
    	    // Priority: a disabled image matching the selected state, then the selected image,
    	    // then the rollover image, then the base image; each step falls through when its image
    	    // is null.
    	    if(!isEnabled() && m_imageXX != null && !isSelected())
    	    	image = m_imageXX;
    	    else if(!isEnabled() && m_imageDnXX != null && isSelected())
    	    	image = m_imageDnXX;
    	    else if(isSelected() && m_imageDn != null)
    	    	image = m_imageDn;
    	    else if(m_isMouseOver && m_imageHi != null)
    	    	image = m_imageHi;
    	    else
    	    	image = m_imageUp;

    	    int width = image.getWidth(this);
    	    int height = image.getHeight(this);
    	    
    	    // alignment values: 0 = center, 4 = right, 2 = bottom
    	    int x = insets.left;
    	    if(m_horizontalImageAlignment == 0)
    	    	x += (dim.width - insets.left - insets.right - width) / 2;
    	    else if(m_horizontalImageAlignment == 4)
    	    	x = dim.width - width - insets.right;
    	    
    	    int y = insets.top;
    	    if(m_verticalImageAlignment == 0)
    	    	y += (dim.height - insets.top - insets.bottom - height) / 2;
    	    else if(m_verticalImageAlignment == 2)
    	    	y = dim.height - height - insets.bottom;
    	    
        
    	    g.drawImage(image, x, y, width, height, this);
    	    if(!m_textOnImage)
    	    {
    	        // In side-by-side layout the text starts one image width from the left edge.
    	        textXPos += width;
    	    }
        }
        if(m_renderer.getHTML() != null)
        {
    	    Dimension tdim = m_renderer.getPreferredSize(this);
    	    w = tdim.width;
    	    h = tdim.height;
    	    if(m_textOnImage)
    	    {
    	    	// Text on the image starts from the middle of the full width minus half the text
    	    	// width, without insets.
    	    	textXPos = dim.width / 2 - w / 2;
    	    }
    	    textXPos += m_textOffset;
    	    // Example with centred text: inner width 100 and text width 40 add 100/2 - 40/2 = 30
    	    // to the position.
    	    if(m_horizontalTextAlignment == 0)
    	    	textXPos += (dim.width - insets.left - insets.right) / 2 - w / 2;
    	    // Example: inner height 30 and text height 12 give textYPos 15 - 6 = 9.
    	    if(m_verticalTextAlignment == 0)
    	    	textYPos = (dim.height - insets.top - insets.bottom) / 2 - h / 2;
    	    if (isEnabled())
				g.setColor(getForeground());
			else
				g.setColor(m_disabledTextColor);
    	     
    	    // The renderer paints at the origin, so the graphics are shifted to the text position
    	    // and shifted back before the border is drawn.
    	    g.translate(textXPos, textYPos);
        	m_renderer.paint(this, g);
    	    g.translate(-textXPos, -textYPos);
        }
		paintBorder(g);
		g.setFont(fontSave);
		g.setColor(colSave);
	}

    /**
     * Keyboard and programmatic activation: toggles selection only in toggle mode, then fires the
     * action, without the press and release sequence the mouse uses.
     */
    public void click()
    {
        if(m_toggleMode)
        {
            setSelected(!isSelected());
        }
        fireActionPerformed();
    }

    public boolean isFocusTraversable()
    {
        return true;
    }

    public void keyPressed(KeyEvent ke)
    {
        int code = ke.getKeyCode();
        // The space bar's key code equals the char ' ', so this matches KeyEvent.VK_SPACE.
        if(code == ' ') // SPACE
        {
            click();
        }
    }

    public void keyTyped(KeyEvent ke) {}
    public void keyReleased(KeyEvent ke) {}

    protected void fireActionPerformed()
    {
        // Every listener receives this same event object, with the button as its source.
        ActionEvent action = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, m_actionCommand);
    	// The listeners are copied once. Listeners added during dispatch miss this event.
    	Vector listeners = (Vector)m_listener.clone();
    	int count = listeners.size();
    	for(int i=0;i<count;i++)
    	{
    		ActionListener l = (ActionListener)listeners.elementAt(i);
    		l.actionPerformed(action);
    	}
    }

    /**
     * MouseListener utility class
     */
    class ButtonMouseListener extends MouseAdapter
    {
        /**
        * do selection on mouse press
        **/
        public void mousePressed(MouseEvent e)
        {
    	    // Pressing flips the selection at once as visual feedback; mouseReleased reverts it
    	    // for plain buttons, and for toggles released after the mouse left it flips it back.
    	    setSelected(!isSelected());
            m_armed = true;
        }

        /**
        * the mouselistener will be set to armed if the mouse enters the button
        **/
        public void mouseEntered(MouseEvent e)
        {
            m_isMouseOver = true;
            // Repaints only when a distinct rollover image exists, since otherwise the drawn image
            // stays the same.
            if(m_imageHi != null && m_imageHi != m_imageUp)
            {
            	repaint();
            }
            m_armed = true;
        }

        public void mouseReleased(MouseEvent e)
        {
    	    // A plain button is deselected before listeners run, so they see it unselected.
    	    if(!m_toggleMode) setSelected(false);
            if(m_armed)
            {
                fireActionPerformed();
            }
            else
            {
    	        if(m_toggleMode) setSelected(!isSelected());
            }
            m_armed = false;
        }

        /**
        * reset rollover and armed state when the mouse leaves the button
        **/
        public void mouseExited(MouseEvent e)
        {
            m_isMouseOver = false;
            if(m_imageHi != null && m_imageHi != m_imageUp)
            {
            	repaint();
            }
            m_armed = false;
        }
    }
}

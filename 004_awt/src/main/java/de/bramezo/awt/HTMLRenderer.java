/*
 * Lays out and draws a small subset of HTML inside an AWT component. setHTML splits a string that
 * begins with "<html>" into a Vector of whole tags and text runs, decoding a few entities in the
 * text; any other string becomes one text run. getPreferredSize and paint then walk that list in
 * order, sharing one set of cursor, indentation, line-height and font-stack fields, which each of
 * them resets before its walk. getPreferredSize caches its result until setHTML is called again,
 * while paint also keeps a colour stack, draws the text and wraps it at the component's inner
 * width.
 */
package de.bramezo.awt;

import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.util.ColorUtilities;
import de.bramezo.util.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A simple and small HTML renderer for AWT components.
 * It supports a sub set of the HTML standard.
 */
public class HTMLRenderer
{
   /**
    * Each entry is either a complete tag such as "<font size=4>" or a decoded text run, kept in
    * document order.
    */
   private Vector m_htmlElements;
   String m_htmlString;
   /**
    * Null means the size must be measured again; setHTML clears it and getPreferredSize fills it.
    */
   private Dimension m_prefSize;
   /**
    * Layout cursor: the x position of the next text and, in paint, the baseline y of the current
    * line.
    */
   private int m_x;
   private int m_y;
   /**
    * Metrics of the font on top of m_fonts, refreshed on each push and pop so widths and line
    * heights follow the active font.
    */
   private FontMetrics m_fm;
   private Font m_defaultFont;
   /**
    * Opening tags push a font and closing tags pop one; the bottom entry is the component's font
    * or m_defaultFont.
    */
   private Stack m_fonts;
   /**
    * In paint every font-pushing opening tag also pushes a colour, so the two stacks keep the same
    * depth and each closing tag pops both.
    */
   private Stack m_colors;
   /**
    * Static, so the installed font names are fetched once and shared by all instances; createFont
    * checks face attributes against it.
    */
   private static Vector m_fontnames;
   /**
    * Left margin in pixels, raised by 15 for each open <blockquote> or <ul> and lowered by 15 when
    * it closes.
    */
   private int m_indentation;
   private int m_lineHeight;
   /**
    * While true, newLine adds an 8 pixel offset after the margin and paint draws a bullet there.
    */
   private boolean m_isList;
   /**
    * True until the first text of a line arrives; that text then moves m_y down one line height,
    * so a line's height is added only once.
    */
   private boolean m_isNewLine;
   private Configuration config = ConfigurationFactory.getInstance().getConfiguration("de.bramezo.awt");

   /**
    * Creates the renderer with the given HTML string.
    * @param html
    */
   public HTMLRenderer(String html)
   {
      // Loaded lazily on the first construction only.
      if(m_fontnames == null)
      {
         m_fontnames = Utilities.getVector(Toolkit.getDefaultToolkit().getFontList());
      }
      setHTML(html);
      // Set after setHTML, which does not use it; both passes fall back to it when the component
      // has no font.
      m_defaultFont = new Font("Helvetica", Font.PLAIN, 12);
   }
   
   /**
    * PublicGetter for the HTML.
    * @return
    */
   public String getHTML()
   {
      return m_htmlString;
   }

   /**
    * Sets the html string and interprets it for usage with getPreferredSize() and paint().
    * @param html
    * @todo Implement tag &quot;A&quot; 
    */
   public void setHTML(String html)
   {
      // Clearing the cache makes the next getPreferredSize measure the new content.
      m_prefSize = null;
      m_htmlString = html;
      m_htmlElements = new Vector();

      // A null string leaves an empty element list, so both passes do nothing and the measured
      // size is 0 by 0.
      if(html == null)
         return;

      // Only strings starting with "<html>" in any case are split; others become a single text run
      // without entity decoding.
      if(html.toLowerCase().startsWith("<html>"))
      {
         // Each pass cuts one tag or one text run off the front of html until nothing is left.
         while(html.length() > 0)
         {
            int index = html.indexOf("<");
            if(index == 0)
            {
               int end = html.indexOf(">");
               // With no ">" the rest of the string is taken as the tag, e.g. "<b" gives end 1 and
               // the element "<b".
               if(end < 1)
                  end = html.length() - 1;
               // Tags are kept verbatim; the passes match them case-insensitively but by exact
               // spelling, so "<br/>" falls to the text branch.
               String tmp = html.substring(0, end+1);
               m_htmlElements.addElement(tmp);
               html = html.substring(end+1);
            }
            else
            {
               // No further "<" means the remainder is all text.
               if(index < 0)
                  index = html.length();
               String tmp = html.substring(0, index);
               // Line breaks are dropped, not turned into spaces, so "a\nb" becomes "ab".
               tmp = Utilities.replace(tmp, "\r", "");
               tmp = Utilities.replace(tmp, "\n", "");
               tmp = Utilities.replace(tmp, "\t", "");
               // Line breaks and tabs are removed before spaces are collapsed. "&nbsp;" is decoded
               // afterwards, so its spaces survive the collapsing.
               while(tmp.indexOf("  ") >= 0) {
                  tmp = Utilities.replace(tmp, "  ", " ");
               }
               tmp = Utilities.replace(tmp, "&nbsp;", " ");
               tmp = Utilities.replace(tmp, "&lt;", "<");
               tmp = Utilities.replace(tmp, "&gt;", ">");
               tmp = Utilities.replace(tmp, "&auml;", "\u00e4");
               tmp = Utilities.replace(tmp, "&ouml;", "\u00f6");
               tmp = Utilities.replace(tmp, "&uuml;", "\u00fc");
               // "&amp;" is decoded after "&lt;" and "&gt;", so "&amp;lt;" ends up as the literal
               // "&lt;" and not as "<".
               tmp = Utilities.replace(tmp, "&amp;", "&");
               tmp = Utilities.replace(tmp, "&quot;", "\"");
               tmp = Utilities.replace(tmp, "&szlig;", "\u00df");
               m_htmlElements.addElement(tmp);
               html = html.substring(index);
            }
         }
      }
      else
      {
         // A plain string is drawn as one run, so any markup in it appears literally.
         m_htmlElements.addElement(html);
      }
   }

   /**
    * Returns the preferred size for the given component. 
    * @param c
    * @return The preferred Size.
    */
   public Dimension getPreferredSize(Component c)
   {
      // Reuses the cached size until setHTML clears it.
      if(m_prefSize == null)
      {
         // paint takes the same tree lock, so a measuring walk and a painting walk over the shared
         // fields don't interleave.
         synchronized (c.getTreeLock())
         {
            m_prefSize = new Dimension();
            m_fonts = new Stack();
            m_colors = new Stack();
            // Measuring never reads colours; the stack is only reset here.
            m_colors.push(Color.black);
            m_isList = false;
            Font def = c.getFont();
            if(def == null)
            {
               def = m_defaultFont;
            }
            m_fonts.push(def);
            m_fm = Toolkit.getDefaultToolkit().getFontMetrics(def);

            m_indentation = 0;
            m_x = m_indentation;
            m_lineHeight = m_fm.getHeight();
            m_isNewLine = true;
            m_y = 0;
            // Mirrors the branches of paint but only moves the cursor; nothing is drawn and
            // nothing wraps.
            for(int i = 0; i < m_htmlElements.size(); i++)
            {
               String element = (String)m_htmlElements.elementAt(i);
               if(element.equalsIgnoreCase("<HTML>") || element.equalsIgnoreCase("</HTML>"))
               {
               }
               else if(element.equalsIgnoreCase("<BR>"))
               {
                  // If the line has no text yet its height has not been added, so the break adds
                  // it; otherwise the text already did.
                  if(m_isNewLine)
                  {
                     m_y += m_lineHeight;
                  }
                  // Before each line break the widest line end seen so far becomes the width.
                  m_prefSize.width = m_prefSize.width > m_x ? m_prefSize.width : m_x; 
                  this.newLine(null);
               }
               else if(element.equalsIgnoreCase("<B>"))
               {
                  Font current = (Font)m_fonts.peek();
                  // Bold replaces the style, so "<i><b>" yields bold without italic, while "<i>"
                  // ORs italic into the current style.
                  Font f = new Font(current.getName(),
                        Font.BOLD, current.getSize());
                  setCurrentFont(f);
               }
               else if(element.equalsIgnoreCase("<BIG>"))
               {
                  Font current = (Font)m_fonts.peek();
                  // Grows the size by a third using integer division, e.g. 12 becomes 16.
                  Font f = new Font(current.getName(), 
                        current.getStyle(), current.getSize()+current.getSize()/3);
                  setCurrentFont(f);
               }
               else if(element.equalsIgnoreCase("<BLOCKQUOTE>"))
               {
                  // newLine moves m_x to the new margin at once.
                  m_indentation += 15;
                  m_prefSize.width = m_prefSize.width > m_x ? m_prefSize.width : m_x; 
                  this.newLine(null);
               }
               else if(element.equalsIgnoreCase("</BLOCKQUOTE>"))
               {
                  m_indentation -= 15;
                  m_prefSize.width = m_prefSize.width > m_x ? m_prefSize.width : m_x; 
                  this.newLine(null);
               }
               else if(element.toUpperCase().startsWith("<FONT"))
               {
                  Font current = (Font)m_fonts.peek();
                  Font f = createFont(element, current);
                  setCurrentFont(f);
               }
               else if(element.equalsIgnoreCase("<h1>") || element.equalsIgnoreCase("<h2>") || element.equalsIgnoreCase("<h3>"))
               {
                  Font current = (Font)m_fonts.peek();
                  int size = current.getSize();
                  // <h1> doubles the size, <h2> adds half and <h3> a third: from 12 that is 24, 18
                  // and 16.
                  size += element.equalsIgnoreCase("<h1>") ? size : element.equalsIgnoreCase("<h2>") ? size/2 : size/3; 
                  // Headings always use bold Helvetica, whatever the current face.
                  Font f = new Font("Helvetica", Font.BOLD, size);
                  setCurrentFont(f);
                  // Only breaks when text already sits on the current line, so a heading at a line
                  // start adds no empty line.
                  if(m_x > m_indentation)
                  {
                     m_prefSize.width = m_prefSize.width > m_x ? m_prefSize.width : m_x; 
                     this.newLine(null);
                  }
                  // Extra gap above the heading, a third of its size: 24 gives 8 pixels.
                  m_y += size / 3;
               }
               else if(element.equalsIgnoreCase("</h1>") || element.equalsIgnoreCase("</h2>") || element.equalsIgnoreCase("</h3>"))
               {
                  Font current = (Font)m_fonts.peek();
                  int size = current.getSize();
                  // The top font is still the heading font here, so for an <h1> of 24 the size
                  // becomes 48 and the gap below is 16.
                  size += element.equalsIgnoreCase("</h1>") ? size : element.equalsIgnoreCase("</h2>") ? size/2 : size/3; 
                  setPreviousFont();
                  m_prefSize.width = m_prefSize.width > m_x ? m_prefSize.width : m_x; 
                  this.newLine(null);
                  m_y += size / 3;
               }
               else if(element.equalsIgnoreCase("<i>"))
               {
                  Font current = (Font)m_fonts.peek();
                  Font f = new Font(current.getName(), 
                        current.getStyle()|Font.ITALIC, current.getSize());
                  setCurrentFont(f);
               }
               else if(element.toUpperCase().startsWith("<IMG"))
               {
                  // The image is loaded only for its height; its width does not enter the
                  // preferred width.
                  Image img = AWTUtilities.getImage(getAttribute(element, "src"));
                  m_x = m_indentation; 
                  // The image and one line below it are skipped vertically; m_isNewLine is left as
                  // it was.
                  m_y += img.getHeight(null) + m_lineHeight;
               }
               else if(element.equalsIgnoreCase("<li>"))
               {
                  this.newLine(null);
               }
               else if(element.equalsIgnoreCase("<sup>"))
               {
                  Font current = (Font)m_fonts.peek();
                  Font f = new Font(current.getName(), 
                        current.getStyle(), current.getSize()-current.getSize()/3);
                  setCurrentFont(f);
                  // Uses the smaller font's line height because setCurrentFont has already run;
                  // the compound assignment truncates, e.g. 15/2.5 = 6.0 lowers m_y by 6.
                  m_y -= m_lineHeight/2.5;
               }
               else if(element.equalsIgnoreCase("<sub>") || element.equalsIgnoreCase("<small>"))
               {
                  Font current = (Font)m_fonts.peek();
                  Font f = new Font(current.getName(), 
                        current.getStyle(), current.getSize()-current.getSize()/3);
                  setCurrentFont(f);
               }
               else if(element.equalsIgnoreCase("</sup>"))
               {
                  setPreviousFont();
                  // Uses the restored font's line height, because setPreviousFont has already run.
                  m_y += m_lineHeight/2.5;
               }
               else if(element.equalsIgnoreCase("<ul>"))
               {
                  // Starts a list: deeper margin, a 5 pixel gap and bullets at each following
                  // newLine.
                  m_indentation += 15;
                  m_y += 5;
                  m_isList = true;
               }
               else if(element.equalsIgnoreCase("</ul>"))
               {
                  // List mode is turned off before newLine so the closing line gets no bullet.
                  m_indentation -= 15;
                  m_isList = false;
                  this.newLine(null);
                  m_y += 5;
               }
               else if(element.equalsIgnoreCase("</B>") || element.equalsIgnoreCase("</BIG>") || element.equalsIgnoreCase("</i>") || element.equalsIgnoreCase("</small>")
                     || element.equalsIgnoreCase("</font>") || element.equalsIgnoreCase("</sub>"))
               {
                  // Each of these closing tags pops exactly one font.
                  setPreviousFont();
               }
               else 
               {
                  if(m_isNewLine)
                  {
                     // For the first line only the leading is taken off, so m_y ends as the line
                     // height minus the leading.
                     if(m_y == 0)
                     {
                        m_y -= m_fm.getLeading();
                     }
                     m_y += m_lineHeight;
                     m_isNewLine = false;
                  }
                  int width;
                  // The whole run counts as one unwrapped line.
                  width = m_fm.stringWidth(element);
                  m_x += width;
               }
            }
            // Takes in the last line, which no break has recorded.
            m_prefSize.width = m_prefSize.width > m_x ? m_prefSize.width : m_x; 
            m_prefSize.height = m_y;
         }
      }
      return m_prefSize;
   }
   
   /**
    * Moves x to the margin and flags a new line but leaves m_y unchanged; the vertical step comes
    * with the next text or <BR>.
    */
   private void newLine(Graphics g)
   {
      m_x = m_indentation;
      m_isNewLine = true;
      if(m_isList)
      {
         if(g != null)
         {
            // The 4 by 4 bullet is drawn at the margin, half a line above the current m_y, before
            // the next text moves m_y down.
            g.fillOval(m_x, m_y - m_lineHeight/2, 4, 4);
         }
         // List item text starts 8 pixels right of the bullet.
         m_x += 8;
      }
   }
   
   /**
    * Pushes the font and refreshes metrics and line height so later text, breaks and offsets use
    * it.
    */
   private void setCurrentFont(Font f)
   {
      m_fonts.push(f);
      m_fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
      m_lineHeight = m_fm.getHeight();
   }
   /**
    * As setPreviousFont for the colour: the colour pushed at the start stays.
    */
   private Color setPreviousColor()
   {
      if(m_colors.size() > 1)
         m_colors.pop();
      return (Color)m_colors.peek();
   }
   private Font setPreviousFont()
   {
      // The font pushed at the start stays, so an unmatched closing tag keeps it.
      if(m_fonts.size() > 1)
         m_fonts.pop();
      // The fallback applies only to an empty stack; both passes push a starting font first and
      // the size check keeps it.
      Font f = m_defaultFont;
      if(!m_fonts.isEmpty()) {
         f = (Font)m_fonts.peek();
      }
      m_fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
      m_lineHeight = m_fm.getHeight();
      // Returned so paint can hand the restored font straight to the Graphics.
      return f;
   }
   /**
    * Paints the HTML Elements. 
    * @param c The component where we paint in.
    * @param g The graphics to draw.
    */
   public void paint(Component c, Graphics g)
   {
      synchronized (c.getTreeLock())
      {
         // The inner size, after insets, is the width text wraps at.
         Dimension dim = c.getSize();
         Insets insets = null;
         if(c instanceof Container)
         {
            insets = ((Container)c).getInsets();
         }
         else
         {
            insets = new Insets(0, 0, 0, 0);
         }
         dim.width -= insets.left + insets.right;
         dim.height -= insets.top + insets.bottom;
         // Drawing coordinates start at the inner top-left; the translation is undone at the end
         // so the caller's Graphics is left as it was found.
         g.translate(insets.left, insets.top);
         // The bottom colour is black, but g keeps its own colour until a closing tag pops back to
         // that entry.
         m_colors = new Stack();
         m_colors.push(Color.black);
         m_fonts = new Stack();
         Font def = c.getFont();
         if(def == null)
         {
            def = m_defaultFont;
         }
         m_fonts.push(def);
         g.setFont(def);
         m_fm = Toolkit.getDefaultToolkit().getFontMetrics(def);
         
         m_indentation = 0;
         m_x = m_indentation;
         m_lineHeight = m_fm.getHeight();
         m_isNewLine = true;
         m_y = 0;
         for(int i = 0; i < m_htmlElements.size(); i++)
         {
            String element = (String)m_htmlElements.elementAt(i);
            if(element.equalsIgnoreCase("<HTML>") || element.equalsIgnoreCase("</HTML>"))
            {
            }
            else if(element.equalsIgnoreCase("<BR>"))
            {
               if(m_isNewLine)
               {
                  m_y += m_lineHeight;
               }
               this.newLine(g);
            }
            else if(element.equalsIgnoreCase("<B>"))
            {
               Font current = (Font)m_fonts.peek();
               Font f = new Font(current.getName(),
                     Font.BOLD, current.getSize());
               g.setFont(f);
               setCurrentFont(f);
               // Pushes the unchanged colour so the colour stack stays in step with the font
               // stack.
               m_colors.push(g.getColor());
            }
            else if(element.equalsIgnoreCase("<BIG>"))
            {
               Font current = (Font)m_fonts.peek();
               Font f = new Font(current.getName(), 
                     current.getStyle(), current.getSize()+current.getSize()/3);
               setCurrentFont(f);
               g.setFont(f);
               m_colors.push(g.getColor());
            }
            else if(element.equalsIgnoreCase("<BLOCKQUOTE>"))
            {
               m_indentation += 15;
               this.newLine(g);
            }
            else if(element.equalsIgnoreCase("</BLOCKQUOTE>"))
            {
               m_indentation -= 15;
               this.newLine(g);
            }
            else if(element.toUpperCase().startsWith("<FONT"))
            {
               Font current = (Font)m_fonts.peek();
               Font f = createFont(element, current);
               setCurrentFont(f);
               g.setFont(f);
               String scol = getAttribute(element, "color");
               // If parseHex gives null, the current colour is pushed instead, keeping the stacks
               // the same depth.
               Color col = ColorUtilities.parseHex(scol);
               if(col != null)
               {
                  g.setColor(col);
                  m_colors.push(col);
               }
               else
               {
                  m_colors.push(g.getColor());
               }
            }
            else if(element.equalsIgnoreCase("<h1>") || element.equalsIgnoreCase("<h2>") || element.equalsIgnoreCase("<h3>"))
            {
               Font current = (Font)m_fonts.peek();
               int size = current.getSize();
               size += element.equalsIgnoreCase("<h1>") ? size : element.equalsIgnoreCase("<h2>") ? size/2 : size/3; 
               Font f = new Font("Helvetica", Font.BOLD, size);
               g.setFont(f);
               setCurrentFont(f);
               m_colors.push(g.getColor());
               if(m_x > m_indentation)
               {
                  this.newLine(g);
               }
               m_y += size / 3;
            }
            else if(element.equalsIgnoreCase("</h1>") || element.equalsIgnoreCase("</h2>") || element.equalsIgnoreCase("</h3>"))
            {
               Font current = (Font)m_fonts.peek();
               int size = current.getSize();
               size += element.equalsIgnoreCase("</h1>") ? size : element.equalsIgnoreCase("</h2>") ? size/2 : size/3; 
               // Font and colour are both popped, matching the pair pushed by the opening heading
               // tag.
               g.setFont(setPreviousFont());
               g.setColor(setPreviousColor());
               this.newLine(g);
               m_y += size / 3;
            }
            else if(element.equalsIgnoreCase("<i>"))
            {
               Font current = (Font)m_fonts.peek();
               Font f = new Font(current.getName(), 
                     current.getStyle()|Font.ITALIC, current.getSize());
               setCurrentFont(f);
               g.setFont(f);
               m_colors.push(g.getColor());
            }
            else if(element.toUpperCase().startsWith("<IMG"))
            {
               // The image is drawn at the margin with its top at the current m_y, then y skips
               // its height plus one line.
               m_x = m_indentation; 
               Image img = AWTUtilities.getImage(getAttribute(element, "src"));
               int w = img.getWidth(null);
               int h = img.getHeight(null);
               g.drawImage(img, m_x, m_y, w, h, null);
               m_y += h + m_lineHeight;
            }
            else if(element.equalsIgnoreCase("<li>"))
            {
               this.newLine(g);
            }
            else if(element.equalsIgnoreCase("<sup>"))
            {
               Font current = (Font)m_fonts.peek();
               Font f = new Font(current.getName(), 
                     current.getStyle(), current.getSize()-current.getSize()/3);
               setCurrentFont(f);
               g.setFont(f);
               m_colors.push(g.getColor());
               m_y -= m_lineHeight/2.5;
            }
            else if(element.equalsIgnoreCase("<sub>") || element.equalsIgnoreCase("<small>"))
            {
               Font current = (Font)m_fonts.peek();
               Font f = new Font(current.getName(), 
                     current.getStyle(), current.getSize()-current.getSize()/3);
               setCurrentFont(f);
               g.setFont(f);
               m_colors.push(g.getColor());
            }
            else if(element.equalsIgnoreCase("</sup>"))
            {
               g.setFont(setPreviousFont());
               g.setColor(setPreviousColor());
               m_y += m_lineHeight/2.5;
            }
            else if(element.equalsIgnoreCase("<ul>"))
            {
               m_indentation += 15;
               m_y += 5;
               m_isList = true;
            }
            else if(element.equalsIgnoreCase("</ul>"))
            {
               m_indentation -= 15;
               m_isList = false;
               this.newLine(g);
               m_y += 5;
            }
            else if(element.equalsIgnoreCase("</B>") || element.equalsIgnoreCase("</BIG>") || element.equalsIgnoreCase("</i>") || element.equalsIgnoreCase("</font>")
                  || element.equalsIgnoreCase("</small>") || element.equalsIgnoreCase("</sub>"))
            {
               g.setFont(setPreviousFont());
               g.setColor(setPreviousColor());
            }
            else 
            {
               if(m_isNewLine)
               {
                  if(m_y == 0)
                  {
                     // Taking off leading and descent puts the first baseline at the ascent, so
                     // glyph tops touch y 0: ascent 11, descent 3, leading 1 give height 15 and a
                     // baseline of 11.
                     m_y -= m_fm.getLeading()+m_fm.getDescent();
                  }
                  m_y += m_lineHeight;
                  m_isNewLine = false;
               }
               int width;
               width = m_fm.stringWidth(element);
               // Wraps only when the run would pass the inner width; otherwise it is drawn in one
               // call.
               if(width + m_x > dim.width)
               {
                  // Spaces come back as tokens too, so they are drawn and keep their width; a
                  // single word wider than the area is still drawn whole.
                  StringTokenizer tk = new StringTokenizer(element, " ", true);
                  while(tk.hasMoreTokens())
                  {
                     String token = tk.nextToken();
                     int twidth = m_fm.stringWidth(token);
                     // A wrap moves to the margin and one line down without newLine, so no bullet
                     // is drawn and m_isNewLine stays false.
                     if(m_x + twidth > dim.width)
                     {
                        m_x = m_indentation;
                        m_y += m_lineHeight;
                     }
                     g.drawString(token, m_x, m_y);
                     m_x += twidth;
                  }
               }
               else
               {
                  g.drawString(element, m_x, m_y);
                  m_x += width;
               }
            }
         }
         g.translate(-insets.left, -insets.top);
      }
   }

   private String getAttribute(String element, String name)
   {
      // Matches the first "name=" anywhere in the tag, case-sensitively; returns null when absent.
      int index = element.indexOf(name+"=");
      if(index < 0)
      {
         return null;
      }
      String value = element.substring(index+name.length()+1);
      // A quoted value runs to the next quote; an unquoted one runs to the next space or, failing
      // that, to ">", e.g. "<font size=4>" gives "4".
      if(value.charAt(0) == '"')
      {
         value = value.substring(1);
         value = value.substring(0, value.indexOf("\""));
      }
      else
      {
         index = value.indexOf(" ");
         if(index < 0)
         {
            index = value.indexOf(">");
         }
         value = value.substring(0, index);
      }
      return value;
   }

   private Font createFont(String element, Font current)
   {
      String face = getAttribute(element, "face");
      // A face that is not an installed font keeps the current face.
      if(face == null || !m_fontnames.contains(face))
      {
         face = current.getName();
      }
      String tmp = getAttribute(element, "size");
      int size = current.getSize();
      if(tmp != null)
      {
         // HTML sizes 0 to 5 map to 8, 10, 12, 14, 18 and 24 points, e.g. "3" gives 14; any other
         // value, such as "+1" or "6", gives 36.
         size = tmp.equals("0") ? 8 :
            tmp.equals("1") ? 10 :
            tmp.equals("2") ? 12 :
            tmp.equals("3") ? 14 :
            tmp.equals("4") ? 18 :
            tmp.equals("5") ? 24 : 36;
      }
      // The style is always plain, so a <font> inside <b> drops the bold.
      return new Font(face, Font.PLAIN, size);
   }
}

package de.bramezo.lodf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * A paragraph (<code>text:p</code> or <code>text:h</code>) of an OpenDocument text. Its text is the
 * text of all its spans, so a match may run across span borders; paragraphs nested in it (notes,
 * frames) are not part of it.
 */
public class Paragraph
{
	private Element element;

	Paragraph(Element element)
	{
		this.element = element;
	}

	Element getElement()
	{
		return element;
	}

	public String getText()
	{
		StringBuilder sb = new StringBuilder();
		for(Text t : getTextNodes())
		{
			sb.append(t.getData());
		}
		return sb.toString();
	}

	/**
	 * Replaces every match of the regular expression by the replacement, taken literally;
	 * <code>null</code> counts as empty text. The replacement goes into the span where the match
	 * starts.
	 */
	public void replaceText(String regex, String replacement)
	{
		replaceText(Pattern.compile(regex), replacement);
	}

	void replaceText(Pattern pattern, String replacement)
	{
		if(replacement == null)
		{
			replacement = "";
		}
		Matcher m = pattern.matcher(getText());
		List<int[]> matches = new ArrayList<int[]>();
		while(m.find())
		{
			matches.add(new int[] {m.start(), m.end()});
		}
		// From the last match back, so the offsets of the earlier ones stay valid.
		for(int i = matches.size() - 1; i >= 0; i--)
		{
			replace(matches.get(i)[0], matches.get(i)[1], replacement);
		}
	}

	void findAll(Pattern pattern, Collection<String> found)
	{
		Matcher m = pattern.matcher(getText());
		while(m.find())
		{
			found.add(m.group());
		}
	}

	private void replace(int start, int end, String replacement)
	{
		List<Text> nodes = getTextNodes();
		if(nodes.isEmpty())
		{
			element.appendChild(element.getOwnerDocument().createTextNode(replacement));
			return;
		}
		boolean inserted = false;
		int a = 0;
		for(int i = 0; i < nodes.size(); i++)
		{
			Text t = nodes.get(i);
			String v = t.getData();
			int b = a + v.length();
			if(!inserted && (start < b || i == nodes.size() - 1))
			{
				t.setData(v.substring(0, start - a) + replacement + v.substring(Math.min(end, b) - a));
				inserted = true;
			}
			else if(inserted && a < end)
			{
				t.setData(v.substring(Math.min(end, b) - a));
			}
			a = b;
			if(a >= end && inserted)
			{
				break;
			}
		}
	}

	private List<Text> getTextNodes()
	{
		List<Text> nodes = new ArrayList<Text>();
		collect(element, nodes);
		return nodes;
	}

	private static void collect(Node parent, List<Text> nodes)
	{
		for(Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if(n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				nodes.add((Text) n);
			}
			else if(n.getNodeType() == Node.ELEMENT_NODE && !isOwnText(n))
			{
				collect(n, nodes);
			}
		}
	}

	/**
	 * Nested paragraphs, notes and annotations have a text of their own.
	 */
	private static boolean isOwnText(Node n)
	{
		String name = n.getLocalName();
		return Document.isParagraph(n) || (Document.TEXT.equals(n.getNamespaceURI()) && "note".equals(name))
				|| (Document.OFFICE.equals(n.getNamespaceURI()) && "annotation".equals(name));
	}
}

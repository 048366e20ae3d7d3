package de.bramezo.lodf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An OpenDocument text (.odt): the zip entries as read, with <code>content.xml</code> and
 * <code>styles.xml</code> held as DOM trees. Text is searched and replaced paragraph by paragraph,
 * in the body and in the headers and footers.
 */
public class Document
{
	static final String OFFICE = "urn:oasis:names:tc:opendocument:xmlns:office:1.0";
	static final String TEXT = "urn:oasis:names:tc:opendocument:xmlns:text:1.0";
	static final String STYLE = "urn:oasis:names:tc:opendocument:xmlns:style:1.0";
	static final String FO = "urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0";

	private static final String MIMETYPE = "mimetype";
	private static final String CONTENT = "content.xml";
	private static final String STYLES = "styles.xml";
	private static final String PAGE_BREAK_STYLE = "LodfPageBreak";

	private Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
	private org.w3c.dom.Document content;
	private org.w3c.dom.Document styles;
	/** Counts the appended documents; their automatic styles are renamed with it. */
	private int concatCount;

	private Document()
	{
	}

	/**
	 * Reads an .odt from the stream, which is left open.
	 */
	public static Document open(InputStream in) throws IOException
	{
		Document doc = new Document();
		ZipInputStream zin = new ZipInputStream(in);
		ZipEntry entry;
		while((entry = zin.getNextEntry()) != null)
		{
			if(!entry.isDirectory())
			{
				doc.entries.put(entry.getName(), zin.readAllBytes());
			}
		}
		if(!doc.entries.containsKey(CONTENT))
		{
			throw new IOException("no OpenDocument: " + CONTENT + " missing");
		}
		doc.content = parse(doc.entries.get(CONTENT));
		if(doc.entries.containsKey(STYLES))
		{
			doc.styles = parse(doc.entries.get(STYLES));
		}
		return doc;
	}

	/**
	 * Replaces every match of the regular expression, within one paragraph each, by the
	 * replacement taken literally (<code>null</code> counts as empty text).
	 */
	public void replaceText(String regex, String replacement)
	{
		Pattern pattern = Pattern.compile(regex);
		for(Paragraph p : getAllParagraphs())
		{
			p.replaceText(pattern, replacement);
		}
	}

	/**
	 * The texts matching the regular expression, each once, in the order they first appear.
	 */
	public List<String> findKeyWords(String regex)
	{
		Pattern pattern = Pattern.compile(regex);
		Set<String> found = new LinkedHashSet<String>();
		for(Paragraph p : getAllParagraphs())
		{
			p.findAll(pattern, found);
		}
		return new ArrayList<String>(found);
	}

	/**
	 * The paragraphs of the body in document order. The list is a copy: deleting paragraphs does
	 * not change it.
	 */
	public List<Paragraph> getParagraphs()
	{
		List<Paragraph> list = new ArrayList<Paragraph>();
		collectParagraphs(getBody(), list);
		return list;
	}

	public void deleteParagraph(Paragraph paragraph)
	{
		Element e = paragraph.getElement();
		if(e.getParentNode() != null)
		{
			e.getParentNode().removeChild(e);
		}
	}

	/**
	 * Puts a page break after the paragraph, or at the end of the body for <code>null</code>: an
	 * empty paragraph whose style breaks the page after it.
	 */
	public void pageBreakAfter(Paragraph paragraph)
	{
		Element automatic = getAutomaticStyles(content);
		if(findStyle(automatic, PAGE_BREAK_STYLE) == null)
		{
			Element style = content.createElementNS(STYLE, "style:style");
			style.setAttributeNS(STYLE, "style:name", PAGE_BREAK_STYLE);
			style.setAttributeNS(STYLE, "style:family", "paragraph");
			Element props = content.createElementNS(STYLE, "style:paragraph-properties");
			props.setAttributeNS(FO, "fo:break-after", "page");
			style.appendChild(props);
			automatic.appendChild(style);
		}
		Element p = content.createElementNS(TEXT, "text:p");
		p.setAttributeNS(TEXT, "text:style-name", PAGE_BREAK_STYLE);
		if(paragraph == null)
		{
			getBody().appendChild(p);
		}
		else
		{
			Element e = paragraph.getElement();
			e.getParentNode().insertBefore(p, e.getNextSibling());
		}
	}

	/**
	 * Appends the body of the other document. Its automatic styles come along under new names;
	 * its common styles, fonts and pictures are taken to be this document's (the same template).
	 */
	public void concat(Document other)
	{
		concatCount++;
		String prefix = "C" + concatCount + "_";
		Element otherAutomatic = getAutomaticStyles(other.content);
		Set<String> names = new HashSet<String>();
		for(Node n = otherAutomatic.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if(n instanceof Element && ((Element) n).hasAttributeNS(STYLE, "name"))
			{
				names.add(((Element) n).getAttributeNS(STYLE, "name"));
			}
		}
		Element automatic = getAutomaticStyles(content);
		for(Node n = otherAutomatic.getFirstChild(); n != null; n = n.getNextSibling())
		{
			Node copy = content.importNode(n, true);
			rename(copy, names, prefix);
			automatic.appendChild(copy);
		}
		Element body = getBody();
		for(Node n = other.getBody().getFirstChild(); n != null; n = n.getNextSibling())
		{
			// The declarations and forms at the start of a body belong to its document alone.
			String name = n.getLocalName();
			if(name != null && (name.endsWith("-decls") || name.equals("forms")))
			{
				continue;
			}
			Node copy = content.importNode(n, true);
			rename(copy, names, prefix);
			body.appendChild(copy);
		}
	}

	/**
	 * Writes the document as an .odt: the entry <code>mimetype</code> first and stored, as the
	 * format requires.
	 */
	public void save(File file) throws IOException
	{
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		try
		{
			byte[] mimetype = entries.get(MIMETYPE);
			if(mimetype == null)
			{
				mimetype = "application/vnd.oasis.opendocument.text".getBytes(StandardCharsets.US_ASCII);
			}
			ZipEntry entry = new ZipEntry(MIMETYPE);
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(mimetype.length);
			entry.setCompressedSize(mimetype.length);
			CRC32 crc = new CRC32();
			crc.update(mimetype);
			entry.setCrc(crc.getValue());
			out.putNextEntry(entry);
			out.write(mimetype);
			out.closeEntry();
			for(Map.Entry<String, byte[]> e : entries.entrySet())
			{
				String name = e.getKey();
				byte[] data = e.getValue();
				if(name.equals(MIMETYPE))
				{
					continue;
				}
				if(name.equals(CONTENT))
				{
					data = serialize(content);
				}
				else if(name.equals(STYLES) && styles != null)
				{
					data = serialize(styles);
				}
				out.putNextEntry(new ZipEntry(name));
				out.write(data);
				out.closeEntry();
			}
		}
		finally
		{
			out.close();
		}
	}

	public void close()
	{
		entries.clear();
		content = null;
		styles = null;
	}

	static boolean isParagraph(Node n)
	{
		return TEXT.equals(n.getNamespaceURI()) && ("p".equals(n.getLocalName()) || "h".equals(n.getLocalName()));
	}

	/**
	 * The paragraphs of the body and of the headers and footers.
	 */
	private List<Paragraph> getAllParagraphs()
	{
		List<Paragraph> list = new ArrayList<Paragraph>();
		collectParagraphs(content.getDocumentElement(), list);
		if(styles != null)
		{
			collectParagraphs(styles.getDocumentElement(), list);
		}
		return list;
	}

	private static void collectParagraphs(Node parent, List<Paragraph> list)
	{
		for(Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if(n.getNodeType() == Node.ELEMENT_NODE)
			{
				if(isParagraph(n))
				{
					list.add(new Paragraph((Element) n));
				}
				collectParagraphs(n, list);
			}
		}
	}

	private Element getBody()
	{
		Element body = child(content.getDocumentElement(), OFFICE, "body");
		return child(body, OFFICE, "text");
	}

	private static Element getAutomaticStyles(org.w3c.dom.Document doc)
	{
		Element root = doc.getDocumentElement();
		Element automatic = child(root, OFFICE, "automatic-styles");
		if(automatic == null)
		{
			automatic = doc.createElementNS(OFFICE, "office:automatic-styles");
			root.insertBefore(automatic, child(root, OFFICE, "body"));
		}
		return automatic;
	}

	private static Element findStyle(Element automatic, String name)
	{
		for(Node n = automatic.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if(n instanceof Element && name.equals(((Element) n).getAttributeNS(STYLE, "name")))
			{
				return (Element) n;
			}
		}
		return null;
	}

	private static Element child(Element parent, String ns, String name)
	{
		for(Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if(n instanceof Element && ns.equals(n.getNamespaceURI()) && name.equals(n.getLocalName()))
			{
				return (Element) n;
			}
		}
		return null;
	}

	/**
	 * Gives the styles named in <code>names</code>, and every reference to them, the prefix.
	 */
	private static void rename(Node node, Set<String> names, String prefix)
	{
		if(node.getNodeType() != Node.ELEMENT_NODE)
		{
			return;
		}
		NamedNodeMap attributes = node.getAttributes();
		for(int i = 0; i < attributes.getLength(); i++)
		{
			Attr attr = (Attr) attributes.item(i);
			String local = attr.getLocalName();
			boolean reference = local != null && local.endsWith("style-name") && !local.equals("parent-style-name");
			boolean styleName = STYLE.equals(attr.getNamespaceURI()) && "name".equals(local);
			if((reference || styleName) && names.contains(attr.getValue()))
			{
				attr.setValue(prefix + attr.getValue());
			}
		}
		for(Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
		{
			rename(n, names, prefix);
		}
	}

	private static org.w3c.dom.Document parse(byte[] data) throws IOException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware(false);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(data));
		}
		catch(Exception e)
		{
			throw new IOException(e);
		}
	}

	private static byte[] serialize(org.w3c.dom.Document doc) throws IOException
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			transformer.transform(new DOMSource(doc), new StreamResult(out));
			return out.toByteArray();
		}
		catch(Exception e)
		{
			throw new IOException(e);
		}
	}
}

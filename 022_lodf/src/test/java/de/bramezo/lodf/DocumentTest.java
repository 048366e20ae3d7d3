/*
 * Tests build an .odt in memory from the sample resource entries and open it. They search for
 * keywords, replace text, delete paragraphs, add page breaks and append a second document. Each
 * result is saved to a temporary file and usually reopened, so the assertions check what was
 * actually written. The helpers divide the work: template zips the resources, save writes the file
 * and closes the document, open(File) reads it back, texts lists the body paragraph texts, and
 * entry reads one raw entry of the saved zip.
 */
package de.bramezo.lodf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocumentTest
{
	/**
	 * The save test compares the saved entry names with this array, so mimetype must stay first
	 * and the order must match the saved file.
	 */
	private static final String[] ENTRIES = {"mimetype", "META-INF/manifest.xml", "content.xml", "styles.xml"};

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The sample document of src/test/resources/sample as an .odt.
	 */
	private static byte[] template() throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Every entry, mimetype included, is written with the default compression, so the save
		// test shows that Document.save stores mimetype uncompressed by itself.
		ZipOutputStream out = new ZipOutputStream(bytes);
		for(String name : ENTRIES)
		{
			out.putNextEntry(new ZipEntry(name));
			out.write(resource(name));
			out.closeEntry();
		}
		out.close();
		return bytes.toByteArray();
	}

	private static byte[] resource(String name) throws IOException
	{
		InputStream in = DocumentTest.class.getResourceAsStream("/sample/" + name);
		byte[] data = in.readAllBytes();
		in.close();
		return data;
	}

	private static Document open() throws IOException
	{
		return Document.open(new ByteArrayInputStream(template()));
	}

	private File save(Document doc) throws IOException
	{
		File file = folder.newFile();
		doc.save(file);
		// The document is cleared after writing, so callers use only the returned file, usually
		// through open(File).
		doc.close();
		return file;
	}

	private static Document open(File file) throws IOException
	{
		InputStream in = new FileInputStream(file);
		Document doc = Document.open(in);
		in.close();
		return doc;
	}

	private static List<String> texts(Document doc)
	{
		List<String> texts = new ArrayList<String>();
		for(Paragraph p : doc.getParagraphs())
		{
			texts.add(p.getText());
		}
		return texts;
	}

	private static String entry(File file, String name) throws IOException
	{
		ZipFile zip = new ZipFile(file);
		try
		{
			// Decoded as UTF-8 because Document.serialize writes that encoding.
			return new String(zip.getInputStream(zip.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
		}
		finally
		{
			zip.close();
		}
	}

	/** Keywords are found once each, also split over spans, in tables and in the footer. */
	@Test
	public void findKeyWords() throws IOException
	{
		Document doc = open();
		assertEquals(Arrays.asList("##NAME**", "##ORT**", "##VEREIN**"), doc.findKeyWords("##.*?\\*\\*"));
		assertEquals(Arrays.asList("${VORNAME}"), doc.findKeyWords("\\$\\{.*?\\}"));
	}

	/** A match across spans is replaced, the replacement literally, null as empty text, the footer too. */
	@Test
	public void replaceText() throws IOException
	{
		Document doc = open();
		// Matcher.replaceAll would treat the $1 and the backslash as a group reference and an
		// escape, so this replacement checks that they come through literally.
		doc.replaceText(Pattern.quote("##NAME**"), "Mai$1\\er");
		doc.replaceText("\\$\\{VORNAME\\}", null);
		doc.replaceText(Pattern.quote("##VEREIN**"), "Turnverein");
		Document saved = open(save(doc));
		List<String> texts = texts(saved);
		// The empty parentheses come from the null replacement of ${VORNAME}.
		assertEquals("Name: Mai$1\\er ()", texts.get(0));
		assertEquals("Erstinfo Mai$1\\er", texts.get(2));
		assertEquals(Collections.singletonList("Turnverein"), saved.findKeyWords("Turn\\w+"));
		// Only ##ORT** is left, because ##NAME** and ##VEREIN** were replaced.
		assertEquals(Collections.singletonList("##ORT**"), saved.findKeyWords("##.*?\\*\\*"));
	}

	/** Deleting keeps the list given before; a paragraph's replaceText anchors at its own start. */
	@Test
	public void deleteParagraph() throws IOException
	{
		Document doc = open();
		List<Paragraph> paras = doc.getParagraphs();
		doc.deleteParagraph(paras.get(2));
		// The list still holds 6 because getParagraphs returned a copy. Index 4 still refers to a
		// paragraph that is in the document, and the saved body has 5 paragraphs.
		assertEquals(6, paras.size());
		// The ^ anchors at the start of this paragraph's own text, so only the leading "Wir"
		// changes and the later one stays.
		paras.get(4).replaceText("^W", "w");
		assertEquals(Arrays.asList("Name: ##NAME** (${VORNAME})", "$$ERSTINFO_START$$", "$$ERSTINFO_ENDE$$",
				"wir grüßen Sie, Wir", "Ort: ##ORT**"), texts(open(save(doc))));
	}

	/** Appended documents follow a page break, with their automatic styles renamed and without their declarations. */
	@Test
	public void pageBreakAndConcat() throws IOException
	{
		Document doc = open();
		doc.pageBreakAfter(doc.getParagraphs().get(0));
		Document doc2 = open();
		doc2.replaceText(Pattern.quote("##NAME**"), "Zwei");
		// The count traced: the 6 original paragraphs, plus one break at index 1, plus one break
		// at the end of the body at index 7, plus doc2's 6 paragraphs starting at index 8, gives
		// 14.
		doc.pageBreakAfter(null);
		doc.concat(doc2);
		doc2.close();
		File file = save(doc);
		List<String> texts = texts(open(file));
		assertEquals(14, texts.size());
		assertEquals("", texts.get(1));
		assertEquals("", texts.get(7));
		assertEquals("Name: Zwei (${VORNAME})", texts.get(8));
		assertEquals("Ort: ##ORT**", texts.get(13));
		String content = entry(file, "content.xml");
		assertTrue(content.matches("(?s).*<style:style [^>]*style:name=\"LodfPageBreak\"[^>]*><style:paragraph-properties fo:break-after=\"page\"/>.*"));
		// Splitting gives 3 pieces, so there are exactly two references, one for each break. The
		// style is added once, under style:name.
		assertEquals(3, content.split("text:style-name=\"LodfPageBreak\"").length);
		// C1_ is the prefix of the first concat; doc2's automatic style P1 was renamed to match.
		assertTrue(content.contains("style:name=\"C1_P1\""));
		assertTrue(content.contains("<text:p text:style-name=\"C1_P1\">Name: Zwei<text:span text:style-name=\"C1_T1\"/> ("));
		// Only one sequence-decls element is present, because concat skips doc2's declarations.
		assertEquals(2, content.split("<text:sequence-decls>").length);
	}

	/** A saved file starts with the stored mimetype and keeps the other entries. */
	@Test
	public void save() throws IOException
	{
		File file = save(open());
		ZipInputStream in = new ZipInputStream(new FileInputStream(file));
		ZipEntry first = in.getNextEntry();
		assertEquals("mimetype", first.getName());
		assertEquals(ZipEntry.STORED, first.getMethod());
		assertEquals("application/vnd.oasis.opendocument.text", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
		List<String> names = new ArrayList<String>();
		names.add(first.getName());
		for(ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry())
		{
			names.add(e.getName());
			if(e.getName().equals("META-INF/manifest.xml"))
			{
				// The manifest is written back byte for byte, as it was read.
				assertArrayEquals(resource(e.getName()), in.readAllBytes());
			}
		}
		in.close();
		assertEquals(Arrays.asList(ENTRIES), names);
	}

	/** A stream without content.xml is no document. */
	@Test(expected = IOException.class)
	public void openNoDocument() throws IOException
	{
		// These bytes contain no zip entry, so open finds no content.xml and throws.
		Document.open(new ByteArrayInputStream("kein Dokument".getBytes(StandardCharsets.US_ASCII)));
	}
}

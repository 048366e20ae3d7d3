/*
 * Turns an HTML template resource into a temporary report. save copies sorttable.js next to a temp
 * file, writes the template into that file with each "##keyword**" placeholder replaced, and saves
 * the registered charts as JPEGs in the same directory. show then opens the file, so save must run
 * first. Substitutions come from getKeywordSubstitution, which fills in BACKGROUND itself and asks
 * the user once for any other keyword.
 */
package de.bramezo.verein.ui.statistik;

import de.bramezo.gui.CustomMetalTheme;
import de.bramezo.log.Log;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.Plugin;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.trizia.ui.WorkbenchWindow;
import de.bramezo.util.DateTimeUtilities;
import de.bramezo.util.rcp.ColorUtilities;
import de.bramezo.util.rcp.RCPUtilities;
import de.bramezo.verein.Mitglied;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

public class BaseStatistik
{
	private static final Log LOG = Log.getLogger(BaseStatistik.class);

	protected String vorlage;
	
	protected File targetFile;
	private Map unknownKeywords = new HashMap();
	protected Map charts = new HashMap();

	public BaseStatistik(String vorlage)
	{
		this.vorlage = vorlage;
	}

	protected void save()	
			throws IOException
	{
		String vorlage1;
		targetFile = File.createTempFile("stat", ".html");
		targetFile.deleteOnExit();
		File js = new File(targetFile.getParentFile(), "sorttable.js");
		InputStream in = BaseStatistik.class.getResourceAsStream("/javascript/sorttable.js");
		OutputStream out = new FileOutputStream(js);
		RCPUtilities.copy(in, out);
		in.close();
		out.close();
		js.deleteOnExit();
		Plugin plugin = ExtensionManager.getPlugin("de.bramezo.verein.ui");
		in = plugin.getResource(vorlage).openStream();
		byte[] b = RCPUtilities.readAll(in);
		in.close();
		vorlage1 = new String(b);
		out = new FileOutputStream(targetFile);
		try
		{
		int pos;
		// Each pass writes the text before "##", cuts out the keyword up to the first "**" and
		// keeps the rest. For example, "a##TITLE**b" writes "a" and then TITLE's text, and "b" is
		// written after the loop. Each "##" must be followed by a "**", with no "**" before it.
		while((pos = vorlage1.indexOf("##")) >= 0)
		{
			out.write(vorlage1.substring(0, pos).getBytes());
			int end = vorlage1.indexOf("**");
			String keyword = vorlage1.substring(pos + 2, end);
			vorlage1 = vorlage1.substring(end + 2);
			try
			{
				String text = getKeywordSubstitution(keyword);
				out.write(text.getBytes("UTF-8"));
			}
			catch(Exception e)
			{
				LOG.error("", e);
			}
		}
		out.write(vorlage1.getBytes());
		}
		finally
		{
			out.close();
		}
		Iterator enumer = charts.keySet().iterator();
		while(enumer.hasNext())
		{
			JFreeChart chart = (JFreeChart) enumer.next();
			String name = (String) charts.get(chart);
			// Each chart is written at 1024x600 with quality 0.95, beside the report and under its
			// registered name.
			ChartUtilities.saveChartAsJPEG(new File(targetFile.getParentFile(), name), 0.95f, chart, 1024, 600);
		}
	}
	
	protected void show()
			throws IOException
	{
		Desktop.getDesktop().open(targetFile);
	}

	protected String getKeywordSubstitution(String keyword) 
			throws Exception
	{
		String string = null;
		if("BACKGROUND".equalsIgnoreCase(keyword))
		{
			string = ColorUtilities.toHex(CustomMetalTheme.getInstance().getControl());
		}
		else if(!unknownKeywords.containsKey(keyword))
		{
			WorkbenchWindow window = Workbench.getActiveWindow();
			string = JOptionPane.showInputDialog(window, "Bitte geben Sie den Text für '"+keyword+"' ein:", "Unbekanntes Schlüsselwort", JOptionPane.QUESTION_MESSAGE);
			// A cancel stores an empty string, so each instance asks only once per keyword.
			if(string == null)
				string = "";
			unknownKeywords.put(keyword, string);
		}
		else
		{
			string = (String) unknownKeywords.get(keyword);
		}
		return string != null ? string : "";
	}
	
	protected void addChart(JFreeChart chart, String name)
	{
		charts.put(chart, name);
	}

	protected int getAge(Mitglied m, Date today)
	{
		Date geb = m.getGeburtsdatum().getValue();
		// -1 marks a member without a birth date.
		if(geb == null)
			return -1;
		return DateTimeUtilities.getYearDifference(today, geb);
	}
}

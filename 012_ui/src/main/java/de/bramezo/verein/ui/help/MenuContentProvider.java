/*
 * Builds the HTML navigation box for help pages from the items that extensions declare at the
 * help-menu extension point. Each item's name, link and index become a HelpMenuItem, and the items
 * are sorted. Each item is then written as a linked div below a fixed title.
 */
package de.bramezo.verein.ui.help;

import de.bramezo.trizia.Element;
import de.bramezo.trizia.Extension;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.ExtensionPoint;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuContentProvider implements ContentProvider
{
	public static final String MENU_EXT_POINT = "de.bramezo.verein.ui.help.menu";

	@Override
	public InputStream getContent() throws UnsupportedEncodingException
	{
		ExtensionPoint ep = ExtensionManager.getExtensionPoint(MENU_EXT_POINT);
		List<Extension> extensions = ep.getExtensions();
		List<HelpMenuItem> items = new ArrayList<HelpMenuItem>();
		for(int i = 0; i < extensions.size(); i++)
		{
			Extension ext = extensions.get(i);
			// Only elements named item are read, so an extension without them adds nothing.
			List<Element> elements = ext.getXml().getChildsByName("item");
			for(int x = 0; x < elements.size(); x++)
			{
				HelpMenuItem hmi = new HelpMenuItem(elements.get(x).getAttribute("name"), elements.get(x).getAttribute("link"), elements.get(x).getAttribute("index"));
				items.add(hmi);
			}
		}
		// The order comes from HelpMenuItem's natural ordering.
		Collections.sort(items);
		String menu = "<div class=\"boxtitle\">Navigation</div>";
		for(int i = 0; i < items.size(); i++)
		{
			HelpMenuItem hmi = items.get(i);
			menu += "<div class=\"menuitem\"><a href="+hmi.getLink()+" class=\"menuitem\">"+hmi.getName()+"</a><br /></div>";
		}
		return new ByteArrayInputStream(menu.getBytes("UTF-8"));
	}

}

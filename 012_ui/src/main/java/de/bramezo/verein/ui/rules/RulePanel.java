/*
 * Base for panels that edit one Rule: it stores the rule, and accept, which does nothing here, is
 * where subclasses copy their inputs into it. Two helpers create child panels from the "rulepanel"
 * elements that extensions declare at EXT_POINT. One lets the user choose from their localized
 * names, the other matches a rule's runtime class.
 */
package de.bramezo.verein.ui.rules;

import de.bramezo.gui.PartitionedPanel;
import de.bramezo.log.Log;
import de.bramezo.trizia.Element;
import de.bramezo.trizia.Extension;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.util.Localizer;
import de.bramezo.verein.rules.Rule;
import de.bramezo.verein.ui.Localize;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public abstract class RulePanel extends PartitionedPanel
{
	private static final Log LOG = Log.getLogger(RulePanel.class);

    public static final String EXT_POINT = "de.bramezo.verein.ui.rules.RulePanel";

	private Rule rule;

	public RulePanel()
	{
		setIndentSize(5);
	}
	
	public void accept(){}

	public Rule getRule()
	{
		return rule;
	}

	public void setRule(Rule rule)
	{
		this.rule = rule;
	}

	protected RulePanel selectNewRulePanel()
	{
		RulePanel rpanel = null;
		List<Extension> extensions = ExtensionManager.getExtensionPoint(EXT_POINT).getExtensions();
		List<Element> nodes = new ArrayList<Element>();
		// Kept parallel to nodes so that each element's name is localized with its own plugin's
		// bundle.
		List<Extension> extens = new ArrayList<Extension>();
		for(Extension ext : extensions)
		{
			List<Element> tmp = ext.getXml().selectElements("rulepanel");
			for(int i = 0; i < tmp.size(); i++)
			{
				nodes.add(tmp.get(i));
				extens.add(ext);
			}
		}
		List<String> names = new ArrayList<String>();
		for(int i = 0; i < nodes.size(); i++)
		{
			Element node = nodes.get(i);
			Extension ext = extens.get(i);
			String name = node.getAttribute("name");
			Localizer loc = Localizer.getInstance("/localization/" + ext.getPlugin().getId());
			name = loc.getString(name, new String[0]);
			names.add(name);
		}
		String selection = (String) JOptionPane.showInputDialog(this, Localize.getString("selectRule.text"), Localize.getString("selectRule.title.text"), JOptionPane.QUESTION_MESSAGE, null, names.toArray(), null);
		if(selection != null)
		{
			// If two localized names are equal, indexOf returns the first, so the earlier element
			// is used.
			int index = names.indexOf(selection);
			Element node = nodes.get(index);
			String cname = node.getAttribute("class");
			try
			{
				Class<?> clazz = Class.forName(cname);
				rpanel = (RulePanel) clazz.newInstance();
			}
			catch(Exception e)
			{
				LOG.error("", e);
			}
		}
		return rpanel;
	}

	protected RulePanel selectRulePanel(Rule rule)
	{
		RulePanel rpanel = null;
		List<Extension> extensions = ExtensionManager.getExtensionPoint(EXT_POINT).getExtensions();
		List<Element> nodes = new ArrayList<Element>();
		for(Extension ext : extensions)
		{
			List<Element> tmp = ext.getXml().selectElements("rulepanel");
			nodes.addAll(tmp);
		}
		// Every element is checked, so with several matches the last one that can be created wins,
		// and with no match the result is null.
		for(Element node : nodes)
		{
			String cname = node.getAttribute("class");
			String ruleclass = node.getAttribute("ruleclass");
			// Only an exact class-name match counts; a subclass of the declared rule class does
			// not match.
			if(ruleclass.equals(rule.getClass().getName()))
			{
				try
				{
					Class<?> clazz = Class.forName(cname);
					rpanel = (RulePanel) clazz.newInstance();
				}
				catch(Exception e)
				{
					LOG.error("", e);
				}
			}
		}
		return rpanel;
	}
}

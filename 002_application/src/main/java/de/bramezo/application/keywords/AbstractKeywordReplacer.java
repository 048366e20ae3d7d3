/*
 * Builds the application's keyword replacer by instantiating every class registered under the
 * keyword-replacer extension point and stacking them into one replacer. It also formats dates so
 * that missing dates become empty strings.
 */
package de.bramezo.application.keywords;

import de.bramezo.trizia.Extension;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.ExtensionPoint;
import de.bramezo.validation.objects.VDate;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public abstract class AbstractKeywordReplacer implements KeywordReplacer
{
    public static KeywordReplacer getInstance() throws ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        StackKeywordReplacer keyrep = new StackKeywordReplacer();
        ExtensionPoint extPoint;
        extPoint = ExtensionManager.getExtensionPoint("de.bramezo.application.keywordreplacer");
        List<Extension> extensions = extPoint.getExtensions();
        for(int i = 0; i < extensions.size(); i++)
        {
            Extension ext = extensions.get(i);
            // Each extension's XML needs a replacer element whose class attribute names a class
            // with a public no-argument constructor. Otherwise reflection throws and getInstance
            // fails.
            Class clazz = Class.forName(ext.getXml().selectSingleElement("replacer").getAttribute("class"));
            KeywordReplacer kr = (KeywordReplacer) clazz.newInstance();
            // Extensions are added in the order they are listed, which fixes their lookup
            // priority.
            keyrep.krs.add(kr);
        }
        return keyrep;
    }
    
    public static String format(Date date)
    {
        if(date == null)
        {
            return "";
        }
        // Uses the default locale's default date style.
        final DateFormat df = DateFormat.getDateInstance();
        return df.format(date);
    }
    
    public static String format(VDate date)
    {
        if(date.isNull())
        {
            return "";
        }
        final DateFormat df = DateFormat.getDateInstance();
        return df.format((Date) date.getValue());
    }
}

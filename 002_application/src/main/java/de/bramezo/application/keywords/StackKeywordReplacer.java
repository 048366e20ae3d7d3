/*
 * Chains replacers in list order and returns the first non-null replacement; getInstance fills the
 * list.
 */
package de.bramezo.application.keywords;

import java.util.ArrayList;
import java.util.List;

class StackKeywordReplacer implements KeywordReplacer
{
    List<KeywordReplacer> krs = new ArrayList<KeywordReplacer>();

    @Override
    public String replace(String key, Object object)
    {
        String value = null;
        for(int i = 0; i < krs.size(); i++)
        {
            KeywordReplacer kr = krs.get(i);
            value = kr.replace( key, object);
            // Earlier replacers win. If none answers, or the list is empty, null is returned.
            if(value != null)
            {
                break;
            }
        }
        return value;
    }
}

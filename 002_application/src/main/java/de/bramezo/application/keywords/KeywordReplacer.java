/*
 * Resolves a keyword against an object to text; null means no match.
 */
package de.bramezo.application.keywords;

public interface KeywordReplacer
{
    String replace(String key, Object object);
}

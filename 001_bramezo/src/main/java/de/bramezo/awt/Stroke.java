/*
 * Marker type for the stroke object Graphics2D stores and returns.
 */
package de.bramezo.awt;

public interface Stroke
{
}

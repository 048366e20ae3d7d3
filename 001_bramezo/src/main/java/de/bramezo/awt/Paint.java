/*
 * Marker type for the paint object Graphics2D stores and returns.
 */
package de.bramezo.awt;

public interface Paint
{
}

/*
 * Holds the bounds of one running progress for ConsoleProgress.
 */
package de.bramezo.application;

class CProgress
{
    int min;
    int max;
}

/*
 * Supplies the antialias hint key and value that Graphics2D compares by identity.
 */
package de.bramezo.awt;

public class RenderingHints
{
    static class Key 
    {

        private int id;

        protected Key(int id)
        {
            this.id = id;
        }
    }
    
    public static final Key KEY_ANTIALIASING = new Key(1);
    public static final Boolean VALUE_ANTIALIAS_ON = Boolean.TRUE;
    
}

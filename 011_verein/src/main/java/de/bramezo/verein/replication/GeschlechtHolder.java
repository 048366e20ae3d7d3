/*
 * Minimal holder with one VGeschlecht field set to MAENNLICH, used as sample input by
 * NamedObjectConverter's main method.
 */
package de.bramezo.verein.replication;

import de.bramezo.verein.objects.Geschlecht;
import de.bramezo.verein.objects.VGeschlecht;

class GeschlechtHolder
{
    VGeschlecht geschlecht;
    
    GeschlechtHolder()
    {
        geschlecht = new VGeschlecht();
        geschlecht.setValue(Geschlecht.MAENNLICH);
        geschlecht.apply(false);
    }
}

/*
 * Named payment method with two shared constants, BAR (1) and LASTSCHRIFT (2), which
 * MinLengthWithLastschrift compares with equals. getAll asks AbstractNamedObject for the instances
 * of this class. Names are resolved through the overridden getString.
 */
package de.bramezo.verein.banking;

import de.bramezo.util.AbstractNamedObject;
import de.bramezo.util.Localizer;

import java.util.List;

public class Zahlweise extends AbstractNamedObject
{
  private static final long serialVersionUID = 3378206508804646485L;
  public static final Zahlweise BAR = new Zahlweise(1, "BAR");
  public static final Zahlweise LASTSCHRIFT = new Zahlweise(2, "LASTSCHRIFT");
  
  /**
   * The constructor is public, so instances beyond the two constants can be created.
   */
  public Zahlweise(int i, String nameKey)
  {
    super(i, nameKey);
  }
  
  public static List<Zahlweise> getAll()
  {
  	return AbstractNamedObject.getAll(Zahlweise.class);
  }
  
  @Override
  protected String getString(String key)
  {
  	// Display names are looked up by nameKey in the de.bramezo.verein localization, with no
  	// arguments.
  	Localizer localizer = Localizer.getInstance("/localization/de.bramezo.verein");
  	return localizer.getString(key, new String[0]);
  }
}

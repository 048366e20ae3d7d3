package de.bramezo.verein.ui.mitglied;

import de.bramezo.verein.Mitglied;

import java.util.Comparator;

public class MitgliedComparator implements Comparator<Mitglied>
{

	/**
	 * Vergleicht zwei Mitglieder absteigend nach ihrem Namen
	 * 
	 * @param m1 Das Mitglied welches verglichen wird
	 * @param m2 Das Mitglied mit welchem verglichen wird
	 * @return Plus wenn m1.name < m2.name, 0 wenn m1.name == m2.name, minus wenn m1.name > m2.name
	 */
	@Override
	public int compare(Mitglied m1, Mitglied m2)
	{
		String s1 = m1.getName();
		String s2 = m2.getName();
		return s2.compareTo(s1);
	}

}

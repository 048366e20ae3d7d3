/*
 * Table model that shows a VList of inspections as five read-only columns: date, type name, result
 * name, cost and comment. add and remove change the wrapped list and fire the matching row event,
 * so a table built on the model follows each change at the right index.
 */
package de.bramezo.verein.ui.geraet;

import de.bramezo.validation.objects.VList;
import de.bramezo.verein.geraet.Pruefung;
import de.bramezo.verein.geraet.PruefungsResultat;
import de.bramezo.verein.geraet.PruefungsTyp;
import de.bramezo.verein.ui.Localize;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

class PruefungsTableModel extends AbstractTableModel
{
  /**
   * The list passed in by the caller, kept without copying, so add and remove write straight
   * through to it.
   */
  VList<Pruefung> pruefungen;

  public PruefungsTableModel(VList<Pruefung> pruefungen)
  {
    this.pruefungen = pruefungen;
  }

  public void remove(int row)
  {
    pruefungen.remove(row);
    // The event is fired after the list change, so the table reads the new row count.
    fireTableRowsDeleted(row, row);
  }

  public Pruefung get(int row)
  {
    return pruefungen.get(row);
  }

  public void add(Pruefung pr)
  {
    // The index is read before adding, so it is the new row's position. For example, a list of 3
    // rows gives index 3.
    int index = pruefungen.size();
    pruefungen.add(pr);
    fireTableRowsInserted(index, index);
  }

  public int getRowCount()
  {
    return pruefungen.size();
  }

  public int getColumnCount()
  {
    return 5;
  }

  /**
   * The table uses these classes to pick date and number renderers; any column outside 0 to 4
   * yields null.
   */
  public Class<?> getColumnClass(int column)
  {
    Class<?> type = null;
    switch (column)
    {
      case 0:
        type = Date.class;
        break;
      case 1:
        type = String.class;
        break;
      case 2:
        type = String.class;
        break;
      case 3:
        type = Double.class;
        break;
      case 4:
        type = String.class;
        break;
    }
    return type;
  }

  public String getColumnName(int column)
  {
    String name = null;
    switch (column)
    {
      case 0:
        name = Localize.getString("pruefung.datum.text");
        break;
      case 1:
        name = Localize.getString("pruefung.name.text");
        break;
      case 2:
        name = Localize.getString("pruefung.ergebnis.text");
        break;
      case 3:
        name = Localize.getString("pruefung.kosten.text");
        break;
      case 4:
        name = Localize.getString("kommentar.text");
        break;
    }
    return name;
  }

  public Object getValueAt(int rowIndex, int columnIndex)
  {
    Object value = null;
    Pruefung pruefung = pruefungen.get(rowIndex);
    switch (columnIndex)
    {
      case 0:
        value = pruefung.getTermin().getValue();
        break;
      case 1:
        // Type and result cells stay empty when no value is set, so their name is only read when
        // one is present.
        if (pruefung.getPruefungsTyp().isNotNull())
          value = pruefung.getPruefungsTyp().getValue().getName().getValue();
        break;
      case 2:
        if (pruefung.getResultat().isNotNull())
          value = pruefung.getResultat().getValue().getName();
        break;
      case 3:
        value = pruefung.getKosten().getValue();
        break;
      case 4:
        value = pruefung.getKommentar().getValue();
        break;
    }
    return value;
  }
}

/*
 * Table model over a VList of inspection types with three columns: name, interval and description.
 * It works on the list field inherited from VListTableModel. add and remove by object fire row
 * events at the affected index, so the table stays in step with the list.
 */
package de.bramezo.verein.ui.geraet;

import de.bramezo.validation.objects.VList;
import de.bramezo.validation.ui.VListTableModel;
import de.bramezo.verein.geraet.PruefungsTyp;
import de.bramezo.verein.ui.Localize;

class PruefungsTypTableModel extends VListTableModel<PruefungsTyp>
{
  public PruefungsTypTableModel(VList<PruefungsTyp> list)
  {
    super(list);
  }

  @Override
  public void add(PruefungsTyp pt)
  {
    // The index is taken before adding, so it equals the new row's position.
    int index = list.size();
    list.add(pt);
    fireTableRowsInserted(index, index);
  }

  public void remove(PruefungsTyp pt)
  {
    // The index is looked up in the list's underlying value, so the first equal entry is the one
    // removed.
    int index = list.getValue().indexOf(pt);
    list.remove(index);
    fireTableRowsDeleted(index, index);
  }

  @Override
  public PruefungsTyp get(int row)
  {
    return list.get(row);
  }

  @Override
  public String getColumnName(int column)
  {
    // A column outside 0 to 2 gets an empty name.
    String name = "";
    switch (column)
    {
      case 0:
        name = Localize.getString("name.text");
        break;
      case 1:
        name = Localize.getString("interval.text");
        break;
      case 2:
        name = Localize.getString("beschreibung.text");
        break;
    }
    return name;
  }

  @Override
  public int getColumnCount()
  {
    return 3;
  }

  @Override
  public Object getValueAt(int row, int col)
  {
    Object ret = null;
    PruefungsTyp pt = list.get(row);
    switch (col)
    {
      case 0:
        ret = pt.getName().getValue();
        break;
      case 1:
        ret = pt.getInterval().getValue();
        break;
      case 2:
        ret = pt.getBeschreibung().getValue();
        break;
    }
    return ret;
  }
}

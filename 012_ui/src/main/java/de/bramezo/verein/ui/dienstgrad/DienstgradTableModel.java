/*
 * Table model over a VList of DienstgradVerleihung with two columns: the Dienstgrad name as text
 * and the award date as a Date. The Date class lets the table's row sorter order the second column
 * by date. Rows are read from the inherited list field.
 */
package de.bramezo.verein.ui.dienstgrad;

import de.bramezo.validation.objects.VList;
import de.bramezo.validation.ui.VListTableModel;
import de.bramezo.verein.dienstgrad.DienstgradVerleihung;
import de.bramezo.verein.ui.Localize;

import java.util.Date;

class DienstgradTableModel extends VListTableModel<DienstgradVerleihung>
{
    public DienstgradTableModel(VList<DienstgradVerleihung> teilnahmen)
    {
        super(teilnahmen);
    }

    @Override
    public int getColumnCount()
    {
        return 2;
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
        // Column indices other than 0 and 1 give null here, in getColumnName and in getValueAt.
        Class<?> type = null;
        switch(column)
        {
            case 0:
                type = String.class;
                break;
            case 1:
                type = Date.class;
                break;
        }
        return type;
    }

    @Override
    public String getColumnName(int column)
    {
        String name = null;
        switch(column)
        {
            case 0:
                name = Localize.getString("dienstgrad.name.text");
                break;
            case 1:
                name = Localize.getString("dienstgrad.datum.text");
                break;
        }
        return name;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Object value = null;
        DienstgradVerleihung verleihung = list.get(rowIndex);
        switch(columnIndex)
        {
            case 0:
                // Needs an award with a Dienstgrad set; the add path on DienstgradPage sets one
                // before the award reaches the list.
                value = verleihung.getDienstgrad().getName().getValue();
                break;
            case 1:
                value = verleihung.getDatum().getValue();
                break;
        }
        return value;
    }
}

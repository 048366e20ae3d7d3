/*
 * Presents a member's course participations as four table columns: course name, date, passed flag
 * and grade. Each row reads directly from the participation at that index of the wrapped list, so
 * changes show once the model fires an update.
 */
package de.bramezo.verein.ui.lehrgang;

import de.bramezo.validation.objects.VList;
import de.bramezo.validation.ui.VListTableModel;
import de.bramezo.verein.lehrgang.LehrgangsTeilnahme;
import de.bramezo.verein.ui.Localize;

import java.util.Date;

class LehrgangsTableModel extends VListTableModel<LehrgangsTeilnahme>
{

   public LehrgangsTableModel(VList<LehrgangsTeilnahme> teilnahmen)
   {
      super(teilnahmen);
   }

   @Override
   public int getColumnCount()
   {
      return 4;
   }

   @Override
   public Class<?> getColumnClass(int column)
   {
      // The column classes let JTable pick fitting renderers and sorting, such as a checkbox for
      // the Boolean column; an index outside 0 to 3 yields null.
      Class<?> type = null;
      switch (column)
      {
         case 0:
            type = String.class;
            break;
         case 1:
            type = Date.class;
            break;
         case 2:
            type = Boolean.class;
            break;
         case 3:
            type = Double.class;
            break;
      }
      return type;
   }

   @Override
   public String getColumnName(int column)
   {
      String name = null;
      switch (column)
      {
         case 0:
            name = Localize.getString("lehrgang.name.text");
            break;
         case 1:
            name = Localize.getString("lehrgang.datum.text");
            break;
         case 2:
            name = Localize.getString("lehrgang.bestanden.text");
            break;
         case 3:
            name = Localize.getString("lehrgang.note.text");
            break;
      }
      return name;
   }

   @Override
   public Object getValueAt(int rowIndex, int columnIndex)
   {
      Object value = null;
      // list is the wrapped participation list; column 0 follows the course reference to its name.
      LehrgangsTeilnahme lt = list.get(rowIndex);
      switch (columnIndex)
      {
         case 0:
            value = lt.getLehrgang().getName().getValue();
            break;
         case 1:
            value = lt.getDatum().getValue();
            break;
         case 2:
            value = lt.getBestanden().getValue();
            break;
         case 3:
            value = lt.getNote().getValue();
            break;
      }
      return value;
   }

}

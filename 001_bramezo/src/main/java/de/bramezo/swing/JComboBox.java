/*
 * Drop-down selector backed by an Android Spinner whose adapter reads the items list. addNotify
 * must run before addItem or any selection call, because it creates both the list and the Spinner.
 * Selecting an item, or losing the selection, fires an ActionEvent with a null command to every
 * registered listener.
 */
package de.bramezo.swing;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import de.bramezo.awt.Dimension;
import de.bramezo.awt.Font;
import de.bramezo.awt.Toolkit;
import de.bramezo.awt.event.ActionEvent;
import de.bramezo.awt.event.ActionListener;

import java.util.ArrayList;
import java.util.List;

public class JComboBox extends JComponent
{
    private List<Object>           items;

    private List<ActionListener> actionListeners;

    public void addActionListener(ActionListener l)
    {
        // The list is created on the first registration; null listeners are ignored, and a
        // listener equal to one already present is not added again.
        if (actionListeners == null)
        {
            actionListeners = new ArrayList<ActionListener>();
        }
        if (l != null)
        {
            if (!actionListeners.contains(l))
            {
                actionListeners.add(l);
            }
        }
    }

    @Override
    public Dimension getPreferredSize()
    {
        View view = getPeer();
        // Passes the current width and height to measure as its two spec arguments and reports the
        // size the Spinner then measures.
        view.measure(getWidth(), getHeight());
        Dimension dim = new Dimension(view.getMeasuredWidth(), view.getMeasuredHeight());
        return dim;
    }

    public void addItem(Object object) {
        items.add(object);
        Spinner bt = (Spinner) getPeer();
        // A new adapter over the shared items list is installed after every addition so the
        // Spinner sees the new count.
        bt.setAdapter(new MySpinnerAdapter());
    }

    public void setSelectedItem(Object item)
    {
        Spinner bt = (Spinner) getPeer();
        SpinnerAdapter adapter = bt.getAdapter();
        // Scans from the last index downward and stops at the first equal item, so with duplicates
        // the highest matching index is selected; no match leaves the selection unchanged.
        for(int i = adapter.getCount() -1; i >= 0; i--)
        {
            if(adapter.getItem(i).equals(item))
            {
                bt.setSelection(i);
                break;
            }
        }
    }

    public Object getSelectedItem()
    {
        Spinner bt = (Spinner) getPeer();
        return bt.getSelectedItem();
    }

    public void setSelectedIndex(int index) {
        Spinner bt = (Spinner) getPeer();
        bt.setSelection(index);
    }

    public int getSelectedIndex()
    {
        Spinner bt = (Spinner) getPeer();
        // Spinner returns AdapterView.INVALID_POSITION, which is -1, when nothing is selected.
        return bt.getSelectedItemPosition();
    }

    @Override
    public void addNotify()
    {
        // This list is the backing store the adapter reads, so addItem depends on this method
        // having run.
        items = new ArrayList<Object>();
        Spinner bt = new MySpinner(Toolkit.getDefaultToolkit().getActivity());
        bt.setAdapter(new MySpinnerAdapter());
        setPeer(bt);
    }

    @Override
    public void doLayout()
    {

    }

    class MySpinner extends Spinner
    {

        public MySpinner(Context context)
        {
            super(context);
            setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // Selection and loss of selection fire the same event, so a listener cannot
                    // tell them apart from the event alone.
                    fireActionEvent();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                    fireActionEvent();
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh)
        {
            setMeasuredDimension(w, h);
            super.onSizeChanged(w, h, oldw, oldh);
        }

    }

    private void fireActionEvent()
    {
        Log.d("ACTION", "ACTION");
        ActionEvent evt = new ActionEvent(this, null);
        // The null check in the loop condition makes this a no-op when no listener was ever added.
        for (int i = 0; actionListeners != null && i < actionListeners.size(); i++)
        {
            ActionListener l = actionListeners.get(i);
            l.actionPerformed(evt);
        }
    }
    
    class MySpinnerAdapter extends BaseAdapter {

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Items are only ever appended, so a position keeps naming the same item and can serve
            // as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Builds a fresh layout and TextView for every row without reusing convertView; the
            // text is the item's string form, so a null item shows as "null".
            LinearLayout layout = new LinearLayout(Toolkit.getDefaultToolkit().getActivity());
            TextView tv = new TextView(Toolkit.getDefaultToolkit().getActivity());
            layout.addView(tv);
            Font font = UIManager.getFont("defaultFont");
            tv.setTextSize(font.getSize2D());
            tv.setText(""+getItem(position));
            tv.setTextColor(Color.BLACK);
            return layout;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer)
        {
            super.registerDataSetObserver(observer);
        }
    }

}

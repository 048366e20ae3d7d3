/*
 * Single-line text field backed by an EditText peer. Its text lives only in the peer: getText
 * reads it there, and setText does nothing while no peer exists. When the editor reports any
 * action, the inner view builds an ActionEvent with an empty command and passes it to every
 * registered listener in the order they were added. Canvas draw callbacks go to the component's
 * paint methods, as in the other peers.
 */
package de.bramezo.swing;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import de.bramezo.awt.ComponentPeer;
import de.bramezo.awt.Font;
import de.bramezo.awt.Graphics;
import de.bramezo.awt.Graphics2D;
import de.bramezo.awt.Toolkit;
import de.bramezo.awt.event.ActionEvent;
import de.bramezo.awt.event.ActionListener;

import java.util.ArrayList;
import java.util.List;

public class JTextField extends JTextComponent implements SwingConstants
{
	/**
	 * Listeners are called in the order added; a listener added twice is called twice.
	 */
	private List<ActionListener> listeners = new ArrayList<>(0);
	
	public JTextField()
	{
		super();
	}

	public JTextField(int widthCharacters)
	{
		// Width is the character count times the font size, so 20 columns at size 14 gives 280.
		// This needs a peer and a font when the constructor runs.
		TextView tv = (TextView) getPeer();
		tv.setWidth((int)(widthCharacters * getFont().getSize2D()));
	}

	public JTextField(String string)
	{
		setText(string);
	}

	@Override
	public void addNotify()
	{
		EditText tv = new MyEditText(Toolkit.getDefaultToolkit().getActivity());
		tv.setGravity(Gravity.CENTER_VERTICAL);
		setPeer(tv);
	}

	public void setFont(Font font)
	{
		super.setFont(font);
		TextView tv = (TextView) getPeer();
		tv.setTypeface(font.getTypeface());
		tv.setTextSize(font.getSize2D());
	}

	public String getText()
	{
		TextView tv = (TextView) getPeer();
		// Reads straight from the peer; there is no cached copy.
		return tv.getText().toString();
	}

	public void setText(String text)
	{
		// Without a peer, the given text is not kept anywhere.
		if (getPeer() != null)
		{
			TextView tv = (TextView) getPeer();
			tv.setText(text);
			tv.invalidate();
		}
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
	}

	class MyEditText extends EditText implements ComponentPeer, TextView.OnEditorActionListener
	{
		public MyEditText(Context context)
		{
			super(context);
			// A single-line field reports an editor action instead of inserting a newline.
			setSingleLine();
			setOnEditorActionListener(this);
		}

		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			setMeasuredDimension(w, h);
			super.onSizeChanged(w, h, oldw, oldh);
		}

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
	        // Fires for every action id and key event. Returning true marks the action as handled.
	        ActionEvent evt = new ActionEvent(JTextField.this, "");
	        fireActionPerformed(evt);
	        return true;
		}

		@Override
		public void draw(Canvas canvas)
		{
			JTextField.this.paint(new Graphics2D(canvas));
		}

		public void draw(Graphics g)
		{
			super.draw(g.getCanvas());
		}

		@Override
		protected void dispatchDraw(Canvas canvas)
		{
			JTextField.this.paintChildren(new Graphics2D(canvas));
		}

		@Override
		public void dispatchDraw(Graphics g)
		{
			super.dispatchDraw(g.getCanvas());
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			JTextField.this.paintComponent(new Graphics2D(canvas));
		}

		@Override
		public void onDraw(Graphics g)
		{
			super.onDraw(g.getCanvas());
		}

	}

	public void addActionListener(ActionListener l)
	{
		listeners.add(l);
	}

    protected void fireActionPerformed(ActionEvent evt)
    {
        // The size is read again on each pass, so a listener added during dispatch is also called.
        for (int i = 0; i < listeners.size(); i++)
        {
            ActionListener lis = listeners.get(i);
            lis.actionPerformed(evt);
        }
    }
}

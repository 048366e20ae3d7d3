package de.bramezo.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Simple modal dialog to query a simple String.
 */
public class InputDialog extends Dialog implements ActionListener
{
   /**The ok Button.*/
   private Button m_ok;
   /**The cancel Button.*/
   private Button m_cancel;
   /**The TextField for the input.*/
   private TextField m_input;
   /**The result. true=ok. false=cancel*/
   private boolean m_result = false;

   /**
    * Constructor for creating the modal Dialog.
    * @param parent The parent Frame to show this dialog.
    * @param title The Title of the dialog.
    * @param message A Message to the user.
    * @param okText The text to be shown for the ok Button, typically "OK".
    * @param cancelText The text to be shown for the cancel Button, typically "Cancel".
    */
   private InputDialog(Frame parent, String title, String message, String okText, String cancelText)
   {
      // The dialog is modal, so show() at the end of this constructor returns only after the
      // dialog is closed.
      super(parent, title, true);
      setLayout(new BorderLayout(5, 5));
      Panel buttons = new Panel();
      m_ok = new Button(okText);
      m_cancel = new Button(cancelText);
      m_input = new TextField(15);
      m_ok.addActionListener(this);
      m_cancel.addActionListener(this);
      buttons.add(m_ok);
      buttons.add(m_cancel);
      add("South", buttons);
      add("North", new Label(message));
      add("Center", m_input);
      pack();
      AWTUtilities.setLocationRelativeTo(this, parent);
      addWindowListener(CloseWindowAdapter.getInstance());
      show();
   }
   
   /**
    * Creates the InputDialog with all parameters.
    * @param parent The parent Frame to show this dialog.
    * @param title The Title of the dialog.
    * @param message A Message to the user.
    * @param okText The text to be shown for the ok Button, typically "OK".
    * @param cancelText The text to be shown for the cancel Button, typically "Cancel".
    * @return null, if the user selects cancel, otherwise the result if Ok is pressed.
    */
   public static String showInputDialog(Frame parent, String title, String message, String okText, String cancelText)
   {
      // By the time the constructor returns, the user has already answered.
      InputDialog dlg = new InputDialog(parent, title, message, okText, cancelText);
      String input = null;
      // Only the OK button sets m_result, so closing the window or pressing Cancel returns null.
      if(dlg.m_result)
      {
         // The field keeps its text after dispose(), so it can still be read here.
         input = dlg.m_input.getText();
      }
      return input;
   }

   
   /*
    * (non-Javadoc)
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
   @Override
   public void actionPerformed(ActionEvent event)
   {
      Object o = event.getSource();
      // Events are matched by their source button. Any other source is ignored.
      if(m_ok == o)
      {
         m_result = true;
         dispose();
      }
      else if(m_cancel == o)
      {
         dispose();
      }
   }
   
   /*
    * For testing.
    */
   public static void main(String[] args)
   {
      String string = showInputDialog(new Frame(), "TEST Titel", "Geben Sie Ihren Namen ein", "OK", "Cancel");
      System.out.println("RESULT= "+string);
      System.exit(0);
   }
}

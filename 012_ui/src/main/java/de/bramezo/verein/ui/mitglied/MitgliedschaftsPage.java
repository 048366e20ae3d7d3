/*
 * Editor page that shows and edits a Mitglied's membership data as one four-column form, split
 * into sections: membership dates and functions, status, group and numbers, another club, and
 * driving-licence classes. The constructor builds every widget once through createViews, and
 * setData later binds each widget to the matching validateable value of the member it is given.
 * The combo boxes for status, group and both functions are filled from the database inside one
 * transaction while the form is built. A context-menu action on the member-number field reads all
 * numbers in use, writes the smallest free positive one into the current member and marks the page
 * dirty.
 */
package de.bramezo.verein.ui.mitglied;

import de.bramezo.gui.PartitionedPanel;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.AbstractEditorPage;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.uiapplication.ValidationComponentCreator;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ui.VComboBox;
import de.bramezo.validation.ui.VDateField;
import de.bramezo.validation.ui.VIntegerField;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.objects.Funktion;
import de.bramezo.verein.objects.Gruppe;
import de.bramezo.verein.objects.Status;
import de.bramezo.verein.ui.Localize;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

@SuppressWarnings("serial")
public class MitgliedschaftsPage extends AbstractEditorPage<Mitglied>
{
    private final static Log LOG = Log.getLogger(MitgliedschaftsPage.class);
    
    private VDateField austritt;
    private VDateField eintritt;
    private VComboBox<Status> status;
    private VComboBox<Gruppe> gruppe;
    private VTextField mitgliedsnummer;
    private VTextField geraetenummer;
    /**
     * Plain button rather than a validation widget, so setData never rebinds it; its listener
     * reads the current member only when it is clicked.
     */
    private JButton kleiderkammer;
    private VDateField uebernahme;
    private VComboBox<Funktion> funktion1;
    private VComboBox<Funktion> funktion2;
    private VDateField letzteWahlFunktion1;
    private VDateField letzteWahlFunktion2;
    private VDateField klasseC;
    private VDateField klasseC1;
    private VDateField klasseBE;
    private VDateField klasseB;
    private VDateField klasseCE;
    private VDateField klasseFeuerwehr;
    private VDateField fuehrerscheinAblauf;
    private VTextField fuehrerscheinNummer;
    private VTextField fuehrerscheinBehoerde;
    private VDateField eintrittHeimatVerein;
    private VDateField austrittHeimatVerein;
    private VIntegerField anrechenbareMonate;
    private VTextField nameHeimatVerein;

    /**
     * createViews must run here, because setData dereferences every widget field and each one is
     * null until createViews has assigned it.
     */
    public MitgliedschaftsPage()
    {
        setTitle(Localize.getString("MitgliedschaftsPage.title.text"));
        createViews();
    }

    /**
     * super.setData runs first so that getData returns the new member, both here and later in the
     * equipment button and the number action. data must not be null, since its getters are called
     * directly.
     */
    public void setData(Mitglied data)
    {
        super.setData(data);
        eintritt.setValidateableObject(data.getEintrittsdatum());
        austritt.setValidateableObject(data.getAustrittsdatum());
        status.setValidateableObject(data.getStatus());
        gruppe.setValidateableObject(data.getGruppe());
        mitgliedsnummer.setValidateableObject(data.getMitgliedsnummer());
        geraetenummer.setValidateableObject(data.getGeraetenummer());
        uebernahme.setValidateableObject(data.getUebernahme());
        funktion1.setValidateableObject(data.getFunktion1());
        funktion2.setValidateableObject(data.getFunktion2());
        letzteWahlFunktion1.setValidateableObject(data.getLetzteWahlFunktion1());
        letzteWahlFunktion2.setValidateableObject(data.getLetzteWahlFunktion2());
        klasseB.setValidateableObject(data.getKlasseB());
        klasseBE.setValidateableObject(data.getKlasseBE());
        klasseC.setValidateableObject(data.getKlasseC());
        klasseCE.setValidateableObject(data.getKlasseCE());
        klasseFeuerwehr.setValidateableObject(data.getKlasseFeuerwehr());
        klasseC1.setValidateableObject(data.getKlasseC1());
        
        fuehrerscheinAblauf.setValidateableObject(data.getFuehrerscheinAblauf());
        fuehrerscheinBehoerde.setValidateableObject(data.getFuehrerscheinBehoerde());
        fuehrerscheinNummer.setValidateableObject(data.getFuehrerscheinNummer());
        nameHeimatVerein.setValidateableObject(data.getNameHeimatVerein());
        eintrittHeimatVerein.setValidateableObject(data.getEintrittHeimatVerein());
        austrittHeimatVerein.setValidateableObject(data.getAustrittHeimatVerein());
        anrechenbareMonate.setValidateableObject(data.getAnrechenbareMonate());
    }

    /**
     * Fills the page by adding label and widget pairs in order, so each widget lands in the cell
     * after its label. removeAll clears any earlier content first, so a repeated call would not
     * duplicate rows. It returns the panel it added to the north.
     */
    private PartitionedPanel createViews()
    {
        ValidationComponentCreator cc = new ValidationComponentCreator(this);
        setLayout(new BorderLayout());
        removeAll();
        PartitionedPanel ppanel = new PartitionedPanel(4);
        add(ppanel, BorderLayout.NORTH);
        ppanel.addSeparator(Localize.getString("mitgliedschaft.text"));

        JLabel label = new JLabel(Localize.getString("eintritt.text"));
        ppanel.add(label);
        eintritt = cc.createVDateField();
        ppanel.add(eintritt);
        label = new JLabel(Localize.getString("austritt.text"));
        ppanel.add(label);
        austritt = cc.createVDateField();
        ppanel.add(austritt);

        label = new JLabel(Localize.getString("uebernahme.text"));
        ppanel.add(label);
        uebernahme = cc.createVDateField();
        ppanel.add(uebernahme);
        uebernahme.setToolTipText(Localize.getString("uebernahme.tooltip"));
        
        ppanel.breakRow();

        label = new JLabel(Localize.getString("funktion1.text"));
        ppanel.add(label);
        funktion1 = cc.createVComboBox();
        funktion1.setRenderer(new FunktionRenderer());
        ppanel.add(funktion1);
        label = new JLabel(Localize.getString("letzteWahl.text"));
        ppanel.add(label);
        letzteWahlFunktion1 = cc.createVDateField();
        ppanel.add(letzteWahlFunktion1);
        
        label = new JLabel(Localize.getString("funktion2.text"));
        ppanel.add(label);
        funktion2 = cc.createVComboBox();
        funktion2.setRenderer(new FunktionRenderer());
        ppanel.add(funktion2);
        label = new JLabel(Localize.getString("letzteWahl.text"));
        ppanel.add(label);
        letzteWahlFunktion2 = cc.createVDateField();
        ppanel.add(letzteWahlFunktion2);
        

        label = new JLabel(Localize.getString("status.text"));
        ppanel.add(label);
        status = cc.createVComboBox();
        status.setRenderer(new StatusRenderer());
        ppanel.add(status);

        label = new JLabel(Localize.getString("gruppe.text"));
        ppanel.add(label);
        gruppe = cc.createVComboBox();
        gruppe.setRenderer(new GruppenRenderer());
        // The four combo boxes are filled in a single transaction. If one fill throws, the boxes
        // not yet reached stay empty, the error is logged and the transaction is rolled back, but
        // the page is still built.
        EntityManager em = EntityManager.getDefaultEntityManager();
        try
        {
            em.startTransaction();
            ValidationComponentCreator.fillComboBox(status, Status.class);
            ValidationComponentCreator.fillComboBox(gruppe, Gruppe.class);
            ValidationComponentCreator.fillComboBox(funktion1, Funktion.class);
            ValidationComponentCreator.fillComboBox(funktion2, Funktion.class);
            em.closeTransaction();
        }
        catch(PersistenceException e)
        {
            LOG.error("Unable to load content", e);
            try
            {
                em.rollbackTransaction();
            }
            catch(PersistenceException e1)
            {
                // A failed rollback is only logged; construction goes on with whatever content was
                // loaded.
                LOG.fatal("Unable to load content", e1);
            }
        }
        // The group box is added only after the transaction, but nothing else has been added since
        // its label, so it still sits directly after that label.
        ppanel.add(gruppe);

        label = new JLabel(Localize.getString("mitgliedsnummer.text"));
        ppanel.add(label);
        mitgliedsnummer = cc.createVTextField(15);
        ppanel.add(mitgliedsnummer);
        // The search action goes in at menu index 0; it writes to the member bound at click time,
        // not to this widget directly.
        mitgliedsnummer.addContextMenuAction(new FindMitgliedsnummerAction(), 0);

        label = new JLabel(Localize.getString("geraetenummer.text"));
        ppanel.add(label);
        geraetenummer = cc.createVTextField(15);
        // The icon is looked up on the classpath. If the resource is absent, getResource yields
        // null and the ImageIcon constructor throws, so the page cannot be created.
        kleiderkammer = new JButton(new ImageIcon(getClass().getResource("/icons/kammer_s.png")));
        kleiderkammer.setBorder(null);
        kleiderkammer.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The dialog gets the member from getData at click time, so after a later setData
                // it shows the newly bound member.
                Window window = Workbench.getActiveWindow();
                AusruestungsDialog dlg = new AusruestungsDialog(window);
                dlg.setMitglied(getData());
                dlg.pack();
                dlg.show();
            }
        });
        // Text field and button share one box so that together they fill the single widget cell
        // next to their label.
        Box box = Box.createHorizontalBox();
        box.add(geraetenummer);
        box.add(kleiderkammer);
        ppanel.add(box);
        
        ppanel.addSeparator(Localize.getString("sonstigeMitgliedschaft.text"));
        label = new JLabel(Localize.getString("nameHeimatVerein.text"));
        ppanel.add(label);
        nameHeimatVerein = cc.createVTextField(15);
        nameHeimatVerein.setToolTipText(Localize.getString("nameHeimatVerein.tooltip"));
        ppanel.add(nameHeimatVerein);
        label = new JLabel(Localize.getString("anrechenbareMonate.text"));
        ppanel.add(label);
        anrechenbareMonate = cc.createVIntegerField(5);
        anrechenbareMonate.setToolTipText(Localize.getString("anrechenbareMonate.tooltip"));
        ppanel.add(anrechenbareMonate);
        label = new JLabel(Localize.getString("eintritt.text"));
        ppanel.add(label);
        eintrittHeimatVerein = cc.createVDateField();
        ppanel.add(eintrittHeimatVerein);
        label = new JLabel(Localize.getString("austritt.text"));
        ppanel.add(label);
        austrittHeimatVerein = cc.createVDateField();
        ppanel.add(austrittHeimatVerein);
        
        
        // Six licence-class dates fill the first rows; breakRow then makes authority, number and
        // expiry start on a new row.
        ppanel.addSeparator(Localize.getString("fuehrerschein.text"));
        label = new JLabel(Localize.getString("klasseB.text"));
        ppanel.add(label);
        klasseB = cc.createVDateField();
        ppanel.add(klasseB);
        label = new JLabel(Localize.getString("klasseBE.text"));
        ppanel.add(label);
        klasseBE = cc.createVDateField();
        ppanel.add(klasseBE);
        label = new JLabel(Localize.getString("klasseC1.text"));
        ppanel.add(label);
        klasseC1 = cc.createVDateField();
        ppanel.add(klasseC1);
        label = new JLabel(Localize.getString("klasseC.text"));
        ppanel.add(label);
        klasseC = cc.createVDateField();
        ppanel.add(klasseC);
        label = new JLabel(Localize.getString("klasseCE.text"));
        ppanel.add(label);
        klasseCE = cc.createVDateField();
        ppanel.add(klasseCE);
        label = new JLabel(Localize.getString("klasseFeuerwehr.text"));
        ppanel.add(label);
        klasseFeuerwehr = cc.createVDateField();
        ppanel.add(klasseFeuerwehr);
        ppanel.breakRow();
        
        label = new JLabel(Localize.getString("fuehrerscheinBehoerde.text"));
        ppanel.add(label);
        fuehrerscheinBehoerde = cc.createVTextField(15);
        ppanel.add(fuehrerscheinBehoerde);
        label = new JLabel(Localize.getString("fuehrerscheinNummer.text"));
        ppanel.add(label);
        fuehrerscheinNummer = cc.createVTextField(15);
        ppanel.add(fuehrerscheinNummer);
        label = new JLabel(Localize.getString("fuehrerscheinAblauf.text"));
        ppanel.add(label);
        fuehrerscheinAblauf = cc.createVDateField();
        ppanel.add(fuehrerscheinAblauf);
            
        return ppanel;
    }

    public void cancel()
    {
        super.cancel();
    }
    
    /**
     * Inner, non-static class, so it can reach getData and setDirty of the enclosing page.
     */
    class FindMitgliedsnummerAction extends AbstractAction
    {
        public FindMitgliedsnummerAction()
        {
            super(Localize.getString("FindMitgliedsnummer.title.text"));
        }

        /**
         * Collects every stored member number as a string, then counts up from 1 until the decimal
         * text of the counter is not in the set. With stored numbers "1", "2" and "4", it checks
         * "1" and "2", finds "3" free and writes "3". Values such as "01", non-numeric text or SQL
         * NULL never equal a counter string, so they never block a number.
         */
        @Override
        public void actionPerformed(ActionEvent e)
        {
            EntityManager em = EntityManager.getDefaultEntityManager();
            try
            {
                em.startTransaction();
                long nr = 1;
                Set<String> nummern = new HashSet<String>();
                // try-with-resources closes the result set and statement before the transaction is
                // closed. The connection belongs to the entity manager and is left open here.
                try (Statement stm = em.getConnection().createStatement();
                     ResultSet result = stm.executeQuery("SELECT mitgliedsnummer from mitglied;"))
                {
                    while (result.next())
                        nummern.add(result.getString("mitgliedsnummer"));
                }
                // smallest positive number not yet in use
                while(nummern.contains("" + nr))
                {
                    nr++;
                }
                getData().getMitgliedsnummer().setValue(nr+"");
                em.closeTransaction();
                // Runs only after the transaction closed without error, so a failure anywhere
                // earlier leaves the page's dirty flag untouched.
                setDirty(true);
            }
            catch (Exception ex)
            {
                LOG.error("Unable to find mitgliedsnummer", ex);
                try
                {
                    em.rollbackTransaction();
                }
                catch (PersistenceException pex)
                {
                    LOG.error("", pex);
                } 
            }
        }
    }
}

/*
 * Dialog form for one Pruefung: a combo box each for type and result, a date field, a cost field
 * and a comment area. Each is bound to the matching validateable value of the inspection, so edits
 * land directly in that object. The two combo boxes are filled inside a transaction and bound only
 * after filling. Their choices are the types attached to the inspection's device and all results.
 * showDialog shows the form in an OK/Cancel dialog and returns the option chosen.
 */
package de.bramezo.verein.ui.geraet;

import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.renderer.NamedObjectRenderer;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.uiapplication.ValidationComponentCreator;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ui.VComboBox;
import de.bramezo.validation.ui.VDateField;
import de.bramezo.validation.ui.VDoubleField;
import de.bramezo.validation.ui.VNamedObjectRenderer;
import de.bramezo.validation.ui.VTextArea;
import de.bramezo.verein.geraet.Pruefung;
import de.bramezo.verein.geraet.PruefungsResultat;
import de.bramezo.verein.geraet.PruefungsTyp;
import de.bramezo.verein.ui.Localize;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class PruefungsPanel extends PartitionedPanel
{
    private static final Log LOG = Log.getLogger(PruefungsPanel.class);

    public PruefungsPanel(Pruefung p)
    {
        super(4);
        // This runs on every construction, so it runs again each time the same inspection is
        // opened in a new panel.
        p.addDefaultPlausibilities();
        addSeparator(Localize.getString("PruefungsPanel.text"));
        ValidationComponentCreator cc = new ValidationComponentCreator();
        JLabel label = new JLabel(Localize.getString("pruefung.name.text"));
        add(label);
        VComboBox<PruefungsTyp> typ = cc.createVComboBox();
        typ.setRenderer(new VNamedObjectRenderer());
        add(typ);

        label = new JLabel(Localize.getString("pruefung.ergebnis.text"));
        add(label);
        VComboBox<PruefungsResultat> ergebnis = cc.createVComboBox();
        ergebnis.setRenderer(new NamedObjectRenderer());
        add(ergebnis);

        label = new JLabel(Localize.getString("pruefung.datum.text"));
        add(label);
        VDateField datum = cc.createVDateField();
        datum.setValidateableObject(p.getTermin());
        add(datum);

        label = new JLabel(Localize.getString("pruefung.kosten.text"));
        add(label);
        VDoubleField kosten = cc.createVDoubleField(5);
        kosten.setValidateableObject(p.getKosten());
        add(kosten);

        label = new JLabel(Localize.getString("kommentar.text"));
        add(label);
        VTextArea kommentar = cc.createVTextArea(4, 30);
        kommentar.setValidateableObject(p.getKommentar());
        // The comment area is wrapped in a scroll pane and placed with its own layout arguments,
        // unlike the other fields.
        add(new JScrollPane(kommentar), 2, 3, 1);

        EntityManager em = EntityManager.getDefaultEntityManager();
        try
        {
            em.startTransaction();
            // This requires the inspection to be linked to an extension, and that extension to a
            // device. The type choices are the device's attached types, not all stored types.
            ValidationComponentCreator.fillComboBox(typ, p.getPruefungsErweiterung().getGeraet().getPruefungsTypen().getValue());
            ValidationComponentCreator.fillComboBox(ergebnis, PruefungsResultat.getAll());
            em.closeTransaction();
        }
        catch (PersistenceException e)
        {
            LOG.error("", e);
            try
            {
                em.rollbackTransaction();
            }
            catch (PersistenceException e1)
            {
                LOG.error("", e1);
            }
        }
        // Binding is done after the boxes are filled, so the bound value is set against the loaded
        // choices.
        typ.setValidateableObject((ValidateableObject) p.getPruefungsTyp());
        ergebnis.setValidateableObject((ValidateableObject) p.getResultat());
    }

    /**
     * Returns the JOptionPane option; PruefungsPage accepts the edits only on OK_OPTION.
     */
    public int showDialog(Component parent)
    {
        return JOptionPane.showConfirmDialog(parent, this, Localize.getString("PruefungsPanel.title.text"), JOptionPane.OK_CANCEL_OPTION);
    }
}

/*
 * Editor page for a member's personal data, built once in the constructor as a four-column
 * PartitionedPanel of labelled validating fields under four section separators. setData then binds
 * each field to the matching property of the member, so the fields hold no copy of their own. The
 * constructor runs createViews before anything else, so every field exists before setData can be
 * called. A field added to the page needs three changes: a declaration, creation in createViews
 * and binding in setData; if the binding is left out, the field edits nothing.
 */
package de.bramezo.verein.ui.mitglied;

import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.renderer.AbstractMultiRenderer;
import de.bramezo.gui.renderer.NamedObjectRenderer;
import de.bramezo.trizia.ui.AbstractEditorPage;
import de.bramezo.uiapplication.ValidationComponentCreator;
import de.bramezo.validation.ui.VComboBox;
import de.bramezo.validation.ui.VDateField;
import de.bramezo.validation.ui.VTextArea;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.objects.Familienstand;
import de.bramezo.verein.objects.Geschlecht;
import de.bramezo.verein.ui.Localize;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * The personal data of a member: name, birth, family, address and contacts, comment and date of
 * death. The first page of the MitgliedEditor.
 */
@SuppressWarnings("serial")
public class MitgliedPage extends AbstractEditorPage<Mitglied>
{
    /**
     * Declared in data order; the on-screen order is the order of createViews, which differs
     * (title shows third, email before fax).
     */
    private VTextField title;
    private VTextField vorname;
    private VTextField nachname;
    private VTextField geburtsname;
    private VDateField geburtsdatum;
    private VTextField geburtsort;
    private VComboBox<Geschlecht> geschlecht;
    private VComboBox<Familienstand> familienstand;
    private VDateField hochzeitsdatum;
    private VTextField beruf;
    private VDateField verstorbenAm;
    private VTextField strasse;
    private VTextField zusatzadresse;
    private VTextField plz;
    private VTextField ort;
    private VTextField land;
    private VTextField telefon;
    private VTextField telefonDienstlich;
    private VTextField mobilTelefon;
    private VTextField fax;
    private VTextField faxDienstlich;
    private VTextField email;
    private VTextArea kommentar;

    /**
     * The title is set and the views are built here, so any later setData finds all fields
     * created.
     */
    public MitgliedPage()
    {
        setTitle(Localize.getString("MitgliedPage.title.text"));
        createViews();
    }

    /**
     * Binds every field to the matching validateable property of data, so edits go straight into
     * that object.
     */
    public void setData(Mitglied data)
    {
        // The member goes to the base page first, then each field is bound. data must not be null,
        // because every line below reads from it.
        super.setData(data);
        // The binding order does not matter; each field is tied only to its own property.
        title.setValidateableObject(data.getTitle());
        vorname.setValidateableObject(data.getVorname());
        nachname.setValidateableObject(data.getNachname());
        geburtsname.setValidateableObject(data.getGeburtsname());
        geburtsdatum.setValidateableObject(data.getGeburtsdatum());
        geburtsort.setValidateableObject(data.getGeburtsort());
        geschlecht.setValidateableObject(data.getGeschlecht());
        familienstand.setValidateableObject(data.getFamilienstand());
        hochzeitsdatum.setValidateableObject(data.getHochzeitsdatum());
        beruf.setValidateableObject(data.getBeruf());
        verstorbenAm.setValidateableObject(data.getVerstorbenAm());
        strasse.setValidateableObject(data.getStrasse());
        zusatzadresse.setValidateableObject(data.getZusatzadresse());
        plz.setValidateableObject(data.getPlz());
        ort.setValidateableObject(data.getOrt());
        land.setValidateableObject(data.getLand());
        telefon.setValidateableObject(data.getTelefon());
        telefonDienstlich.setValidateableObject(data.getTelefonDienstlich());
        mobilTelefon.setValidateableObject(data.getMobilTelefon());
        fax.setValidateableObject(data.getFax());
        faxDienstlich.setValidateableObject(data.getFaxDienstlich());
        email.setValidateableObject(data.getEmail());
        kommentar.setValidateableObject(data.getKommentar());
    }

    /**
     * Labels and fields are added in reading order, each label directly before its field.
     */
    private void createViews()
    {
        // All validating fields are made through this creator tied to the page, not constructed
        // directly.
        ValidationComponentCreator cc = new ValidationComponentCreator(this);
        setLayout(new BorderLayout());
        // Added at NORTH, so BorderLayout gives the panel its preferred height and full width;
        // extra page height stays empty instead of stretching the rows.
        PartitionedPanel ppanel = new PartitionedPanel(4);
        add(ppanel, BorderLayout.NORTH);

        // Each label is added directly before its field, so label and field sit next to each other
        // in the panel's columns.
        ppanel.addSeparator(Localize.getString("persoenlicheDaten.text"));
        ppanel.add(new JLabel(Localize.getString("vorname.text")));
        // Text fields are 15 columns wide, except the postcode at 10 and the email at 20.
        vorname = cc.createVTextField(15);
        ppanel.add(vorname);
        ppanel.add(new JLabel(Localize.getString("nachname.text")));
        nachname = cc.createVTextField(15);
        ppanel.add(nachname);
        // The title field is created third here but declared first; only this order decides where
        // it shows.
        ppanel.add(new JLabel(Localize.getString("titel.text")));
        title = cc.createVTextField(15);
        ppanel.add(title);
        ppanel.add(new JLabel(Localize.getString("geburtsname.text")));
        geburtsname = cc.createVTextField(15);
        ppanel.add(geburtsname);
        ppanel.add(new JLabel(Localize.getString("geburtsdatum.text")));
        geburtsdatum = cc.createVDateField();
        ppanel.add(geburtsdatum);
        ppanel.add(new JLabel(Localize.getString("geburtsort.text")));
        geburtsort = cc.createVTextField(15);
        ppanel.add(geburtsort);
        ppanel.add(new JLabel(Localize.getString("geschlecht.text")));
        // The gender box is typed to Geschlecht, gets a renderer that tolerates null, and is
        // filled with every value from Geschlecht.getAll().
        geschlecht = cc.createVComboBox();
        // Created once and final so the anonymous renderer below can use it for every cell.
        final GeschlechtRenderer geschlechtRenderer = new GeschlechtRenderer();
        // GeschlechtRenderer needs a value: no choice yet shows nothing
        geschlecht.setRenderer(new AbstractMultiRenderer<Geschlecht>()
        {
            public String toString(Geschlecht object)
            {
                return object == null ? "" : geschlechtRenderer.toString(object);
            }
        });
        ValidationComponentCreator.fillComboBox(geschlecht, Geschlecht.getAll());
        ppanel.add(geschlecht);
        ppanel.add(new JLabel(Localize.getString("familienstand.text")));
        familienstand = cc.createVComboBox();
        // Familienstand values are shown by name through NamedObjectRenderer and filled from
        // Familienstand.getAll().
        familienstand.setRenderer(new NamedObjectRenderer());
        ValidationComponentCreator.fillComboBox(familienstand, Familienstand.getAll());
        ppanel.add(familienstand);
        ppanel.add(new JLabel(Localize.getString("hochzeitsdatum.text")));
        hochzeitsdatum = cc.createVDateField();
        ppanel.add(hochzeitsdatum);
        ppanel.add(new JLabel(Localize.getString("beruf.text")));
        beruf = cc.createVTextField(15);
        ppanel.add(beruf);
        ppanel.add(new JLabel(Localize.getString("verstorbenAm.text")));
        verstorbenAm = cc.createVDateField();
        ppanel.add(verstorbenAm);

        // The address section: street, address addition, postcode, town, country.
        ppanel.addSeparator(Localize.getString("anschrift.text"));
        ppanel.add(new JLabel(Localize.getString("strasse.text")));
        strasse = cc.createVTextField(15);
        ppanel.add(strasse);
        ppanel.add(new JLabel(Localize.getString("zusatzadresse.text")));
        zusatzadresse = cc.createVTextField(15);
        ppanel.add(zusatzadresse);
        ppanel.add(new JLabel(Localize.getString("plz.text")));
        // The postcode field is the narrowest at 10 columns.
        plz = cc.createVTextField(10);
        ppanel.add(plz);
        ppanel.add(new JLabel(Localize.getString("ort.text")));
        ort = cc.createVTextField(15);
        ppanel.add(ort);
        ppanel.add(new JLabel(Localize.getString("land.text")));
        land = cc.createVTextField(15);
        ppanel.add(land);

        // The contact section: phones, email and faxes; email comes before fax on screen.
        ppanel.addSeparator(Localize.getString("kontakt.text"));
        ppanel.add(new JLabel(Localize.getString("telefon.text")));
        telefon = cc.createVTextField(15);
        ppanel.add(telefon);
        ppanel.add(new JLabel(Localize.getString("telefonDienstlich.text")));
        telefonDienstlich = cc.createVTextField(15);
        ppanel.add(telefonDienstlich);
        ppanel.add(new JLabel(Localize.getString("mobilTelefon.text")));
        mobilTelefon = cc.createVTextField(15);
        ppanel.add(mobilTelefon);
        ppanel.add(new JLabel(Localize.getString("email.text")));
        // The email field is wider, at 20 columns.
        email = cc.createVTextField(20);
        ppanel.add(email);
        ppanel.add(new JLabel(Localize.getString("fax.text")));
        fax = cc.createVTextField(15);
        ppanel.add(fax);
        ppanel.add(new JLabel(Localize.getString("faxDienstlich.text")));
        faxDienstlich = cc.createVTextField(15);
        ppanel.add(faxDienstlich);

        // The comment area has no label of its own; this separator titles it.
        ppanel.addSeparator(Localize.getString("kommentar.text"));
        // The area is sized to 4 rows by 30 columns.
        kommentar = cc.createVTextArea(4, 30);
        // Wrapped in a JScrollPane, so longer comments scroll inside the fixed size instead of
        // growing the panel.
        ppanel.add(new JScrollPane(kommentar), 1, 4, 1);
    }
}

/*
 * Main editor page listing a Geraet's fields in labelled sections. createViews builds the
 * validation fields, and setData binds each field to the matching validateable object of the
 * Geraet, so edits go into the Geraet directly. Four text fields get autocomplete; each listener
 * receives this page and a method name string matching one of the public getters, so those names
 * must stay in step. The member is not typed in but picked through a search dialog opened by a
 * button.
 */
package de.bramezo.verein.ui.geraet;

import de.bramezo.gui.PartitionedPanel;
import de.bramezo.trizia.ui.AbstractEditorPage;
import de.bramezo.uiapplication.ValidationComponentCreator;
import de.bramezo.validation.ui.AutoCompleteKeyListener;
import de.bramezo.validation.ui.VDateField;
import de.bramezo.validation.ui.VDoubleField;
import de.bramezo.validation.ui.VIntegerField;
import de.bramezo.validation.ui.VTextArea;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.VMitglied;
import de.bramezo.verein.geraet.Geraet;
import de.bramezo.verein.ui.Localize;
import de.bramezo.verein.ui.Utilities;
import de.bramezo.verein.ui.mitglied.MitgliedRenderer;
import de.bramezo.verein.ui.mitglied.SearchMitgliedAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class GeraetPage extends AbstractEditorPage<Geraet>
{
	private VTextField bezeichnung;
	private VTextField inventarnummer;
	private VTextField typ;
	private VTextField hersteller;
	private VTextField lieferant;
	private VTextField seriennummer;
	private VTextField ablageort;
	private VTextField menge;
	private VTextField groesse;
	private VDateField beschaffung;
	private VDateField herstellungsdatum;
	private VDateField ausmusterung;
	private VIntegerField lebensdauer;
	private JButton mitglied;
	private VDateField ausgabedatum;
	private VDoubleField preis;
	private VDoubleField monatlich;
	private VTextArea kommentar;
	public GeraetPage()
	{
		// Fields must exist before the autocomplete listeners are created, otherwise they would
		// receive null.
		createViews();
		new AutoCompleteKeyListener(bezeichnung, this, "getDeviceNames");
		new AutoCompleteKeyListener(lieferant, this, "getLieferanten");
		new AutoCompleteKeyListener(hersteller, this, "getManufactures");
		new AutoCompleteKeyListener(ablageort, this, "getStandorte");
	}
	
	/**
	 * Each of these getters returns the distinct values of one column of the geraet table, sorted,
	 * as autocomplete suggestions.
	 */
	public String[] getDeviceNames() throws RemoteException
	{
		String sql = "SELECT DISTINCT bezeichnung FROM geraet ";
		sql += " ORDER BY bezeichnung";
		return Utilities.getStrings(sql);
	}	
	
	public String[] getManufactures() throws RemoteException
	{
		String sql = "SELECT DISTINCT hersteller FROM geraet ";
		sql += " ORDER BY hersteller";
		return Utilities.getStrings(sql);
	}	
	
	public String[] getLieferanten() throws RemoteException
	{
		String sql = "SELECT DISTINCT lieferant FROM geraet ";
		sql += " ORDER BY lieferant";
		return Utilities.getStrings(sql);
	}
	
	public String[] getStandorte() throws RemoteException
	{
		String sql = "SELECT DISTINCT ablageort FROM geraet ";
		sql += " ORDER BY ablageort";
		return Utilities.getStrings(sql);
	}
	@Override
	public void cancel()
	{
		// Adds nothing to the base cancel; field values are reset by the editor.
		super.cancel();
		
	}

	@Override
	public void setData(Geraet data)
	{
		super.setData(data);
		// Binding each field to the Geraet's own validateable object means edits land in the
		// Geraet until the editor applies or resets them.
		bezeichnung.setValidateableObject(data.getBezeichnung());
		inventarnummer.setValidateableObject(data.getInventarnummer());
		typ.setValidateableObject(data.getTyp());
		hersteller.setValidateableObject(data.getHersteller());
		herstellungsdatum.setValidateableObject(data.getHerstellungsdatum());
		lieferant.setValidateableObject(data.getLieferant());
		seriennummer.setValidateableObject(data.getSeriennummer());
		ablageort.setValidateableObject(data.getAblageort());
		menge.setValidateableObject(data.getMenge());
		groesse.setValidateableObject(data.getGroesse());
		beschaffung.setValidateableObject(data.getBeschaffung());
		ausmusterung.setValidateableObject(data.getAusmusterung());
		lebensdauer.setValidateableObject(data.getLebensdauer());
		ausgabedatum.setValidateableObject(data.getAusgabedatum());
		preis.setValidateableObject(data.getPreis());
		monatlich.setValidateableObject(data.getMonatlich());
		kommentar.setValidateableObject(data.getKommentar());
		VMitglied vmitglied = data.getMitglied();
		// The button doubles as display: it shows the rendered member, or a localized placeholder
		// when none is assigned.
		if(vmitglied.isNotNull())
		{
			mitglied.setText(new MitgliedRenderer().toString((Mitglied)vmitglied.getValue()));
		}
		else
		{
			mitglied.setText(Localize.getString("ausgabe.an.text"));
		}
	}
	/**
	 * Opens the member search; a null result means the search was cancelled and nothing changes.
	 */
	private void selectMitglied()
	{
		List<Mitglied> list = SearchMitgliedAction.searchMitglieder(true, true);
		if(list != null)
		{
			// Exactly one selected member is assigned; zero or several selections clear the member
			// and restore the placeholder text.
			if(list.size() == 1)
			{
				getData().getMitglied().setValue(list.get(0));
				// The button now shows getName, while setData uses MitgliedRenderer for the same
				// text.
				mitglied.setText(list.get(0).getName());
			}
			else
			{
				mitglied.setText(Localize.getString("ausgabe.an.text"));
				getData().getMitglied().setValue(null);
			}
			// Any completed search marks the page dirty, even when the member is cleared.
			setDirty(true);
		}
	}
	private void createViews()
	{
		ValidationComponentCreator cc = new ValidationComponentCreator(this);
		// Components are placed in the order they are added, label before field, so the add order
		// sets the layout.
		PartitionedPanel panel = new PartitionedPanel(4);
		this.add(panel);
		panel.addSeparator(Localize.getString("geraet.identification.text"));
		JLabel label = new JLabel(Localize.getString("geraet.bezeichnung.text"));
		panel.add(label);
		bezeichnung = cc.createVTextField(15);
		panel.add(bezeichnung);
		
		label = new JLabel(Localize.getString("geraet.inventarnummer.text"));
		panel.add(label);
		inventarnummer = cc.createVTextField(15);
		panel.add(inventarnummer);
		
		label = new JLabel(Localize.getString("geraet.typ.text"));
		panel.add(label);
		typ = cc.createVTextField(15);
		panel.add(typ);
		
		label = new JLabel(Localize.getString("geraet.hersteller.text"));
		panel.add(label);
		hersteller = cc.createVTextField(15);
		panel.add(hersteller);		
		
		label = new JLabel(Localize.getString("geraet.lieferant.text"));
		panel.add(label);
		lieferant = cc.createVTextField(15);
		panel.add(lieferant);
		
		label = new JLabel(Localize.getString("geraet.seriennummer.text"));
		panel.add(label);
		seriennummer = cc.createVTextField(15);
		panel.add(seriennummer);
		
		label = new JLabel(Localize.getString("geraet.ablageort.text"));
		panel.add(label);
		ablageort = cc.createVTextField(15);
		panel.add(ablageort);
		
		label = new JLabel(Localize.getString("geraet.menge.text"));
		panel.add(label);
		menge = cc.createVTextField(15);
		menge.setToolTipText(Localize.getString("geraet.menge.tooltip"));
		panel.add(menge);
		
		label = new JLabel(Localize.getString("geraet.groesse.text"));
		panel.add(label);
		groesse = cc.createVTextField(15);
		panel.add(groesse);
		
		panel.addSeparator(Localize.getString("geraet.lebenszyklus.text"));
		
		label = new JLabel(Localize.getString("geraet.beschaffung.text"));
		panel.add(label);
		beschaffung = cc.createVDateField();
		panel.add(beschaffung);
		
		label = new JLabel(Localize.getString("geraet.herstellungsdatum.text"));
		panel.add(label);
		herstellungsdatum = cc.createVDateField();
		panel.add(herstellungsdatum);
		
		label = new JLabel(Localize.getString("geraet.ausmusterung.text"));
		panel.add(label);
		ausmusterung = cc.createVDateField();
		panel.add(ausmusterung);
		
		label = new JLabel(Localize.getString("geraet.lebensdauer.text"));
		panel.add(label);
		lebensdauer = cc.createVIntegerField(3);
		panel.add(lebensdauer);
		
		label = new JLabel(Localize.getString("geraet.mitglied.text"));
		panel.add(label);
		// A plain button instead of a validation field because the member is chosen through
		// selectMitglied.
		mitglied = new JButton();
		panel.add(mitglied);
		
		label = new JLabel(Localize.getString("geraet.ausgabedatum.text"));
		panel.add(label);
		ausgabedatum = cc.createVDateField();
		panel.add(ausgabedatum);

		
		panel.addSeparator(Localize.getString("geraet.kosten.text"));
		
		label = new JLabel(Localize.getString("geraet.preis.text"));
		panel.add(label);
		preis = cc.createVDoubleField(5);
		panel.add(preis);
		
		label = new JLabel(Localize.getString("geraet.monatlich.text"));
		panel.add(label);
		monatlich = cc.createVDoubleField(5);
		panel.add(monatlich);
		
		panel.addSeparator(Localize.getString("kommentar.text"));
		
		kommentar = cc.createVTextArea(15, 4);
		panel.add(new JScrollPane(kommentar), 1, 4, 1);
		
		// The listener is attached last, once the button exists.
		mitglied.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				selectMitglied();
			}
		});
	}

	@Override
	public String getTitle()
	{
		return Localize.getString("GeraetPage.title.text");
	}
}

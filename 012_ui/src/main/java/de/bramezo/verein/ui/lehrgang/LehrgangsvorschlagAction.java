/*
 * Swing action with a localized label. Each invocation creates a LehrgangsVorschlag, whose
 * constructor produces and opens the whole report.
 */
package de.bramezo.verein.ui.lehrgang;

import de.bramezo.verein.ui.Localize;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class LehrgangsvorschlagAction extends AbstractAction {
    public LehrgangsvorschlagAction() {
        super(Localize.getString("LehrgangsvorschlagAction.title.text"));
    }

	@Override
	public void actionPerformed(ActionEvent e) {
		new LehrgangsVorschlag();
	}

}

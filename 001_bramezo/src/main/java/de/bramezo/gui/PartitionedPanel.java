package de.bramezo.gui;

import de.bramezo.awt.GridLayout;
import de.bramezo.awt.Insets;
import de.bramezo.swing.JPanel;

/**
 * Panel divided into equal partitions side by side; added components fill them row by row. The
 * indent is kept free on the left.
 */
public class PartitionedPanel extends JPanel {

    private int indentSize;

    public PartitionedPanel(int partitions) {
        setLayout(new GridLayout(0, partitions));
    }

    public void setIndentSize(int indentSize) {
        this.indentSize = indentSize;
        revalidate();
    }

    @Override
    public Insets getInsets() {
        Insets insets = super.getInsets();
        return new Insets(insets.top, insets.left + indentSize, insets.bottom, insets.right);
    }
}

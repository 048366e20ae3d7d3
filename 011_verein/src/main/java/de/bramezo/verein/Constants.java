/*
 * Shared string keys of the plugin: its id, permission names, extension point ids and a setting
 * key for automatic member deletion.
 */
package de.bramezo.verein;

public interface Constants
{
    String PLUGIN_ID = "de.bramezo.verein";
    
    String EDIT_BANKING_PERMISSION = "editBankingPermission";
    String READ_BANKING_PERMISSION = "readBankingPermission";
    String READ_MITGLIED_PERMISSION = "readMitgliedPermission";
    String WRITE_MITGLIED_PERMISSION = "writeMitgliedPermission";
    String READ_DIENST_PERMISSION = "readDienstPermission";
    String WRITE_DIENST_PERMISSION = "writeDienstPermission";
    String READ_GERAET_PERMISSION = "readGeraetPermission";
    String WRITE_GERAET_PERMISSION = "writeGeraetPermission";
    
    String EXCLUDELIST_EXT_POINT = "de.bramezo.verein.excludelist";
    String MITGLIED_EXT_POINT = "de.bramezo.verein.mitglied";
    String DIENST_EXT_POINT = "de.bramezo.verein.dienst";
    String GERAET_EXT_POINT = "de.bramezo.verein.geraet";

    String AUTO_DELETE_MITGLIEDER_MONTH = "autoDeleteMitglieder.month";
    
    /**
     * Extensions here must provide a deleteHelper element whose class attribute names a
     * DeleteHelper; they are called in the order the point lists them.
     */
    String DELETE_MITGLIED_EXT_POINT = "de.bramezo.verein.deleteMitglied";
}

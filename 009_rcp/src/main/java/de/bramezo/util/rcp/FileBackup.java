package de.bramezo.util.rcp;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Diese Klasse sichert Files in ein Backup-dir.
 * Die Namen der Sicherungen basieren auf dem aktuellen Tag
 * und dem Intervall, bei Intervall 0 auf einem Zähler.
 */
public class FileBackup {
   private File backupDir = new File("backup");
	private int interval = 7;
	/**
	 * -1 stays while no value above 0 is set. With it, rotating backups always reuse slot 1.
	 */
	private int numberToKeep = -1;
	private GregorianCalendar calendar;
	
	/**
	 * 
	 * @param backupDir Backup Directory
	 * @param interval Sicherungsintervall in Tagen. Für ein Umlaufbackup
	 * wird das Intervall auf 0 gesetzt.
	 * @param numberToKeep Anzahl der vorzuhaltenden Sicherungen.
	 * Nur Werte grösser 0 werden übernommen.
	 */
    public FileBackup(File backupDir, int interval, int numberToKeep)
	{
		this.backupDir = backupDir;
		this.interval = interval;
		setNumberToKeep(numberToKeep);
    }
	/**
	 * Die definierten Files in das Backup-verzeichnis kopieren.
	 * Die Dateinamen werden dem Sicherungstyp entsprechend gebildet.
	 * @param files
	 * @param ignoreMissing
	 * @throws IOException
	 */
	public void backup(List<File> files, boolean ignoreMissing) throws IOException
	{
		for(int i = 0; i < files.size(); i++)
		{
			File file = files.get(i);
			backup(file, ignoreMissing);
        }
    }
	public void backup(File file, boolean ignoreMissing) throws IOException
	{
		File bfile = new File(backupDir, file.getName());

        bfile = getBackupFile(bfile.toString());
        // A missing source still reaches copy unless ignoreMissing is set. An existing backup file
        // is never overwritten, so the first copy within an interval stays.
        if(file.exists() || !ignoreMissing)
        {
            if(!bfile.exists())
            {
                RCPUtilities.copy(file, bfile);
            }
        }
    }
	private File getBackupFile(String basename) throws IOException
	{
		// Uses the first free slot among name.1 to name.N. When all are taken, slot 1 is deleted,
		// each later slot moves down by one and the last slot is returned. E.g. with N=3: .2 to
		// .1, .3 to .2, return .3.
		if(interval <= 0)	// Umlaufbackup
		{
			int count = 1;
			while(count <= numberToKeep)
			{
				File file = new File(basename + "." + count);
				count++;
				if(!file.exists())
					return file;
            }
			
			count = 1;
			File file = new File(basename + "." + count);
			RCPUtilities.delete(file);
			while(count < numberToKeep)
			{
				file = new File(basename + "." + count);
				count++;
				File file2 = new File(basename + "." + count);
				file2.renameTo(file);
            }
			return new File(basename + "." + count);
        }
        // Innerhalb eines Intervalls wird immer auf denselben Tag gesichert.
		calendar = new GregorianCalendar();
		int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		// Rounds the day of the year down to a multiple of interval, e.g. day 45 with interval 7
		// gives 42. Days 1 to 6 give 0, which is the last day of the previous year.
		int current = dayOfYear / interval;
		current *= interval;
		calendar.add(Calendar.DAY_OF_YEAR, (current - dayOfYear));

		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		File retFile = new File(basename + "." + formatter.format(calendar.getTime()));

        // Steps back over roughly a year, one day at a time, and deletes dated backups older
        // than numberToKeep intervals.
        calendar.add(Calendar.DAY_OF_YEAR, -interval * Math.max(numberToKeep, 0));
        for(int i = 0; i < 365; i++)
        {
        	calendar.add(Calendar.DAY_OF_YEAR, -1);
			File file = new File(basename + "." + formatter.format(calendar.getTime()));
			if(file.exists())
				RCPUtilities.delete(file);
        }
		return retFile;
    }
	    
    public File getBackupDir()
    {
        return backupDir;
    }

    public void setBackupDir(File backupDir)
    {
        this.backupDir = backupDir;
    }

    public int getInterval()
    {
        return interval;
    }
    public void setInterval(int interval)
    {
        this.interval = interval;
    }

	public int getNumberToKeep()
    {
        return numberToKeep;
    }
    public void setNumberToKeep(int numberToKeep)
    {
    	if(numberToKeep > 0)
			this.numberToKeep = numberToKeep;
    }
}

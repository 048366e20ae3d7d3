/*
 * Logs progress as a ten-slot text bar and keeps each identifier's bounds between events. started
 * stores the bounds and has to come first, because update and finished look them up. finished
 * draws a full bar and drops the entry.
 */
package de.bramezo.application;

import de.bramezo.log.Log;
import de.bramezo.util.progress.ProgressEvent;
import de.bramezo.util.progress.ProgressListener;

import java.util.HashMap;
import java.util.Map;

public class ConsoleProgress implements ProgressListener
{
    private static final Log LOG = Log.getLogger(ConsoleProgress.class);
    /**
     * Bounds per progress identifier, added by started and removed by finished.
     */
    private Map<Object, CProgress> progresses;
    public ConsoleProgress()
    {
        progresses = new HashMap<Object, CProgress>();
    }
    @Override
    public void finished(ProgressEvent e)
    {
        CProgress cp = progresses.get(e.getProgressIdentifier());
        // Drawn with max as the value so the bar is full, before the entry is removed.
        formatProgress(e, cp.max);
        progresses.remove(e.getProgressIdentifier());
    }
    @Override
    public void started(ProgressEvent e)
    {
        CProgress cp = new CProgress();
        cp.min = e.getMinValue();
        cp.max = e.getMaxValue();
        progresses.put(e.getProgressIdentifier(), cp);
        formatProgress(e, e.getCurrentValue());
    }
    @Override
    public void update(ProgressEvent e)
    {
        formatProgress(e, e.getCurrentValue());
    }

    private void formatProgress(ProgressEvent e, int currentValue)
    {
        CProgress cp = progresses.get(e.getProgressIdentifier());
        // Scales to percent, then tenths: max 5 and value 2 give 100/5*2 = 40, hence 4 stars,
        // logged as "[****      ] " plus the identifier.
        int current = (int)((100.0/cp.max) * currentValue) / 10;
        StringBuilder sb = new StringBuilder("[");
        for(int i = 0; i < 10; i++)
        {
            if(i < current)
            {
                sb.append('*');
            }
            else
            {
                sb.append(' ');
            }
        }
        sb.append("] ");
        sb.append(e.getProgressIdentifier());
        LOG.info(sb.toString());
    }
}

package de.bramezo.util.rcp;

import de.bramezo.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs an external program found by name in a list of directories. When asked to wait, it collects
 * its stdout and stderr lines, each stream optionally filtered by regular expressions.
 */
public class ApplicationHandler
{

	private String[] m_appName;
	private String[] m_parameter = new String[0];
	private String[] m_searchPath;
	private List m_error;
	private List m_output;
	private Pattern[] m_outputFilter;
	private Pattern[] m_errorFilter;

	private String m_command;
   
   public ApplicationHandler()
   {
      this((String)null, (String[])null);
   }
   
   public ApplicationHandler(String appname, String[] searchPath)
   {
      this(new String[] { appname }, searchPath, (String[]) null);
   }
	
   public ApplicationHandler(String[] appname, String[] searchPath)
   {
      this(appname, searchPath, (String[])null);
   }
   
   public ApplicationHandler(String appname, String[] searchPath, String[] params)
   {
      this(new String[] {appname}, searchPath, params);
   }

   public ApplicationHandler(String[] appname, String[] searchPath, String[] params)
   {
      setAppName(appname);
      setSearchPath(searchPath);
      setParameter(params);
   }
   
   public ApplicationHandler(String appname, String[] searchPath, String param1)
   {
      this(appname, searchPath, new String[] { param1 });
   }
   public ApplicationHandler(String[] appname, String[] searchPath, String param1)
   {
      this(appname, searchPath, new String[] { param1 });
   }

   /**
    * Returns the exit code only when waitForCompletion is true. Otherwise it returns 0, and the
    * output and error lists keep the values of the last waiting run, or null if there was none.
    */
   public int execute(boolean waitForCompletion) throws IOException
	{
      int ret = 0;
		String[] cmdarr = getCommand();
		Runtime rt = Runtime.getRuntime();

		Process p = rt.exec(cmdarr);
		p.getOutputStream().close();
		if(waitForCompletion)
		{
			m_output = new Vector();
			m_error = new Vector();
			
			BufferedReader pinput = new BufferedReader(new InputStreamReader(p.getInputStream()));
			BufferedReader perror = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			// Stderr is read on its own thread, so a child that fills one pipe cannot stall the other.
			Thread errThread = drain(perror, m_error, m_errorFilter);
			try {
			String out = pinput.readLine();
			
			// Each pass reads one line from stdout until it reports end of stream.
			while(out != null)
			{
				if(m_outputFilter != null)
				{
					// A line that matches none of the filters becomes null and is dropped.
					out = match(out, m_outputFilter);
					if(out != null)
						m_output.add(out);
				}
				else
				{
					m_output.add(out);
				}
				
				out = pinput.readLine();
			}
			} finally {
				pinput.close();
			}
			
			try {
            errThread.join();
            ret = p.waitFor();
         } catch (InterruptedException e) {
            Log.getRootLogger().error("Should not have been Interupted", e);
         }
		}
		else
		{
			// Nothing is collected, but both streams are drained so the child never blocks on a full pipe.
			drain(new BufferedReader(new InputStreamReader(p.getInputStream())), null, null);
			drain(new BufferedReader(new InputStreamReader(p.getErrorStream())), null, null);
		}
      return ret;
	}

	/**
	 * Reads all lines on a daemon thread, adds those that pass the filter to lines unless it is
	 * null, and closes the reader at the end.
	 */
	private Thread drain(final BufferedReader reader, final List lines, final Pattern[] filter)
	{
		Thread t = new Thread()
		{
			public void run()
			{
				try {
					for(String line = reader.readLine(); line != null; line = reader.readLine())
					{
						if(filter != null)
							line = match(line, filter);
						if(line != null && lines != null)
							lines.add(line);
					}
				} catch (IOException e) {
					Log.getRootLogger().error("Reading process stream failed", e);
				} finally {
					try {
						reader.close();
					} catch (IOException e) {
						Log.getRootLogger().error("Closing process stream failed", e);
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return t;
	}
	
	/**
	 * Uses the first pattern that finds a match. It returns the concatenation of all groups, or
	 * the whole line when the pattern has no group, and null when nothing matches. E.g.
	 * "(\d+)-(\d+)" on "a 12-34" gives "1234".
	 */
	private String match(String line, Pattern[] patterns)
	{
		String match = null;
		for(int i = 0; i < patterns.length; i++)
		{
			Matcher matcher = patterns[i].matcher(line);
			if(matcher.find())
			{
				if(matcher.groupCount() > 0)
				{
					match = "";
					for(int jj = 1; jj <= matcher.groupCount(); jj++)
						match += matcher.group(jj);
					
				}
				else
				{
					match = line;
				}
				break;
			}
			
		}
		return match;
	}
	
	
   /**
    * Element 0 is the program and the parameters follow it. A resolved path is cached in m_command
    * and reused until setAppName or setSearchPath clears it.
    */
   public String[] getCommand()
   {
      int size = 1;
      size += getParameter().length; 
      String[] command = new String[size];
		if(m_command != null)
		{
			command[0] = m_command;
		}
		else
		{
	      // Tries each application name in order and stops at the first one found in any search
	      // directory. If none is found, command[0] keeps the last bare name and nothing is
	      // cached, so the next call searches again.
	      for(int x = 0; m_command == null && x < m_appName.length; x++)
	      {
	         command[0] = m_appName[x];
	         if(m_searchPath != null)
	         {
	            for(int i = 0; i < m_searchPath.length; i++)
	            {
	               String path = m_searchPath[i];
	               File file = new File(path, command[0]);
	               if(file.exists())
	               {
	                  Log.getRootLogger().info("Found command " + command[0] + " in directory " + path);
	                  // E.g. "/usr/bin" + "/" + "ls" gives "/usr/bin/ls".
	                  command[0] = path + File.separator + command[0];
	                  m_command = command[0];
	                  break;
	               }
	            }
	         }
	      }
		}
      
      for(int i = 0; i < m_parameter.length; i++)
      {
         command[i + 1] = m_parameter[i];
      }
      return command;
   }

   public String[] getSearchPath()
   {
      return m_searchPath;
   }

   /**
    * @param searchPath The searchPath to set.
    */
   public void setSearchPath(String[] searchPath)
   {
      m_searchPath = searchPath;
		// Clearing the cached command makes getCommand search again with the new values.
		m_command = null;
   }

   public void setAppName(String[] appName)
	{
		m_appName = appName;
		m_command = null;
	}


   public String[] getParameter()
   {
      return m_parameter;
   }

   /**
    * @param parameter The parameter to set.
    */
   public void setParameter(String[] parameter)
   {
		// Null becomes an empty array, so getCommand can always size its array by the parameter
		// count.
		if(parameter == null)
			parameter = new String[0];
      m_parameter = parameter;
   }

	/**
	 * @return All collected error lines joined together
	 */
	public String getErrorString()
	{
		// Lines are joined with no separator, and readLine has already stripped the line breaks.
		// Requires a prior execute(true); before that the list is null.
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < m_error.size(); i++)
		{
			buffer.append(m_error.get(i));
		}
		return buffer.toString();
	}
	
	public String getOutputString()
	{
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < m_output.size(); i++)
		{
			buffer.append(m_output.get(i));
		}
		return buffer.toString();
	}
	
	/**
	 * 
	 * @param errorFilter A String Array containing Regular Expressions
	 * which get applied to all output lines coming from STDERR.
	 * If an expression matches, the line will be stored in the Error list, otherwise it
	 * will be ignored. If the expression has no group, the whole line
	 * will be stored in the Error list, otherwise the contents of all
	 * groups are stored.
	 */
	public void setErrorFilter(String[] errorFilter)
	{
		if(errorFilter == null)
			m_errorFilter = null;
		else
		{
			// Invalid expressions throw PatternSyntaxException here rather than during execute.
			m_errorFilter = new Pattern[errorFilter.length];
			for(int i = 0; i < errorFilter.length; i++)
			{
				m_errorFilter[i] = Pattern.compile(errorFilter[i]);
			}
		}
	}
	
	/**
	 * 
	 * @param outputFilter A String Array containing Regular Expressions
	 * which get applied to all output lines coming from STDOUT.
	 * If an expression matches, the line will be stored in the Output list, otherwise it
	 * will be ignored. If the expression has no group, the whole line
	 * will be stored in the Output list, otherwise the contents of all
	 * groups are stored.
	 */
	public void setOutputFilter(String[] outputFilter)
	{
		if(outputFilter == null)
			m_outputFilter = null;
		else
		{
			m_outputFilter = new Pattern[outputFilter.length];
			for(int i = 0; i < outputFilter.length; i++)
			{
				m_outputFilter[i] = Pattern.compile(outputFilter[i]);
			}
		}
	}
	
	/**
	 * 
	 * @return The Error output from the last execution, or null if no execution
	 * waited for completion yet.
	 * List filled after execution is finished.
	 */
	public List getError()
	{
		return m_error;
	}
	
	public List getOutput()
	{
		return m_output;
	}
	
}

/*
 * Parses command-line arguments as key/value pairs into a static Properties shared by every
 * caller, printing usage and ending the process on a help request, an unknown key or a missing
 * value. A caller gets the lazily made single instance, then calls getArgs.
 */
package com.tibco.embed.jetty.server.util;

import java.util.Properties;

public class HelpUtil {
	
    public static String 		BASE_HELP 	= "\nUsage:\n"+          
    		"\t[-help]                            Display command line options\n" + 
    		"\t[-as_home <string>]                Activespaces home path";


    public static final String[] baseCommands = {"-help", "-as_home"};
   
    /**
     * All the command argument entered
     */
    public static Properties properties = new Properties();
        
	private static HelpUtil instance = null;
	
	public static void help() { 		    
	    System.out.println("ASMM " + BASE_HELP);		
	}

	private HelpUtil() {}

	/**
	 * Makes the instance on the first call and returns that same one afterwards.
	 */
	public static HelpUtil getInstance() {
		if (instance == null) {
			instance = new HelpUtil();
		}

		return instance;
	}

	/**
	 * Parsed pairs are added to the static properties, so entries from earlier calls remain.
	 */
	public Properties getArgs(String[] args) {
		parseArgs(args);
		
		return properties;
	}

	private void parseArgs(String[] args) {
	     // Steps by two because each key takes the next element as its value, e.g. {"-as_home",
	     // "/opt/as"} stores -as_home=/opt/as.
	     for(int i = 0; i < args.length; i+=2) {
             final String key = args[i];
             String value = null;
             boolean checkValue = true;
        	 
             // Checked before validation, so "-h" and "?" work though they are not in
             // baseCommands.
             if(key.equals("-help") || key.equals("-h") || key.equals("?")) {
            	 help();
            	 System.exit(0);
             }

             // check command args
             if(!checkCommandArg(key)) {
                 System.out.println("Invalid command line argument: " + key);
                 help();
                 System.exit(1);                   
              }

             // check value for baseCommand     
             if(checkValue) {
                 // A key in the last position has no value after it, so the process ends with
                 // status 1.
                 if(i+1 == args.length) {
                     System.out.println("Missing value for command line argument: " + key);
                     help();
                     System.exit(1); 
                 }
             }

             if(checkValue) {
                 value = args[i+1];
             }

             properties.put(key, value);
         }		
	}

	 /**
	  * Needs an exact, case-sensitive match against baseCommands; null gives false.
	  */
	 public boolean checkCommandArg(String arg) {
	     if (arg == null) { return false; }
	     
	     boolean found = false;
	     for(int i = 0; i < baseCommands.length;i++) {
	         if(baseCommands[i].equals(arg)) {
	             found = true;
	             break;
	         }
	     }

	     return found;
	 }
 
}

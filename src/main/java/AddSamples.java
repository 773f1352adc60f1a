/*
 * Publishes sample content into an Enterprise CMS repository from the command line. main opens a
 * timestamped log and takes the local host name as the default CMS. It parses switches into the
 * static fields and logs on. It then polls enableServer until an input file repository server and
 * a report application server report alive and enabled. Next it creates the samples folder,
 * publishes the report files under the sample directory recursively, and adds a feature samples
 * folder holding a PDF, an optional program, a hyperlink and an object package of navigation
 * reports. When asked, it also rewrites the XML data-source connections of the published reports.
 * Every create helper builds objects through createInfoObject, which returns an uncommitted
 * one-item collection that the caller commits; trace, reportError and abort share the static log
 * writer.
 */
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoObject;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStoreException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportLogon;
import com.crystaldecisions.sdk.plugin.desktop.hyperlink.IHyperlink;
import com.crystaldecisions.sdk.plugin.desktop.program.IProgram;
import com.crystaldecisions.sdk.plugin.desktop.report.IReport;
import com.crystaldecisions.sdk.properties.ISDKList;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class AddSamples
{	
    

		/**
		 * Root directory of the samples, set by /directory; while it stays empty, main walks the
		 * working directory and publishObjectsToFeatureSamples builds its paths from ".".
		 */
		private static String sampleDir = "";

        /**
         * Title of the top-level samples folder, created by main with parent id 0; /name overrides
         * it and /description overrides the description below.
         */
        private static String sampleFolderName = "Report Samples";
        private static String sampleDescription = "Contains sample reports that are shipped with Sample Vendor Suite.";
        
        /**
         * Feature samples settings, each with a matching /featsample... switch in
         * processCommandLineArgs; the PDF and program paths are joined to the sample root in
         * publishObjectsToFeatureSamples.
         */
        private static String featureSamplesFolder = "Feature Samples";
        private static String featureSamplesFolderDesc = "Contains examples of new features";
        private static String featureSamplesPdfFileName = "whatsnew.pdf";
        private static String featureSamplesPdfFileTitle = "What's New";
        /**
         * Relative to the sample root, not to the working directory; the join adds a slash on each
         * side, so doubled slashes in the final path are expected.
         */
        private static String featureSamplesPdfFilePath = "../Documents/";
        private static String featureSamplesPdfFileDesc = "What's new in Sample Vendor Suite";
        /**
         * Its extension decides the program type in createProgram: "js" maps to the script type.
         */
        private static String featureSamplesProgFileName = "CountingScript.js";
        private static String featureSamplesProgFilePath = "../Programs/";
        private static String featureSamplesProgDesc = "A sample program that counts to 10.";
        private static String featureSamplesHyperlinkName = "Sample Vendor";
        private static String featureSamplesHyperlinkDesc = "A link to the Sample Vendor website";
        /**
         * Stored on the hyperlink object through setHyperlink in createHyperlink.
         */
        private static String featureSamplesHyperlinkValue = "http://www.vendor.example";
        

        /**
         * createObjectPackage reuses any existing object with this name under the feature folder
         * instead of creating a second one.
         */
        private static String objectPackageName = "Navigation Package";
        private static String objectPackageDescription = "This report package demonstrates how one report can pass data context through a report hyperlink to another report for easy end user navigation";
        // for feature sampces install this variable must be equal to YES install program samples if it equal to NO don't install them
        private static String installSampleProgram = "YES";

        /**
         * main overwrites this with the local host name before the arguments are parsed, so a /cms
         * switch always wins over the host name.
         */
        private static String CMSName = "";

		/**
		 * Logon credentials passed with CMSName to the session manager; user name and password
		 * have switches, the authentication type has none.
		 */
		private static String userName = "Administrator";
		private static String password = "";
		private static String authenticationType = "secEnterprise";

		private static String updateXMLSampleReportsParam = "";
		/**
		 * A non-empty value, set only by /updatexmlsamplereportspath, makes main call
		 * updateXMLSampleReports with this path as the new base for the XML and XSD files.
		 */
		private static String updateXMLSampleReportsPath = "";

        /**
         * Cleared by /silent; reportError then writes only to the log, while trace never prints to
         * the console either way.
         */
        private static boolean verbose = true;
		/**
		 * Shared by trace, reportError and abort; it stays null when main cannot create the log
		 * file, and then trace writes nothing.
		 */
		private static FileWriter log = null;


        // Enterprise progids
        private static String PROGID_FILESYSTEMOBJECT = "CrystalEnterprise14.FileSystemObject.1";
        /**
         * Plugin type ids are looked up through the plugin manager in createInfoObject; the
         * createInfoObject branch that is specific to reports runs only for the PROGID_REPORT
         * field.
         */
        private static String PROGID_ENVIRONMENT      = "CrystalEnterprise14.Environment.1";
        private static String PROGID_SESSIONMGR       = "CrystalEnterprise14.SessionMgr.1";
        private static String PROGID_FOLDER           = "CrystalEnterprise.Folder";
        private static String PROGID_REPORT           = "CrystalEnterprise.Report";
        private static String PROGID_OBJECTPACKAGE    = "CrystalEnterprise.ObjectPackage";
        private static String PROGID_PROGRAM          = "CrystalEnterprise.Program";
        private static String PROGID_HYPERLINK        = "CrystalEnterprise.Hyperlink";
        private static String PROGID_PDF              = "CrystalEnterprise.Pdf";
        private static String PROGID_EXEC             = "CrystalEnterprise14.Exec.1"; 
        // Program file extensions
        private static String PROGRAM_JAVA_EXT     = "class";
        private static String PROGRAM_JSCRIPT_EXT  = "js";
        private static String PROGRAM_VBSCRIPT_EXT = "vbs";

        /**
         * Program type codes passed to IProgram.setProgramType; any extension that is not listed
         * gets the binary code 1.
         */
        private static int PROGRAM_BINARY_TYPE = 1;
        private static int PROGRAM_JAVA_TYPE = 2;
        private static int PROGRAM_SCRIPT_TYPE = 3;

        /**
         * Subdirectory of the sample root whose report files go into the object package.
         */
        private static String HYPERLINK_FOLDER = "navigation reports";
        /**
         * Assigned as SI_RUID by createReportToObjectPackage to the report whose path contains
         * "Managed Navigation Detail".
         */
        private static String HYPERLINK_REPORT_2_RUID = "Aes_uCArnCOWrZYoxRP0ftI";
        /**
         * Assigned as SI_RUID to the report whose path contains "Managed Navigation".
         */
        private static String HYPERLINK_REPORT_1_RUID = "Aes_uCArnBBBrZYoxRP0ftI";

        // Content Types in the Infostore
        private static final String OBTYPE_SERVER = "16";
		private static final String FRS_SERVERNAME = "Input.fileserver";
        private static final String RAS_SERVERNAME = "CrystalReports2011ReportApplicationServer";
		private static final int FRS_ERROR_CODE = -2147210678;

        /**
         * Exit status for abort, for an unknown switch and for the timeout of the report
         * application server wait.
         */
        private static final int ERROR_EXCEPTION_THROWN = -1;
        /**
         * Milliseconds slept between server polls; main's wait loops also advance their counters
         * by this amount.
         */
        private static final int FRS_POLLTIME = 1500;
        /**
         * main's wait loops give up once their counter exceeds this: the counter runs 0, 1500, ...
         * 25500, so the check first fails on the 18th pass, after at least 18 sleeps of 1.5 s.
         */
        private static final int FRS_MAXTIME = 25000;

		private static final int LOGON_RETRIES = 5;

        /**
         * Switches are matched case-insensitively, and each switch that takes a value consumes the
         * next argument. A value switch with nothing after it is ignored, and a repeated switch
         * keeps its last value. For example "/name X /silent" sets the folder name to X and turns
         * verbose off.
         */
        private static void processCommandLineArgs(String[] args) throws IOException
        {
            for (int i = 0; i < args.length; i++)
            {
                if (args[i].equalsIgnoreCase("/silent"))
                {
                    verbose = false;
                }
                else if (args[i].equalsIgnoreCase("/name"))
                {
                    // The bounds check keeps i + 1 inside args; the i++ then makes the loop skip
                    // the value so it is not parsed as a switch.
                    if (args.length > i + 1)
                    {
                        i++;
                        sampleFolderName = args[i];
                    }
                }
                else if (args[i].equalsIgnoreCase("/directory"))
                {
                    if (args.length > i + 1)
                    {
                        i++;
                        sampleDir = args[i];
                    }
                }
                else if (args[i].equalsIgnoreCase("/description"))
                {
                    if (args.length > i + 1)
                    {
                        i++;
                        sampleDescription = args[i];
                    }
                }
                else if (args[i].equalsIgnoreCase("/cms"))
                {
                    if (args.length > i + 1)
                    {
                        i++;
                        CMSName = args[i];
                    }
                }
                else if (args[i].equalsIgnoreCase("/username"))
                {
                    if (args.length > i + 1)
                    {
                        i++;
                        userName = args[i];
                    }
                }
                else if (args[i].equalsIgnoreCase("/password"))
                {
                    if (args.length > i + 1)
                    {
                        i++;
                        password = args[i];
                    }
                }
                else if (args[i].equalsIgnoreCase("/updatexmlsamplereportsparam"))
                {
                   if (args.length > i + 1)
                    {
                        i++;
                        updateXMLSampleReportsParam = args[i];
                    }
				}
 				else if (args[i].equalsIgnoreCase("/updatexmlsamplereportspath"))
                {
                   if (args.length > i + 1)
                    {
                        i++;
                        updateXMLSampleReportsPath = args[i];
                    }
				}
				else if (args[i].equalsIgnoreCase("/featsamplefolder"))
                {
                    if (args.length > i + 1)
                    {
                        i++;
                        featureSamplesFolder = args[i];
                    }
                }
                else if (args[i].equalsIgnoreCase("/featsamplefolderdesc"))
                {
                    if (args.length > i + 1)
                    {
                        i++;
                        featureSamplesFolderDesc = args[i];
                    }
                }
                else if (args[i].equalsIgnoreCase("/featsamplepdfname"))
                {
                    if (args.length > i + 1)
                    {
                        i++;
                        featureSamplesPdfFileName = args[i];
                    }
                }
                else if (args[i].equalsIgnoreCase("/featsamplepdftitle"))
                {
                    if (args.length > i + 1)
                    {
                        i++;
                        featureSamplesPdfFileTitle = args[i];
                    }
                }
                else if (args[i].equalsIgnoreCase("/featsamplepdfpath"))
                {
                    if (args.length > i + 1)
                    {
                        i++;
                        featureSamplesPdfFilePath = args[i];
                    }
                }
                else if (args[i].equalsIgnoreCase("/featsamplepdfdesc"))
                {
                    if (args.length > i + 1)
                    {
                        i++;
                        featureSamplesPdfFileDesc = args[i];
                    }
                }
                else if (args[i].equalsIgnoreCase("/featsampleprogname"))
                {
                    if (args.length > i + 1)
                    {
                        i++;
                        featureSamplesProgFileName = args[i];
                    }
                }
                else if (args[i].equalsIgnoreCase("/featsampleprogpath"))
                {
                    if (args.length > i + 1)
                    {
                        i++;
                        featureSamplesProgFilePath = args[i];
                    }
                }
                else if (args[i].equalsIgnoreCase("/featsampleprogdesc"))
                {
                    if (args.length > i + 1)
                    {
                        i++;
                        featureSamplesProgDesc = args[i];
                    }
                }
                else if (args[i].equalsIgnoreCase("/featsamplehypername"))
                {
                    if (args.length > i + 1)
                    {
                        i++;
                        featureSamplesHyperlinkName = args[i];
                    }
                }
                else if (args[i].equalsIgnoreCase("/featsamplehyperdesc"))
                {
                    if (args.length > i + 1)
                    {
                        i++;
                        featureSamplesHyperlinkDesc = args[i];
                    }
                }
                else if (args[i].equalsIgnoreCase("/featsamplehypervalue"))
                {
                    if (args.length > i + 1)
                    {
                        i++;
                        featureSamplesHyperlinkValue = args[i];
                    }
                }
                else if (args[i].equalsIgnoreCase("/objpackagename"))
                {
                    if (args.length > i + 1)
                    {
                        i++;
                        objectPackageName = args[i];
                    }
                }
                else if (args[i].equalsIgnoreCase("/objpackagedesc"))
                {
                    if (args.length > i + 1)
                    {
                        i++;
                        objectPackageDescription = args[i];
                    }
                }
                else if (args[i].equalsIgnoreCase("/installsampleprogram"))
                {
                    if (args.length > i + 1)
                    {
                        i++;
                        installSampleProgram = args[i];
                    }
                }
				else
                {
                    // Any token that is not a known switch, including a value whose switch was
                    // misspelled, prints usage and ends the process with status -1.
                    reportError("Commandline parameter: " + (args[i].toLowerCase()) + " not understood.", null);
                    usage();
                    System.exit(ERROR_EXCEPTION_THROWN);
                }
            }
        }



		/**
		 * Prints to standard output whatever /silent says, and lists only the folder, directory,
		 * CMS and credential switches.
		 */
		private static void usage()
        {
            String usage =
                    "usage: addsamples.js " + "   /Silent /Directory <Sample Path> /Name <Folder Name>\n" +
                    "            /Description <Folder Description> /CMS <CMS Name>\n" +
                    "            /Username <Username> /Password <password>\n\n" +
                    "    /silent                Suppresses error messages\n" +
                    "    /Directory     <Sample Path>    Add samples from directory <Sample Path>\n" +
                    "    /Name        <Folder Name>    Set folder name to <Folder Name>\n" +
                    "    /Description     <Description>    Sets folder description to <Description>\n" +
                    "    /CMS        <CMS Name>     Adds samples to CMS <CMS Name>\n" +
                    "    /Username        <Username>    Sets username to <Username> for CMS logon\n" +
                    "    /Password        <Password>    Sets password to <Password> for CMS logon\n";

            System.out.println(usage);
        }



        /**
         * Enables the specified server. If the service is not enabled (server is disabled), the service 
         * will be enabled. Use this method to enable specific service required for installation.
         * @param infoStore the IInfoStore object for creating server object query
         * @param servername the name of the specific server to be enabled
         * @return true if the server is alive and enabled
         * @throw throws an exception upon error
         */
         
        private static boolean enableServer(IInfoStore infoStore, String servername) throws Exception
        {
			/////////////////////////////////////////////////////////////////////////////
			// Queries the specified server and gets its status. If the server is disabled,
			// all associated services will be disabled. Enables the service by changing its 
			// value.  
			/////////////////////////////////////////////////////////////////////////////
			
            trace("Enabling Server '" + servername + "'"); 
            // Filled by a query on server objects of type 16 whose SI_NAME equals servername
            // exactly.
            IInfoObjects serviceObjs = null;
			int size = 0;
			// The name is put into the quoted literal without wildcardescaping, unlike the names
			// passed to getEnterpriseFolder.
			String query = "SELECT * FROM CI_SYSTEMOBJS WHERE SI_OBTYPE=" + OBTYPE_SERVER + " AND SI_NAME = '" + servername + "'";

			try
            {
				// A failed query is logged and rethrown; main's wait loop catches it, logs again
				// and polls on.
				serviceObjs = infoStore.query(query);
			}
            catch(Exception e)
            {
				reportError("Couldn't query infostore for status of server " + servername, e);
				throw e;
			}

            // Each matching server object is checked in turn; an empty result skips the loop and
            // returns false, so main keeps polling until its timeout.
            size = serviceObjs.size();	
            boolean isServiceEnabled = false;

			for (int i = 0; i < size; i++)
            {
				// Read as a string because the property may come back as a boolean or a number;
				// both "false" and "0" mean the server is not set to be disabled.
				String isDisabledTarget = ((InfoObject) serviceObjs.get(i)).getProperty("SI_DISABLED_TARGET").getValue().toString();

				// A disabled target is switched on and committed, but this call does not return
				// true for it; a later poll from main sees it alive and enabled.
				if(!(isDisabledTarget.equals("false") || isDisabledTarget.equals("0")))
                {
					// this service is disabled. Enable it

					((InfoObject) serviceObjs.get(i)).getProperty("SI_DISABLED_TARGET").setValue("false");
					trace("'" + servername + "' is enabled");
					// Commits the whole queried collection, which also carries the changed
					// SI_DISABLED_TARGET of this object.
					infoStore.commit(serviceObjs);

					// Need to wait a bit for commit to take                        
					try{
						Thread.sleep(FRS_POLLTIME);
					}
					catch (InterruptedException ie){
						ie.printStackTrace();
					}
				}
				else
                {	// chech if enabled and activated
                    // Alive counts as "1" or "true"; both alive and SI_DISABLED false are needed
                    // before the call reports success.
                    String tmpprop = ((InfoObject) serviceObjs.get(i)).getProperty("SI_SERVER_IS_ALIVE").getValue().toString();
                    boolean isServiceAlive = (tmpprop.equals("1") || tmpprop.equals("true"));
    
                    tmpprop = ((InfoObject) serviceObjs.get(i)).getProperty("SI_DISABLED").getValue().toString();
                    isServiceEnabled = (tmpprop.equals("false") || tmpprop.equals("0"));
    
                    if (isServiceAlive && isServiceEnabled)
                    {
                        trace("'" + servername + "' is alive and enabled");
                        return true; // as long as one is enabled and alive we are done
                    }
                    else
                    {
                        try
                        {
                            // Each server that is not yet ready costs another 1500 ms, so one call
                            // can take 1.5 s times the number of matching servers.
                            Thread.sleep(FRS_POLLTIME);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
				}
			}
			return false; // return false if not enabled or not alive
        }


        
        /**
         * Returns the id of an object with this name already under the parent, so a rerun reuses
         * the folder; the lookup does not check the object's kind. Otherwise it creates and
         * commits a folder and returns its id. Every failure returns 0, which callers treat as an
         * error.
         */
        private static int createFolder(int parentFolderId, String folderName, String description, IInfoStore infoStore) throws SDKException
        {
            // Checks if folder already exist under the same parent folder.
            // If yes then returns the ID of this folder. Else creates new folder and return its ID.
			IInfoObject existingObj = (IInfoObject) getEnterpriseFolder(parentFolderId, folderName, infoStore);

        	if (existingObj != null)
                return  existingObj.getID();

			IInfoObjects infoObjColl = null;
			
			try
            {             			     
				// An empty path means no file is attached; createInfoObject has already logged the
				// cause when it throws, so this returns 0 without logging.
				infoObjColl = createInfoObject(parentFolderId, PROGID_FOLDER, "", folderName, description, infoStore);
			}
            catch(Exception e)
            {
				return 0;
			}

            // The reference is taken before commit; its id is only read after the commit succeeds.
            IInfoObject infoObj = (IInfoObject) infoObjColl.get(0);
                        
            try
            {
             	infoStore.commit(infoObjColl);
            }
            catch(Exception e)
            {
                reportError("Couldn't create folder " + folderName + " parent " + parentFolderId, e);
                return 0;
            }
             
            return infoObj.getID();
        }

        /**
         * Builds one new object of the given plugin type without committing it. Steps run in
         * order: plugin lookup, new collection, blank object added, SI_PARENTID set, report
         * settings, file attached, title, description. A failure in any step except the report
         * settings is logged and rethrown. A null or empty title or description leaves the
         * plugin's defaults.
         */
        private static IInfoObjects createInfoObject(int parentFolderId, String typeid, String path, String title, String description, IInfoStore infoStore) throws Exception
        {
            IInfoObject infoObj = null;
            IPluginInfo pluginInfo = null;
            IInfoObjects objects = null;

            // The plugin manager maps the progid string to the plugin info that objects.add needs.
            IPluginMgr pluginMgr = infoStore.getPluginMgr();

            try
            {
                trace(" getting objectplugin beginning");            
                pluginInfo = pluginMgr.getPluginInfo(typeid);
                trace(" getting objectplugin done");            
            }
            catch(Exception e)
            {
				reportError("Couldn't get " + typeid + " plugin", e);
				throw e;
            }

            try
            {
	            trace(" Creating infostore newinfoobjectcollection beginning");            
                objects = infoStore.newInfoObjectCollection();
                trace(" Creating infostore newinfoobjectcollection done");            
			} 
			catch(Exception e)
			{
                reportError("Couldn't create new info object collection", e);
				throw e;
            }

            try
            {
                trace(" Adding newcollection item beginning");            
            	// Adding the plugin info creates the blank object inside this collection, which is
            	// why the collection and not the object is returned.
            	infoObj = objects.add(pluginInfo);
                trace(" Adding newcollection item done");            
			}
            catch(Exception e)
            {
            	reportError("Couldn't create blank " + typeid + " object", e);
				throw e;
            }

			// Set the folder id
            try
            {
                trace(" Adding SI_PARENTID beginning");            
                ((InfoObject)infoObj).addProperty("SI_PARENTID", parentFolderId, 0);    // 0 = none
                trace(" Adding SI_PARENTID done");            
            }
            catch(Exception e)
            {
            	reportError("Couldn't set parent id " + parentFolderId, e);
				throw e;
            }

            // Runs for createReport and createReportToObjectPackage, which pass the PROGID_REPORT
            // field; failures here are only logged so the report is still created.
            if (typeid == PROGID_REPORT)
            {
                IReport report = null;
                try
                {
                    report = (IReport)infoObj;
                    try
                    {
                        report.setKeepSavedData(true);
                    }
                    catch (Exception ex)
                    {
                        reportError("Couldn't keep saved data for report: " + path, ex);
                    }
                }
                catch (Exception ex)
                {
                    reportError("Couldn't get the ISReport interface for report " + path, ex);
                }
            }

            // Set the filename
            if (!path.equals("") && path != null)
            {
                // Folders, object packages and hyperlinks pass "" and get no file; reports, PDFs
                // and programs have their local file added to the object's file list.
                try
                {
                    trace(" Adding ObjectName beginning: " + path);
                    infoObj.getFiles().addFile(path);
                    trace(" Adding ObjectName done");                                
				}
                catch(Exception e)
                {
                    reportError("Couldn't putfile on Object: " + path, e);
                    throw e;
                }
            }

			// Set the title
            if (title != null && !title.equals(""))
            {
					// Without a title the object keeps whatever title the plugin gave it.
					infoObj.setTitle(title);
            }
            
            // Set the description
            if ((description != null) && (!description.equals("")))
            {
				infoObj.setDescription(description);
            }
			
			// Callers take get(0) for the object and commit this collection.
			return objects;
        }


        /**
         * Returns the first object named folderName directly under folderId, or null when none
         * matches. Only SI_ID and SI_NAME are fetched, which is enough for the callers' getID.
         * Query failures propagate as SDKException; callers cast the result to IInfoObject.
         */
        private static Object getEnterpriseFolder(int folderId, String folderName, IInfoStore infoStore) throws SDKException
        {
            IInfoObjects infoObjColl = null;
            
            // The name sits inside a quoted query literal, so quotes and wildcard characters must
            // be escaped first.
            folderName = wrapWildCardCharsFromString(folderName);

            infoObjColl = infoStore.query("SELECT SI_ID, SI_NAME FROM CI_INFOOBJECTS WHERE SI_PARENTID = " + folderId + " AND SI_NAME = '" + folderName + "'");
                           
            if (infoObjColl.size() == 0)
                return null;   // Can't find the folder.
            else
                return infoObjColl.get(0);                 
    	}


        /**
         * Doubles each single quote, then wraps each %, _, [ and ] in brackets so they match
         * literally. "50%_Off's" becomes "50[%][_]Off''s", and "a[b]" becomes "a[[]b[]]"; one
         * replaceAll pass keeps the brackets it inserts from being wrapped again.
         */
        private static String wrapWildCardCharsFromString(String sourceStr)
        {
            String resultStr = sourceStr;

            resultStr = resultStr.replaceAll("\'", "''");

            String wldCard = "[\\%\\_\\[\\]]";
            resultStr = resultStr.replaceAll("(" + wldCard + ")", "[$1]");

            return (resultStr);
        }



		/**
		 * Used for fatal setup errors: it closes the shared log so buffered text is kept, then
		 * ends the process with status -1.
		 */
		private static void abort()
        {
			// cleanup goes here
			trace("Aborting");
			try{
				if (log != null)
					log.close();

			}catch(IOException ioe){
				ioe.printStackTrace();
			}
			System.exit(ERROR_EXCEPTION_THROWN);
        }
        

		/**
		 * Each line carries a timestamp, the message and, when an exception is given, its message.
		 * The line is flushed at once so nothing is lost when abort or System.exit follows.
		 */
		private static void reportError(String message, Exception er)
        {
            String report = "err: " +  new Date() + " Error: " + message;

            if (er != null)
                report += "\r\nError description: " + er.getMessage();

            try
            {
                if (log != null)
                {
                    log.write(report + "\r\n");
                    log.flush();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // Console echo follows /silent, but the log always gets the error when it is open.
            if (verbose)
                System.out.println(report);
        }

        
		/**
		 * Writes only to the log, never to the console, and is a no-op when the log could not be
		 * opened.
		 */
		private static void trace(String message)
        {
			if (log == null) return;
			
			StringBuffer sb = new StringBuffer();
			sb.append(new Date());
			sb.append(" ");
			sb.append(message);

			try
            {
				log.write(sb + "\r\n");
				log.flush();
			}
            catch(IOException ioe)
            {
				ioe.printStackTrace();
			}
		}

    
		/**
		 * Returns "_" + year + two-digit month + two-digit day + "_" + epoch millis; for day 7 of
		 * the first month the date part ends in "0107". main puts it between "addsamples" and
		 * ".log".
		 */
		private static String getTimeStamp()
        {
			String datestamp = "_";
			
			Calendar cal = Calendar.getInstance();

			int day = cal.get(Calendar.DAY_OF_MONTH);
            String sdate = "";
			if (day < 10) sdate = "0";
			sdate += day;

			// Calendar.MONTH is zero-based, hence the + 1 before padding.
			int month = cal.get(Calendar.MONTH) + 1;                    //  0..11 
			String smonth = "";
			if (month < 10) smonth = "0";
			smonth += month;

			int year  = cal.get(Calendar.YEAR);
			if (year < 1000)
				year += 1900;

            // The millisecond count keeps two runs on the same day from writing to the same log
            // file.
            long unique = cal.getTimeInMillis();

            datestamp += year + smonth + sdate + "_" + unique;
            return datestamp;
        }


		/**
		 * Walks startDir depth-first. Each file whose name ends in "rpt" becomes a report in
		 * folderId, and each subdirectory becomes, or reuses, a child folder that is walked in
		 * turn. Returns reportIDs with every new id and a trailing space appended: "" becomes "12
		 * " and then "12 15 ". Strings are immutable, so the recursive result is assigned back. A
		 * failed folder throws to the outer catch, which skips the rest of this directory but
		 * still returns the ids gathered so far.
		 */
		private static String publishReports(int folderId, File startDir, IInfoStore infoStore, String reportIDs)
        {
            File file = null;
			File[] fileNames = null;
			int reportId = 0;
			
			String originalName = "";
			String path = "";

			try
            {
				// listFiles returns null when startDir is not a directory or cannot be read; the
				// ids then come back unchanged.
				fileNames = startDir.listFiles();

                if (fileNames != null)
                {
                    for (int i = 0; i < fileNames.length; i++)
                    {
                        file = fileNames[i];
                        path = file.getAbsolutePath();
                        originalName = file.getName();

                        if (file.isFile())
                        {
                            // "Sales.rpt" gets the title "Sales".
                            if (originalName.endsWith(".rpt"))
                                originalName = originalName.substring(0, originalName.length() - 4);

							try
                            {
								// The test has no dot, so a file named "summaryrpt" is published
								// too, with its full name as the title.
								if (file.getName().endsWith("rpt"))
                                {
									try{
										trace(" CreateReport beginning");
										reportId = createReport(folderId, path, originalName, infoStore);
										trace(" CreateReport done");
										if (reportId == 0)
                                        {
											throw new Exception("CreateReport returns 0");
										}
										
										trace("Succesfully add report " + path + " ReportId=" + reportId);
										// The space separator is what updateXMLSampleReports
										// splits on with StringTokenizer.
										reportIDs += reportId + " ";
									}
                                    catch (InfoStoreException e)
                                    {
                                        // createReport rethrows InfoStoreException without logging
                                        // it, and here it becomes a trace-only warning, so it
                                        // never reaches the console.
                                        trace("Warning: " + e.getMessage());
                                    }
                                    catch(Exception e)
                                    {
										reportError("Couldn't create report", e);
									}
								}
							}
                            catch (Exception e)
                            {
								reportError("Couldn't get file extension", e);
								abort();
							}
                        }
                        else if (file.isDirectory())
                        { 
                            // An existing object with the same name is reused, so republishing
                            // merges into the existing tree.
                            int newFolderID = createFolder(folderId, file.getName(), "", infoStore);
							
							if (newFolderID == 0){
								throw new Exception("CreateFolder failed");
							}
							
							reportIDs = publishReports(newFolderID, file, infoStore, reportIDs);
						}
					}
				}
			}
			catch(Exception e)
            {
				reportError("Failed to publish report", e);
			}
			
			return reportIDs;
        }


		/**
		 * Builds a report with its file attached, enables thumbnails and calls refreshProperties,
		 * then commits through commitWithRetries. An InfoStoreException is rethrown unlogged so
		 * publishReports can treat it as a warning; other commit errors are logged and rethrown.
		 * Returns the id of the committed report.
		 */
		private static int createReport(int folderId, String path, String title, IInfoStore infoStore) throws Exception
        {
            IInfoObjects infoObjColl = null;

			trace(" CreateInfoObject beginning");
            infoObjColl = createInfoObject(folderId, PROGID_REPORT, path, title, "", infoStore);
			trace(" CreateInfoObject done");

            IReport rpt = null;
            try
            {
                // Failures to cast, enable thumbnails or refresh are only logged; the commit below
                // still runs.
                rpt = (IReport)infoObjColl.get(0);
                try
                {
                    rpt.setThumbnailEnabled(true);
                    rpt.refreshProperties();
                }
                catch (Exception e)
                {
                    reportError("Couldn't refresh report properties: " + title, e);
                }
            }
            catch (Exception e)
            {
                reportError("Couldn't convert the InfoObject to IReport for report " + title, e);
            }
			
			try
            {
				commitWithRetries(infoObjColl, infoStore);
			}
            catch(InfoStoreException e)
            {
				throw e;
			}
            catch (Exception e)
            {
                reportError("Couldn't commit Report " + title + " folderID " + folderId, e);
				throw e;
            }

            // The id is read only after a successful commit.
            return rpt.getID();
        }


		/**
		 * Tries the commit up to three times. Only an IOException is retried, after a 5 s pause;
		 * any other exception, or a third failure, is rethrown. Two IOExceptions followed by a
		 * success take about 10 s. Every pass either breaks after a commit, sleeps and loops while
		 * i < 2, or throws, so true is returned only after a commit succeeded.
		 */
		private static boolean commitWithRetries(IInfoObjects infoObjColForCommit, IInfoStore infoStore) throws Exception
        {
			for (int i = 0; i < 3; i++)
            {
                try
                {
                    trace(" Committing item try " + i);
                    infoStore.commit(infoObjColForCommit);
                    trace(" Committing item try " + i + " done");
                    break;
                }
                catch (Exception e)
                {
                    if (e instanceof IOException && i < 2)
                    {
                        // wait before the next try
                        try
                        {
                            Thread.sleep(5000);
                        }
                        catch (InterruptedException ie)
                        {
                            ie.printStackTrace();
                        }
                    }
                    else
                        throw e;
                }
            }
			return true;
		}


        /**
         * Works like createFolder but for an object package: a same-named object under folderId is
         * reused. Every failure, including a failed lookup that is not logged, returns 0, and main
         * treats 0 as an error.
         */
        private static int createObjectPackage(int folderId, String packageName, String description, IInfoStore infoStore)
        {
            // Checks if an object with this name already exists under the same parent folder.
            // If yes then returns its ID. Else creates a new object package and returns its ID.
            IInfoObject existingObj = null;
            try
            {
                existingObj = (IInfoObject)getEnterpriseFolder(folderId, packageName, infoStore);
            }
            catch (SDKException e)
            {
                return 0;
            }

            if (existingObj != null)
                return existingObj.getID();

            IInfoObjects infoObjColl = null;
            try
            {
                infoObjColl = createInfoObject(folderId, PROGID_OBJECTPACKAGE, "", packageName, description, infoStore);

            }
            catch (Exception e)
            {
                return 0;
            }

            // The id is read from this reference once the plain commit below succeeds; no retries
            // are made here.
            IInfoObject infoObj = (IInfoObject)infoObjColl.get(0);

            try
            {
                infoStore.commit(infoObjColl);
            }
            catch (Exception e)
            {
                reportError("Couldn't create object package " + packageName + " parent " + folderId, e);
                return 0;
            }

            return infoObj.getID();
        }

        /**
         * The PDF, the optional program and the hyperlink are added independently: each failure is
         * logged and the next object is still tried. With sampleDir C:/s the PDF path is
         * C:/s/../Documents//whatsnew.pdf, and without it the paths start from the working directory.
         */
        private static void publishObjectsToFeatureSamples(int folderId, IInfoStore infoStore)
        {
            int objId = 0;
            // With no /directory the paths start from ".", matching main's use of the working
            // directory.
            String baseDir = sampleDir.equals("") ? "." : sampleDir;
            // Adding the file
            String file = baseDir + "/" + featureSamplesPdfFilePath + "/" + featureSamplesPdfFileName;
            trace("Adding file: '" + file + "'");
            try
            {
                // First check if the file exists
                File tmpFile = new File(file);
                // Checking first gives a clear "does not exist" error in the log instead of an SDK
                // error from addFile or commit.
                if (!tmpFile.exists())
                {
                    throw new Exception(file + " does not exist");
                }

                objId = createFileBasedObject(folderId, PROGID_PDF, file, featureSamplesPdfFileTitle, featureSamplesPdfFileDesc, infoStore);
                trace("Succesfully add file " + file + " ObjectId=" + objId);
            }
            catch (Exception e)
            {
                reportError("Could not add file " + file, e);
            }

            // Adding the program
            if ("YES".equals(installSampleProgram))
            {
                file = baseDir + "/" + featureSamplesProgFilePath + "/" + featureSamplesProgFileName;
                trace("Adding file: '" + file + "'");
                try
                {
                    // First check if the file exists
                    File tmpFile = new File(file);
                    if (!tmpFile.exists())
                    {
                        throw new Exception(file + " does not exist");
                    }

                    objId = createProgram(folderId, file, featureSamplesProgDesc, infoStore);

                    trace("Succesfully add program " + file + " ProgramId=" + objId);
                }
                catch (Exception e)
                {
                    reportError("Could not add file " + file, e);
                }
            }
            // Adding the hyperlink
            trace("Adding hyperlink: '" + featureSamplesHyperlinkName + "'");
            try
            {
                // The hyperlink needs no local file, so no existence check is done.
                objId = createHyperlink(folderId, featureSamplesHyperlinkName, featureSamplesHyperlinkDesc, featureSamplesHyperlinkValue, infoStore);
                trace("Succesfully add hyperlink " + featureSamplesHyperlinkName + " HyperlinkId=" + objId);
            }
            catch (Exception e)
            {
                reportError("Could not create hyperlink " + featureSamplesHyperlinkName, e);
            }
        }

        /**
         * Creates a hyperlink with no file, sets its value through IHyperlink, then commits once
         * without retries. Failing to cast or set the value is only logged, so the link is
         * committed anyway; a commit failure is logged and rethrown. Returns the committed id.
         */
        private static int createHyperlink(int folderId, String objName, String objDesc, String objValue, IInfoStore infoStore) throws Exception
        {
            IInfoObjects infoObjColl = null;
            IInfoObject infoObj = null;
            IHyperlink link = null;

            infoObjColl = createInfoObject(folderId, PROGID_HYPERLINK, "", objName, objDesc, infoStore);
            infoObj = (IInfoObject)infoObjColl.get(0);
            // Retrieve the Hyperlink Interface
            try
            {
                link = (IHyperlink)infoObj;
                try
                {
                    link.setHyperlink(objValue);
                }
                catch (Exception e)
                {
                    reportError("Couldn't set value for hyperlink: " + objName, e);
                }
            }
            catch (Exception e)
            {
                reportError("Couldn't get the interface for hyperlink " + objName, e);
            }

            try
            {
                infoStore.commit(infoObjColl);
            }
            catch (Exception e2)
            {
                reportError("Couldn't create hyperlink " + objName + " parent " + folderId, e2);
                throw e2;
            }

            return infoObj.getID();
        }

        /**
         * Creates a program object from the file, titled by generateName, sets its type from the
         * extension, and commits through commitWithRetries. Type errors are only logged; commit
         * errors are logged and rethrown. Returns the committed id.
         */
        private static int createProgram(int folderId, String file, String description, IInfoStore infoStore) throws Exception
        {
            IInfoObjects infoObjColl = null;
            IInfoObject infoObj = null;
            IProgram prog = null;

            infoObjColl = createInfoObject(folderId, PROGID_PROGRAM, file, generateName(file), description, infoStore);
            infoObj = (IInfoObject)infoObjColl.get(0);
            // Retrieve the Program Interface
            try
            {
                prog = (IProgram)infoObj;
                try
                {
                    // Set the type
                    int type;

                    // Takes the text after the last dot of the whole path:
                    // "../Programs//CountingScript.js" gives "js", so type 3; a path with no dot
                    // yields the whole path and the binary type 1.
                    String fileExt = file.substring(file.lastIndexOf(".") + 1);

                    if (fileExt.equals(PROGRAM_JAVA_EXT))
                    {
                        type = PROGRAM_JAVA_TYPE;
                    }
                    else if (fileExt.equals(PROGRAM_JSCRIPT_EXT) || fileExt.equals(PROGRAM_VBSCRIPT_EXT))
                    {
                        type = PROGRAM_SCRIPT_TYPE;
                    }
                    else
                    {
                        type = PROGRAM_BINARY_TYPE;
                    }

                    prog.setProgramType(type);
                }
                catch (Exception e)
                {
                    reportError("Couldn't set type for program: " + file, e);
                }
            }
            catch (Exception e)
            {
                reportError("Couldn't get the interface for program " + file, e);
            }

            try
            {
                commitWithRetries(infoObjColl, infoStore);
            }
            catch (Exception e2)
            {
                reportError("Couldn't commit Program " + file + " folderID " + folderId, e2);
                throw e2;
            }

            return infoObj.getID();
        }

        /**
         * Creates an object of the given plugin type with the file attached; the title falls back
         * to generateName when name is null or empty. publishObjectsToFeatureSamples uses it for
         * the PDF. Commit errors are logged and rethrown; returns the committed id.
         */
        private static int createFileBasedObject(int folderId, String type, String file, String name, String description, IInfoStore infoStore) throws Exception
        {
            IInfoObjects infoObjColl = null;
            IInfoObject infoObj = null;

            if (name == null || name.equals(""))
            {
                name = generateName(file);
            }

            infoObjColl = createInfoObject(folderId, type, file, name, description, infoStore);
            infoObj = (IInfoObject)infoObjColl.get(0);

            try
            {
                commitWithRetries(infoObjColl, infoStore);
            }
            catch (Exception e2)
            {
                reportError("Couldn't commit Object " + file + " folderID " + folderId, e2);
                throw e2;
            }

            return infoObj.getID();
        }

        /**
         * Cuts the file name out of a path and drops its extension. A backslash is searched first,
         * and the slash only when no backslash occurs: "C:\samples\Sales.rpt" gives "Sales",
         * "./../Programs//CountingScript.js" gives "CountingScript". When no separator exists,
         * filenameStart stays -1 and the name starts at index 0.
         */
        private static String generateName(String fullPath)
        {
            int filenameStart = fullPath.lastIndexOf("\\");
            if (filenameStart == -1)
            {
                filenameStart = fullPath.lastIndexOf("/");
            }
            String title;
            int extStart = fullPath.lastIndexOf(".");
            if (extStart != -1)
            {
                title = fullPath.substring(filenameStart + 1, extStart);
            }
            else
                title = fullPath.substring(filenameStart + 1);
            return title;
        }

        /**
         * Unlike publishReports, it does not recurse: only the direct children of startDir whose
         * paths end in "rpt" are added, titled by generateName. A failed report is logged and the
         * rest are still tried. A null listFiles result adds nothing.
         */
        private static void publishReportsToObjectPackage(int folderId, String objectPackageName, File startDir, IInfoStore infoStore)
        {
            File[] fileNames = null;

            String originalName = "";
            String path = "";

            fileNames = startDir.listFiles();

            if (fileNames != null)
            {
                for (int i = 0; i < fileNames.length; i++)
                {
                    path = fileNames[i].getAbsolutePath();
                    // generateName drops the directory and extension, so "<root>/navigation
                    // reports/Managed Navigation.rpt" gets the title "Managed Navigation".
                    originalName = generateName(path);

                    try
                    {
                        if (path.endsWith("rpt"))
                        {
                            trace("Adding report: '" + path + "'");
                            try
                            {
                                int reportId = createReportToObjectPackage(folderId, path, originalName, infoStore);
                                if (reportId == 0)
                                {
                                    throw new Exception("CreateReportToObjectPackage returns 0");
                                }
                                trace("Succesfully add report " + path + " ReportId=" + reportId);
                            }
                            catch (Exception e)
                            {
                                reportError("Couldn't create report", e);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        reportError("Couldn't get file extension", e);
                        abort();
                    }
                }
            }
        }

        /**
         * Like createReport, but without refreshProperties, and it can give the report a fixed
         * SI_RUID before the commit. The match runs on the whole absolute path, so a directory
         * name containing the phrase counts too. Commit errors are logged and rethrown; returns
         * the committed id.
         */
        private static int createReportToObjectPackage(int folderId, String path, String title, IInfoStore infoStore) throws Exception
        {
            IInfoObjects infoObjColl = null;
            IInfoObject infoObj = null;

            infoObjColl = createInfoObject(folderId, PROGID_REPORT, path, title, "", infoStore);
            infoObj = (IInfoObject)infoObjColl.get(0); 
            IReport reportInterface = null;
            try
            {
                reportInterface = (IReport)infoObj;
                try
                {
                    reportInterface.setThumbnailEnabled(true);
                }
                catch (Exception e)
                {
                    reportError("Couldn't enable thumbnail for report: " + title, e);
                }
            }
            catch (Exception e)
            {
                reportError("Couldn't get the ISReport interface for report " + title, e);
            }
            // Set the new ruid for Navigation and Navigation Detail reports
            String navigationReport = "Managed Navigation";
            String navigationReportDetail = "Managed Navigation Detail";
            // A path containing "Managed Navigation Detail" also contains "Managed Navigation", so
            // both branches run for it and the second assignment, HYPERLINK_REPORT_2_RUID, is the
            // one committed.
            boolean isNavigationReport = path.contains(navigationReport);
            boolean isNavigationReportDetail = path.contains(navigationReportDetail);
            if (isNavigationReport)
            {
                trace("Change RUID of Report " + title + " RUID " + HYPERLINK_REPORT_1_RUID);
                try
                {
                    ((InfoObject)infoObj).setProperty("SI_RUID", HYPERLINK_REPORT_1_RUID);
                }
                catch (Exception e1)
                {
                    reportError("Couldn't set RUID " + HYPERLINK_REPORT_1_RUID + " for report " + title, null);
                }
            }

            if (isNavigationReportDetail)
            {
                trace("Change RUID of Report " + title + " RUID " + HYPERLINK_REPORT_2_RUID);
                try
                {
                    ((InfoObject)infoObj).setProperty("SI_RUID", HYPERLINK_REPORT_2_RUID);
                }
                catch (Exception e1)
                {
                    reportError("Couldn't set RUID " + HYPERLINK_REPORT_2_RUID + " for report " + title, null);
                }
            }

            try
            {
                // The RUID is set on the uncommitted object, so it is stored by this commit.
                commitWithRetries(infoObjColl, infoStore);

            }
            catch (Exception ex)
            {
                reportError("Couldn't commit report " + title + " ObjectPackageID " + folderId, ex);
                throw ex;
            }
            return infoObj.getID();
        }

        /**
         * Takes the space-separated ids from publishReports and queries those objects. For each
         * report, it rewrites every logon that uses the crdb_xml driver and whose server name is
         * "<WEBSITE>x.xml <WEBSITE>x.xsd" so it points at newpath + "x.xml" and newpath + "x.xsd".
         * Only reports with a changed logon are committed, all in one commit. Any exception is
         * logged and ends the method.
         */
        private static void updateXMLSampleReports(String newpath, String reportids, IInfoStore infoStore)
        {
            String RPT_DAT="crdb_xml";
    
            // For queries and XML comparisons, the serverName must be preceeded by this prefix.
            // By convention not by rule, our xml files and their schemas will always be from our 
            // support website.
            
            String WEBSITE="http://resources.vendor.example/support/downloads/samples/cr/customer_db/";
            String XML_SUFFIX = ".xml ";

	        try{
		        trace("' newpath:'" + newpath + "' reportid:'" + reportids + "'");

		        // A null path or id list stops here with a logged error and no query.
		        if(newpath == null || reportids == null){
			        reportError("No report to update!", null);
			        return;
		        }
        		
		        String reportIdList = "";
        		
		        // comma separate the report ids
		        StringTokenizer st = new StringTokenizer(reportids);
		        while(st.hasMoreTokens()){

			        // No comma goes before the first id, so "12 15 " becomes "12,15" for the IN
			        // list.
			        if(reportIdList != ""){
				        reportIdList = reportIdList + ",";
			        }
			        reportIdList = reportIdList + st.nextToken();
		        }

		        // A trailing backslash is dropped and a slash is added when missing: "C:\data\"
		        // becomes "C:\data/", and "/data" becomes "/data/".
		        if(newpath.endsWith("\\")){
			        newpath = newpath.substring(0, newpath.length()-1);
		        }
        		if(newpath.endsWith("/") == false){
			        newpath = newpath + '/';
        		}
        		
        	
		        // Execute the query to get the list of reports
                String strQuery = "select static from ci_infoobjects, ci_systemobjects where si_id in (" + reportIdList;
                strQuery = strQuery + ")";
        				
		        trace("Query = " + strQuery);
		        IInfoObjects infoObjColl = infoStore.query(strQuery);
        		
		        // Collects only the reports that change, so reports without a matching connection
		        // are not committed again.
		        IInfoObjects reportIOC = infoStore.newInfoObjectCollection();
        		
		        IInfoObject infoObjBase = null;
        		
		        for (int count = 0; count < infoObjColl.size(); count++){

                    infoObjBase = (IInfoObject) infoObjColl.get(count);
        			
			        // Objects that are not reports are only traced and never added.
			        if(infoObjBase instanceof IReport){
				        // Report!
				        IReport Rpt = (IReport) infoObjBase;
				        ISDKList Logons = Rpt.getReportLogons();
                        String reportFileName = Rpt.getReportFileName();
                        trace("Processing report '" + reportFileName + "' ...");
				        boolean bReportIsOutOfDate = false;
                        // get the logon object.
				        for (int logon=0;logon < Logons.size();logon++)
				        {
					        IReportLogon tempLogon = (IReportLogon)Logons.get(logon);
					        String serverName = tempLogon.getServerName();
					        trace("Processing connection '" + serverName + "' ...");
                            // Only logons whose custom database driver is exactly crdb_xml are
                            // considered.
                            if(tempLogon.getCustomDatabaseDLLName().equals(RPT_DAT) == false){
                                trace("Connection not using " + RPT_DAT + " will not get updated.");
    	// Continue, this connection is not using crdb_xml
                            }else{
						        // The server name must hold ".xml " with the trailing space, which
						        // separates the XML location from the XSD location.
						        int nPos = serverName.indexOf(XML_SUFFIX);
                                if(nPos<0){
                                    trace("Connection not referencing the xml sample data from our support site will not get updated.");
    	// Continue. This connection is not one of the sample connections
                                }else{
                                    // Trace with P standing for WEBSITE and server name "P" +
                                    // "x.xml P" + "x.xsd": nPos moves past ".xml " to the start of
                                    // the second part, so xsdFileName is that second part and
                                    // xmlFileName stops one character before it, without the
                                    // space.
                                    nPos = nPos+XML_SUFFIX.length();
                                    String xsdFileName = serverName.substring(nPos);
                                    String xmlFileName = serverName.substring(0,nPos-1);
                                    // make sure the connection points to our xml site and to a xml file
                                    if(xmlFileName.startsWith(WEBSITE) && xmlFileName.endsWith(".xml") 
                                        && xsdFileName.startsWith(WEBSITE) && xsdFileName.endsWith(".xsd")){
                                            tempLogon.setOriginalDataSource(false);
                                            // The WEBSITE prefix is replaced by newpath: with
                                            // newpath "/data/", "P" + "x.xml" becomes
                                            // "/data/x.xml".
                                            String newXmlFileName = newpath + xmlFileName.substring(WEBSITE.length(), xmlFileName.length());
                                            String newXsdFileName = newpath + xsdFileName.substring(WEBSITE.length(), xsdFileName.length());
                                            tempLogon.setCustomServerName(newXmlFileName);
		                                    tempLogon.setCustomDatabaseName(newXsdFileName);
                                            bReportIsOutOfDate = true;
                                            trace("Connection '" + xmlFileName + "' get updated.");
                                    }else{
                                        // not one of our xml sample report, skip
                                        trace("Connection not referencing the xml sample data from our support site will not get updated.");
                                    }
                                }
                            }
				        }
                        // A report with several changed logons is still added only once, since the
                        // flag is checked after the loop.
                        if (bReportIsOutOfDate)
                            reportIOC.add(infoObjBase);
				        if(bReportIsOutOfDate){
					        trace("Report will be updated.");
				        }else{
					        trace("Report will not be updated.");
				        }
			        }
			        else
                    {
				        trace("ID=" + infoObjBase.getID() + " is not a report!");
			        }
		        }
		        // save all the reports
		        if (reportIOC.size()>0)
			        infoStore.commit(reportIOC);
		        // Reports a count of 0 when nothing matched, because no commit was made.
		        trace(Integer.toString(reportIOC.size()) + " report(s) get updated.");
            }
	        catch (Exception e)
	        {
		        // The message is empty; only the exception text explains the failure.
		        reportError("", e);
                return;
	        }

        }


    /**
     * Runs the install in a fixed order: log, default CMS name, arguments, logon, InfoStore, file
     * server wait, report server wait, samples folder, reports, feature samples, logon token, XML
     * update, logoff. Failures before the samples folder exists abort with status -1. Later
     * failures are logged and the run goes on, since published reports are kept.
     */
    public static void main(String[] args)
    {
		// logging initialization
		File f = null;

		// An unset tracelog.logdir puts a bare file name in the working directory. A set value
		// gets File.separator appended unless it already ends in a separator: /logs becomes
		// /logs/.
		String logdir = System.getProperty("tracelog.logdir");
		if (logdir == null)
        {
			System.out.println("tracelog.logdir not specified! Creating log file under current directory...");
			logdir = "";
		}
        else
        {
			// The trimmed value "/logs" gets File.separator appended, while "/logs/" or "C:\logs\"
			// is used as is.
			logdir = logdir.trim();
			if (!logdir.endsWith("\\") && !logdir.endsWith("/") )
				logdir += File.separator;
		}
 		
		String prefix = "addsamples";
		String ext	  = ".log";
		// Gives names such as "addsamples_" + date + "_" + millis + ".log".
		String timed	= prefix + getTimeStamp() + ext;
		String filename = logdir + timed;

		try
        {
			f = new File(filename);
			// If the file cannot be created, log stays null and the run continues with console
			// output only.
			log  = new FileWriter(f);
		} catch (IOException e) {
			System.out.println("Cannot create log file! " + e.getMessage());
        }

		trace("Add Samples started");

		File startDir;

        // CMS Variables
        IEnterpriseSession session = null;
        IInfoStore infoStore = null;

		int folderId = 0;

		// The default sample root when /directory is not given.
		startDir = new File(System.getProperty("user.dir"));
		trace(" Getting parent folder name done");

		try
        {
            // Set before the arguments are parsed so /cms can override it; failing to read the
            // host name aborts the run.
            CMSName = InetAddress.getLocalHost().getHostName();
		}
        catch (Exception e)
        {
			reportError("Couldn't get local computer name.", e);
			abort();
		}

		// process command line arguments
	    try{
			processCommandLineArgs(args);
		}catch(Exception e){
			reportError("Parsing command line argument.", e);
			abort();
		}
		
		// Log on to the CMS
		try{
			trace(" Logging onto CMS beginning");
			// Uses the host name or /cms value together with the defaulted or switched
			// credentials; a failed logon aborts.
			session = CrystalEnterprise.getSessionMgr().logon(userName, password, CMSName, authenticationType);
			trace(" Logging onto CMS done");            
		}
		catch (Exception e){
            reportError("Logon( " + userName + ", " + CMSName + ", " + authenticationType + ") failed", e);
			abort();
		}

        trace("Logged on to CMS " + CMSName);

		// Get the infostore object and input file server
		try{
			trace(" Creating infostore object beginning");
            // Every later query, create and commit goes through this InfoStore service.
            infoStore = (IInfoStore) session.getService("InfoStore");
			trace(" Creating infostore object done");
		}
		catch (Exception e){
			reportError("Couldn't get infostore.", e);
			abort();
		}

        // Picks servers under parent 16 that are expected to run, have kind fileserver and a name
        // containing "Input"; only the first row's SI_NAME is used.
        String query = "SELECT SI_NAME FROM CI_SYSTEMOBJS WHERE SI_PARENTID=" + OBTYPE_SERVER + " AND SI_EXPECTED_RUN_STATE = 1 AND SI_SERVER_KIND='fileserver' AND SI_NAME LIKE '%Input%'";
		IInfoObjects serviceObjs = null;
		String frsName = null;
		
		try{
			trace(" Querying for infostore name beginning");
			serviceObjs = infoStore.query(query);	
            frsName = ((InfoObject) serviceObjs.get(0)).getProperty("SI_NAME").getValue().toString();
			trace("Fileserver name is set to " + frsName);
			trace(" Querying for infostore name done");
		}
		catch (Exception e){
			reportError("Exception: Couldn't get fileserver name.", e);
			abort();
		}

		trace("Waiting for Input File Repository Server: " + frsName);

        // Each pass asks enableServer once, sleeps 1500 ms and adds 1500 to i; an exception from
        // enableServer is logged and the polling goes on.
        for (int i = 0; ; i += FRS_POLLTIME)
        {
			try {
				trace(" Waiting for input file server to come online (looping until complete)");
				if (enableServer(infoStore, frsName))
					break;
			}
			catch(Exception e) {
				reportError("Couldn't enable server.", e);
			}

			try {
				// sleep for POLL_TIME
		        Thread.sleep(FRS_POLLTIME);
            }
			catch(InterruptedException ie) {
				trace(" InterruptedException occurred!");
			    abort();
			}
				
			// Hit on the pass where i reaches 25500, so the file server gets at least about 27 s
			// before the run aborts.
			if(i > FRS_MAXTIME) {
				trace("Timed out waiting for " + frsName);
				abort();
			}
		}
            	
		trace("Done waiting for Input File Repository Server"); 

        // Find the Report Application Server
        query = "SELECT SI_NAME FROM CI_SYSTEMOBJS WHERE SI_PARENTID=" + OBTYPE_SERVER + " AND SI_EXPECTED_RUN_STATE = 1 AND SI_SERVER_KIND='rptappserver'";
        serviceObjs = null;
        String rasName = null;
        try
        {
            trace(" Querying for infostore name beginning");
            serviceObjs = infoStore.query(query);
            rasName = ((InfoObject) serviceObjs.get(0)).getProperty("SI_NAME").getValue().toString();
            trace("Report Application Server name is set to " + rasName);
            trace(" Querying for infostore name done");
        }
        catch (Exception e)
        {
            reportError("Exception: Couldn't get Report Application Server name.", e);
            abort();
        }
        trace("Waiting for Report Application Server: " + rasName);

        for (int i = 0; ; i += FRS_POLLTIME)
        {
            try
            {
                trace(" Waiting for Report Application Server to come online (looping until complete)");
                if (enableServer(infoStore, rasName))
                    break;
            }
            catch (Exception e)
            {
                reportError("Couldn't enable server.", e);
            }

            try
            {
                Thread.sleep(FRS_POLLTIME);
            }
            catch (InterruptedException ie)
            {
                trace("Timed out waiting for " + rasName);
                abort();
            }

            // On timeout this exits with status -1 directly instead of through abort.
            if (i > FRS_MAXTIME)
                System.exit(ERROR_EXCEPTION_THROWN);
        }

        // Create Report Samples folder.
        try
        {
            trace(" Creating Sample Folder '" + sampleFolderName + "'");
            // Parent id 0 places the samples folder at the top level passed to createFolder; an
            // existing folder with the same name is reused.
            folderId = createFolder(0, sampleFolderName, sampleDescription, infoStore);        
            trace(" Creating Sample Folder done");
            // createFolder reports failure with 0, which is turned into an exception here so the
            // catch aborts.
            if (folderId == 0)
            {
                throw new Exception("CreateFolder returns 0");
            }
            
            trace("Created Sample Folder. Folder Id: " + folderId);
        }
        catch (Exception e)
        {
            reportError("Couldn't create folder", e);
            abort();
        }

            
        // Create Report samples.
		trace(" PublishReports beginning");
		String reportIDs = "";
        File file = null;
		// If sampleDir is empty set default values	
		if(sampleDir.equals(""))
			file  = 	startDir;
		else
			file  = 	new File(sampleDir);

		// Returns the space-separated ids of the reports that were added, used later by the XML
		// update.
		reportIDs = publishReports(folderId, file, infoStore, reportIDs);
        trace(" PublishReports finished with a list of ReportIDs that were added: " + reportIDs);

        // Create the Feature Samples folder inside the samples folder, its objects, and the
        // object package of navigation reports inside it.
        try
        {
            trace(" Creating Feature Samples Folder '" + featureSamplesFolder + "'");
            // Nested under the samples folder; it returns 0 on failure, which leads to the catch
            // below and skips the rest of the feature samples.
            int featureFolderId = createFolder(folderId, featureSamplesFolder, featureSamplesFolderDesc, infoStore);
            if (featureFolderId == 0)
            {
                throw new Exception("CreateFolder returns 0");
            }
            trace(" PublishObjectsToFeatureSamples beginning");
            publishObjectsToFeatureSamples(featureFolderId, infoStore);
            trace(" PublishObjectsToFeatureSamples done");

            trace(" Creating Object Package '" + objectPackageName + "'");
            // Placed inside the feature folder, and it becomes the parent of the navigation
            // reports below.
            int objectPackageId = createObjectPackage(featureFolderId, objectPackageName, objectPackageDescription, infoStore);
            if (objectPackageId == 0)
            {
                throw new Exception("CreateObjectPackage returns 0");
            }
            // Reads "<sample root>/navigation reports", using the same root as publishReports.
            publishReportsToObjectPackage(objectPackageId, objectPackageName, new File(file, HYPERLINK_FOLDER), infoStore);
            trace(" PublishReportsToObjectPackage done");
        }
        catch (Exception e)
        {
            // Do not abort because the report samples have been created already
            reportError("Couldn't add feature samples", e);
        }
		
        // Set up logon token
		String tok = null;

		try{
			trace(" Creating logon token");
			//need to create new token
			tok = session.getLogonTokenMgr().createLogonToken( "", 123, 5);		
			trace(" Logon token created");
		}catch(Exception e){
			reportError( "Failed to create logon token", e);
			// Do not abort because the report samples have been created already
		}
		if (tok != null)
			tok.replaceAll("\"","\\\"");

		// Point the connections of the XML sample reports at the given path
		 if(updateXMLSampleReportsPath != ""){		
 			// reportIDs holds only the reports from publishReports; the object package reports and
 			// the feature objects are not in it, so they are not updated.
 			updateXMLSampleReports(updateXMLSampleReportsPath, reportIDs, infoStore);
			trace("Done UpdateXMLSampleReportsParam");
		}else{
			trace("Skip UpdateXMLSampleReportsParam");
		};

        // Release the server session
        session.logoff();
        // Written after logoff; the log writer itself is not closed on this path.
        trace("Add Samples finished");
	}
}

// Stand-in for the reporting SDK (see README): written from what AddSamples calls, not the maker's code.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportLogon;
import com.crystaldecisions.sdk.plugin.desktop.report.IReport;
import com.crystaldecisions.sdk.properties.ISDKList;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

/**
 * A report. Its connections are kept as SI_LOGON.<n>.<FIELD> properties, read from its file by
 * refreshProperties: the stand-in's .rpt is text, one connection a line,
 * "<database DLL name> <server name>".
 */
public class Report extends InfoObject implements IReport
{
    Report(Map<String, String> properties)
    {
        super(properties);
    }

    public void setKeepSavedData(boolean keep)
    {
        setProperty("SI_KEEP_SAVED_DATA", keep);
    }

    public void setThumbnailEnabled(boolean enabled)
    {
        setProperty("SI_THUMBNAIL_ENABLED", enabled);
    }

    public void refreshProperties() throws SDKException
    {
        // Only a file added with addFile since the last commit can be read here, because commit
        // empties files; the SDK can also refresh a report that was queried back from the CMS.
        if (files.isEmpty())
            throw new SDKException("Report " + getID() + " has no file to read");
        try
        {
            int n = 0;
            for (String line : Files.readAllLines(files.get(0).toPath(), StandardCharsets.UTF_8))
            {
                if (line.trim().isEmpty())
                    continue;
                String[] words = line.trim().split("\\s+", 2);
                setProperty("SI_LOGON." + n + ".DLL", words[0]);
                setProperty("SI_LOGON." + n + ".SERVER", words.length > 1 ? words[1] : "");
                n++;
            }
        }
        catch (IOException e)
        {
            throw new SDKException("Couldn't read report file " + files.get(0), e);
        }
    }

    public ISDKList getReportLogons()
    {
        Logons logons = new Logons();
        for (int n = 0; properties.containsKey("SI_LOGON." + n + ".DLL"); n++)
            logons.add(new ReportLogon("SI_LOGON." + n + "."));
        return logons;
    }

    public String getReportFileName()
    {
        return properties.get("SI_FILES");
    }

    private static class Logons extends ArrayList<Object> implements ISDKList
    {
    }

    /** A connection, kept in the report's properties under its prefix. */
    private class ReportLogon implements IReportLogon
    {
        private final String prefix;

        ReportLogon(String prefix)
        {
            this.prefix = prefix;
        }

        public String getServerName()
        {
            return properties.get(prefix + "SERVER");
        }

        public String getCustomDatabaseDLLName()
        {
            return properties.get(prefix + "DLL");
        }

        public void setOriginalDataSource(boolean original)
        {
            setProperty(prefix + "ORIGINAL_DATA_SOURCE", original);
        }

        public void setCustomServerName(String serverName)
        {
            setProperty(prefix + "CUSTOM_SERVER_NAME", serverName);
        }

        public void setCustomDatabaseName(String databaseName)
        {
            setProperty(prefix + "CUSTOM_DATABASE_NAME", databaseName);
        }
    }
}

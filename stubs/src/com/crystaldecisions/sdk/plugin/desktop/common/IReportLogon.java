// Stand-in for the reporting SDK (see README): written from what AddSamples calls, not the maker's code.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IReportLogon
{
    String getServerName();

    String getCustomDatabaseDLLName();

    void setOriginalDataSource(boolean original);

    void setCustomServerName(String serverName);

    void setCustomDatabaseName(String databaseName);
}

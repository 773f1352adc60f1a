// Stand-in for the reporting SDK (see README): written from what AddSamples calls, not the maker's code.
package com.crystaldecisions.sdk.plugin.desktop.report;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.properties.ISDKList;

public interface IReport extends IInfoObject
{
    void setKeepSavedData(boolean keep);

    void setThumbnailEnabled(boolean enabled);

    /** Reads the report's file for its database connections. */
    void refreshProperties() throws SDKException;

    /** The connections, as IReportLogon. */
    ISDKList getReportLogons();

    String getReportFileName();
}

// Stand-in for the reporting SDK (see README): written from what AddSamples calls, not the maker's code.
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IEnterpriseSession
{
    Object getService(String name) throws SDKException;

    ILogonTokenMgr getLogonTokenMgr() throws SDKException;

    void logoff();
}

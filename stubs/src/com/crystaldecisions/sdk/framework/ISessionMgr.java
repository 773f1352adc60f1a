// Stand-in for the reporting SDK (see README): written from what AddSamples calls, not the maker's code.
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ISessionMgr
{
    IEnterpriseSession logon(String userName, String password, String cmsName, String authentication) throws SDKException;
}

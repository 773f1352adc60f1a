// Stand-in for the reporting SDK (see README): written from what AddSamples calls, not the maker's code.
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ILogonTokenMgr
{
    String createLogonToken(String clientComputer, int validMinutes, int validNumOfLogons) throws SDKException;
}

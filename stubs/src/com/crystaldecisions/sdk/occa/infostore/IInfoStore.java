// Stand-in for the reporting SDK (see README): written from what AddSamples calls, not the maker's code.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

public interface IInfoStore
{
    IInfoObjects query(String query) throws SDKException;

    void commit(IInfoObjects objects) throws SDKException;

    IInfoObjects newInfoObjectCollection();

    IPluginMgr getPluginMgr();
}

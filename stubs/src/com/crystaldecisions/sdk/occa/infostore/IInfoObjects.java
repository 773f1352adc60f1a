// Stand-in for the reporting SDK (see README): written from what AddSamples calls, not the maker's code.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

public interface IInfoObjects
{
    int size();

    Object get(int index);

    /** Adds an object that exists already, to be committed with the others. */
    boolean add(Object infoObject);

    /** Adds a new object of the plugin's kind, with a fresh SI_ID. */
    IInfoObject add(IPluginInfo plugin) throws SDKException;
}

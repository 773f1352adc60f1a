// Stand-in for the reporting SDK (see README): written from what AddSamples calls, not the maker's code.
package com.crystaldecisions.sdk.occa.infostore;

public interface IInfoObject
{
    int getID();

    void setTitle(String title);

    void setDescription(String description);

    IFiles getFiles();
}

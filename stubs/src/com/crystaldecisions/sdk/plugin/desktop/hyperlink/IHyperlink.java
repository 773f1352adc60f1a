// Stand-in for the reporting SDK (see README): written from what AddSamples calls, not the maker's code.
package com.crystaldecisions.sdk.plugin.desktop.hyperlink;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IHyperlink extends IInfoObject
{
    void setHyperlink(String link);
}

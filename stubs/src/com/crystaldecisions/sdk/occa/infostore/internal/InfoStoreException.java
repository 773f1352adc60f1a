// Stand-in for the reporting SDK (see README): written from what AddSamples calls, not the maker's code.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.exception.SDKException;

/** An info store that could not store a commit. */
public class InfoStoreException extends SDKException
{
    public InfoStoreException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

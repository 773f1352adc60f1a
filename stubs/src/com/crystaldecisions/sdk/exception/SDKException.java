// Stand-in for the reporting SDK (see README): written from what AddSamples calls, not the maker's code.
package com.crystaldecisions.sdk.exception;

public class SDKException extends Exception
{
    public SDKException(String message)
    {
        super(message);
    }

    public SDKException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

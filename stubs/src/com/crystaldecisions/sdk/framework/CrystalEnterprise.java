// Stand-in for the reporting SDK (see README): written from what AddSamples calls, not the maker's code.
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;

import java.io.File;
import java.util.UUID;

/**
 * Logs on to a CMS kept in the file <cms>.cms in the folder named by the system property
 * cms.dir, the working directory when it is unset.
 */
public class CrystalEnterprise
{
    public static ISessionMgr getSessionMgr()
    {
        return (userName, password, cmsName, authentication) ->
        {
            final InfoStore infoStore = new InfoStore(new File(System.getProperty("cms.dir", "."), cmsName + ".cms"));
            if (!infoStore.hasAccount(userName, password))
                throw new SDKException("Unknown account " + userName + " or wrong password on " + cmsName);

            return new IEnterpriseSession()
            {
                public Object getService(String name) throws SDKException
                {
                    if (!name.equals("InfoStore"))
                        throw new SDKException("No service " + name);
                    return infoStore;
                }

                public ILogonTokenMgr getLogonTokenMgr()
                {
                    return (clientComputer, validMinutes, validNumOfLogons) -> cmsName + "@" + UUID.randomUUID();
                }

                public void logoff()
                {
                    // The file CMS holds no server session to release.
                }
            };
        };
    }
}

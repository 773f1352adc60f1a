// Stand-in for the reporting SDK (see README): written from what AddSamples calls, not the maker's code.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.plugin.desktop.hyperlink.IHyperlink;
import com.crystaldecisions.sdk.plugin.desktop.program.IProgram;
import com.crystaldecisions.sdk.properties.IProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** An object of the CMS: its properties, and the files that its next commit stores. */
public class InfoObject implements IInfoObject, IFiles
{
    final Map<String, String> properties;
    final List<File> files = new ArrayList<>();

    InfoObject(Map<String, String> properties)
    {
        this.properties = properties;
    }

    /** An object of the class that its SI_KIND calls for. */
    static InfoObject of(Map<String, String> properties)
    {
        String kind = properties.get("SI_KIND");
        if ("Report".equals(kind))
            return new Report(properties);
        if ("Hyperlink".equals(kind))
            return new Hyperlink(properties);
        if ("Program".equals(kind))
            return new Program(properties);
        return new InfoObject(properties);
    }

    public int getID()
    {
        return Integer.parseInt(properties.get("SI_ID"));
    }

    public void setTitle(String title)
    {
        setProperty("SI_NAME", title);
    }

    public void setDescription(String description)
    {
        setProperty("SI_DESCRIPTION", description);
    }

    public IFiles getFiles()
    {
        return this;
    }

    public void addFile(String path) throws SDKException
    {
        File file = new File(path);
        if (!file.isFile())
            throw new SDKException("File not found: " + path);
        files.add(file);
    }

    /** The property, or null when the object has none of that name. */
    public IProperty getProperty(final String name)
    {
        if (!properties.containsKey(name))
            return null;
        return new IProperty()
        {
            public Object getValue()
            {
                return properties.get(name);
            }

            public void setValue(Object value)
            {
                setProperty(name, value);
            }
        };
    }

    /**
     * The flags argument is ignored in this stub, which only sets the value; in the SDK the flags
     * are applied to the added property.
     */
    public void addProperty(String name, Object value, int flags)
    {
        setProperty(name, value);
    }

    public void setProperty(String name, Object value)
    {
        // Every value is kept as its String.valueOf text, so getValue later gives a String such as
        // "false" or "7", where the SDK gives back the value's own type.
        properties.put(name, String.valueOf(value));
    }

    static class Hyperlink extends InfoObject implements IHyperlink
    {
        Hyperlink(Map<String, String> properties)
        {
            super(properties);
        }

        public void setHyperlink(String link)
        {
            setProperty("SI_URL", link);
        }
    }

    static class Program extends InfoObject implements IProgram
    {
        Program(Map<String, String> properties)
        {
            super(properties);
        }

        public void setProgramType(int type)
        {
            setProperty("SI_PROGRAM_TYPE", type);
        }
    }
}

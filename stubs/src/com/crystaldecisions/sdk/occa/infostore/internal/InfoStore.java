// Stand-in for the reporting SDK (see README): written from what AddSamples calls, not the maker's code.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The CMS: java.util.Properties text in the file <cms>.cms, user.<name>=<password> for each
 * account and <id>.<PROPERTY>=<value> for each object, with its file store, the folder
 * <cms>.frs beside it. Servers (SI_KIND Server) are system objects, all else info objects.
 * Each commit writes the file back.
 */
public class InfoStore implements IInfoStore, IPluginMgr
{
    /** The kinds of object that the plugin manager knows, each the last part of its progid. */
    private static final List<String> KINDS = Arrays.asList("Folder", "Report", "Pdf", "Program", "Hyperlink", "ObjectPackage");

    private static final Pattern QUERY = Pattern.compile("SELECT\\s+.+?\\s+FROM\\s+(\\w+(?:\\s*,\\s*\\w+)*)(?:\\s+WHERE\\s+(.+?))?", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern OBJECT_KEY = Pattern.compile("(\\d+)\\.(.+)");
    // PROP = number, PROP = 'text', PROP LIKE 'pattern' or PROP IN (n, ...), then AND or the end.
    private static final Pattern CONDITION = Pattern.compile("(\\w+)\\s*(?:(=|LIKE)\\s*(?:'((?:[^']|'')*)'|(-?\\d+))|IN\\s*\\(([^)]*)\\))\\s*(?:AND\\s+|$)", Pattern.CASE_INSENSITIVE);

    private final File cmsFile;
    private final File fileStore;
    private final Properties cms = new Properties();
    private int nextId = 1;

    public InfoStore(File cmsFile) throws SDKException
    {
        this.cmsFile = cmsFile;
        fileStore = new File(cmsFile.getPath().replaceAll("\\.cms$", ".frs"));
        try (InputStream in = new FileInputStream(cmsFile))
        {
            cms.load(in);
        }
        catch (IOException e)
        {
            throw new SDKException("The CMS can't be reached: " + cmsFile, e);
        }
        TreeMap<Integer, Map<String, String>> objects = objects();
        if (!objects.isEmpty())
            nextId = objects.lastKey() + 1;
    }

    public boolean hasAccount(String userName, String password)
    {
        return password.equals(cms.getProperty("user." + userName));
    }

    /** Every stored object's properties, by its id. */
    private TreeMap<Integer, Map<String, String>> objects()
    {
        TreeMap<Integer, Map<String, String>> objects = new TreeMap<>();
        for (String key : cms.stringPropertyNames())
        {
            Matcher m = OBJECT_KEY.matcher(key);
            if (m.matches())
            {
                Map<String, String> properties = objects.computeIfAbsent(Integer.valueOf(m.group(1)), id -> new HashMap<>());
                properties.put("SI_ID", m.group(1));
                properties.put(m.group(2), cms.getProperty(key));
            }
        }
        return objects;
    }

    /**
     * Every object of the tables named that meets all conditions. A quoted text takes '' as one
     * quote and [x] as a literal x; with LIKE, % is any run and _ one character.
     */
    public IInfoObjects query(String query) throws SDKException
    {
        Matcher q = QUERY.matcher(query.trim());
        if (!q.matches())
            throw new SDKException("Can't read query: " + query);

        boolean info = false;
        boolean system = false;
        for (String table : q.group(1).split("\\s*,\\s*"))
        {
            // AddSamples names the system table in two ways.
            if (table.equalsIgnoreCase("CI_INFOOBJECTS"))
                info = true;
            else if (table.equalsIgnoreCase("CI_SYSTEMOBJS") || table.equalsIgnoreCase("CI_SYSTEMOBJECTS"))
                system = true;
            else
                throw new SDKException("Unknown table " + table + " in query: " + query);
        }

        // Each condition as the property and a regex that its value must match.
        List<String[]> conditions = new ArrayList<>();
        String where = q.group(2) == null ? "" : q.group(2);
        Matcher c = CONDITION.matcher(where);
        for (int at = 0; at < where.length(); at = c.end())
        {
            if (!c.region(at, where.length()).lookingAt())
                throw new SDKException("Can't read query: " + query);

            String regex = "(?!)";
            if (c.group(5) != null)
            {
                for (String item : c.group(5).split(","))
                    if (!item.trim().isEmpty())
                        regex += "|" + Pattern.quote(item.trim());
            }
            else if (c.group(4) != null)
                regex = Pattern.quote(c.group(4));
            else
                regex = regex(c.group(3), c.group(2).equalsIgnoreCase("LIKE"));
            conditions.add(new String[] { c.group(1).toUpperCase(), regex });
        }

        InfoObjects result = new InfoObjects(this);
        for (Map<String, String> properties : objects().values())
        {
            boolean match = "Server".equals(properties.get("SI_KIND")) ? system : info;
            for (String[] condition : conditions)
                match &= properties.containsKey(condition[0]) && properties.get(condition[0]).matches(condition[1]);
            if (match)
                result.add(InfoObject.of(properties));
        }
        return result;
    }

    private static String regex(String text, boolean like)
    {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            if (ch == '[' && i + 2 < text.length() && text.charAt(i + 2) == ']')
            {
                ch = text.charAt(i + 1);
                i += 2;
            }
            else if (like && ch == '%')
            {
                regex.append(".*");
                continue;
            }
            else if (like && ch == '_')
            {
                regex.append('.');
                continue;
            }
            else if (ch == '\'')
                i++;
            regex.append(Pattern.quote(String.valueOf(ch)));
        }
        return regex.toString();
    }

    /**
     * Stores the objects with their files, and writes the CMS file. A server committed with
     * SI_DISABLED_TARGET false comes up enabled and alive, as a real one does.
     */
    public void commit(IInfoObjects objects) throws SDKException
    {
        try
        {
            for (int i = 0; i < objects.size(); i++)
            {
                InfoObject object = (InfoObject) objects.get(i);
                for (File file : object.files)
                {
                    File stored = new File(fileStore, object.getID() + File.separator + file.getName());
                    stored.getParentFile().mkdirs();
                    Files.copy(file.toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    object.setProperty("SI_FILES", file.getName());
                }
                object.files.clear();

                if ("Server".equals(object.properties.get("SI_KIND")) && "false".equals(object.properties.get("SI_DISABLED_TARGET")))
                {
                    object.setProperty("SI_DISABLED", false);
                    object.setProperty("SI_SERVER_IS_ALIVE", true);
                }
                // SI_ID is the key's own prefix, so it is not stored again.
                for (Map.Entry<String, String> property : object.properties.entrySet())
                    if (!property.getKey().equals("SI_ID"))
                        cms.setProperty(object.getID() + "." + property.getKey(), property.getValue());
            }
            try (OutputStream out = new FileOutputStream(cmsFile))
            {
                cms.store(out, "CMS of the SDK stand-in");
            }
        }
        catch (IOException e)
        {
            throw new InfoStoreException("Couldn't store the commit in " + cmsFile, e);
        }
    }

    public IInfoObjects newInfoObjectCollection()
    {
        return new InfoObjects(this);
    }

    public IPluginMgr getPluginMgr()
    {
        return this;
    }

    public IPluginInfo getPluginInfo(String progId) throws SDKException
    {
        String kind = progId.substring(progId.lastIndexOf('.') + 1);
        if (!KINDS.contains(kind))
            throw new SDKException("Unknown plugin " + progId);
        return new PluginInfo(kind);
    }

    private static class PluginInfo implements IPluginInfo
    {
        private final String kind;

        PluginInfo(String kind)
        {
            this.kind = kind;
        }
    }

    private static class InfoObjects extends ArrayList<Object> implements IInfoObjects
    {
        private final InfoStore infoStore;

        InfoObjects(InfoStore infoStore)
        {
            this.infoStore = infoStore;
        }

        public IInfoObject add(IPluginInfo plugin)
        {
            Map<String, String> properties = new HashMap<>();
            properties.put("SI_ID", String.valueOf(infoStore.nextId++));
            properties.put("SI_KIND", ((PluginInfo) plugin).kind);
            InfoObject infoObject = InfoObject.of(properties);
            add(infoObject);
            return infoObject;
        }
    }
}

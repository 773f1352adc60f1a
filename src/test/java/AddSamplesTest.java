/*
 * Runs AddSamples end to end against a file-based CMS and checks what it leaves behind. Each test
 * gets a fresh copy of the seed CMS in its own temporary folder and calls run one or more times.
 * It then inspects the exit status, the output field that the latest run filled, and the CMS file
 * reread through cms(). Objects are found by name and parent through ids and id, so assertions
 * walk the folder tree down from parent "0", the top level. Because id fails on duplicates, it
 * also checks that a second run reuses objects. The relative paths stubs/ and target/classes
 * assume the project root as working directory.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each test starts AddSamples as a child java process on target/classes, on a copy of the seed
 * CMS from stubs/, then reads its exit status, its output and the CMS file.
 */
public class AddSamplesTest
{
    /**
     * Made absolute because some runs start the child in another working directory, where a
     * relative path would resolve elsewhere.
     */
    private static final File REPORTS = new File("stubs/samples/reports").getAbsoluteFile();
    /**
     * Prefix that the sample XML connections keep in their server name; the test at 177 expects it
     * left in SERVER and only replaced in the custom names.
     */
    private static final String WEBSITE = "http://resources.vendor.example/support/downloads/samples/cr/customer_db/";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File cmsDir;
    /**
     * Combined stdout and stderr of the most recent run; each run overwrites it, so assertions on
     * it must follow the run they describe.
     */
    private String output;

    @Before
    public void copySeedCms() throws IOException
    {
        // A new folder per test, so one test's commits never reach another's CMS.
        cmsDir = temp.newFolder("cms");
        Files.copy(new File("stubs/demo.cms").toPath(), new File(cmsDir, "demo.cms").toPath());
    }

    /** Runs AddSamples in the folder dir, with its trace log in logdir; returns the exit status. */
    private int run(File dir, String logdir, String... args) throws Exception
    {
        // Uses the java of the running JVM. The -D options must come before the class name, or the
        // child would take them as program arguments. Only target/classes is on the class path, so
        // every class the child loads must be there.
        List<String> command = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", new File("target/classes").getAbsolutePath(), "-Dcms.dir=" + cmsDir, "-Dtracelog.logdir=" + logdir, "AddSamples"));
        command.addAll(Arrays.asList(args));
        File out = new File(temp.getRoot(), "output.txt");
        // Output goes to a file rather than a pipe, so the child can't block on a full pipe buffer
        // while waitFor waits; stderr is merged so error messages land in output too.
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(out).start();
        int status = process.waitFor();
        // Read only after waitFor, when the child has finished writing.
        output = new String(Files.readAllBytes(out.toPath()), "UTF-8");
        return status;
    }

    private int run(String... args) throws Exception
    {
        // Default run: working directory is the temp root and the trace log goes into the CMS
        // folder.
        return run(temp.getRoot(), cmsDir.getPath(), args);
    }

    private Properties cms() throws IOException
    {
        // Reloaded on each call so it shows the file as the last run wrote it.
        Properties cms = new Properties();
        try (InputStream in = new FileInputStream(new File(cmsDir, "demo.cms")))
        {
            cms.load(in);
        }
        return cms;
    }

    /** The ids of the objects with this name under this parent. */
    private static List<String> ids(Properties cms, String name, String parentId)
    {
        List<String> ids = new ArrayList<>();
        for (String key : cms.stringPropertyNames())
        {
            // Keys are <id>.<PROPERTY>, so the id is everything before the first dot; every key in
            // the file must contain a dot, as substring(0, -1) throws.
            String id = key.substring(0, key.indexOf('.'));
            // The parent is compared as text, so the top level is "0"; an object without
            // SI_PARENTID never matches.
            if (key.endsWith(".SI_NAME") && cms.getProperty(key).equals(name) && parentId.equals(cms.getProperty(id + ".SI_PARENTID")))
                ids.add(id);
        }
        return ids;
    }

    /** The id of the one object with this name under this parent. */
    private static String id(Properties cms, String name, String parentId)
    {
        List<String> ids = ids(cms, name, parentId);
        // Exactly one is required, so an object created again instead of reused fails here with
        // the name and parent in the message.
        assertEquals(name + " under " + parentId, 1, ids.size());
        return ids.get(0);
    }

    private void append(String line) throws IOException
    {
        // Opened in append mode so the seed content stays. A line holding \n adds several entries,
        // as at 145.
        try (FileWriter cms = new FileWriter(new File(cmsDir, "demo.cms"), true))
        {
            cms.write(line + "\n");
        }
    }

    @Test
    public void unknownFlagPrintsUsageAndExitsWithMinusOne() throws Exception
    {
        // An exit status of -1 is seen as 255, its low eight bits. /Bogus is expected back in
        // lower case in the message.
        assertEquals(255, run("/cms", "demo", "/Bogus"));
        assertTrue(output, output.contains("Commandline parameter: /bogus not understood."));
        assertTrue(output, output.contains("usage: "));

        // With /silent the "not understood" line is left out, but usage is still printed.
        assertEquals(255, run("/silent", "/bogus"));
        assertFalse(output, output.contains("not understood"));
        assertTrue(output, output.contains("usage: "));
    }

    @Test
    public void logonTakesCmsUsernameAndPasswordAndFailsOtherwise() throws Exception
    {
        // Accounts are user.<name>=<password> entries in the CMS file.
        append("user.publisher=secret");
        assertEquals(255, run("/cms", "demo", "/username", "publisher", "/password", "wrong"));
        assertTrue(output, output.contains("Logon( publisher, demo, secEnterprise) failed"));

        // Right password but a CMS name with no absent.cms file, so loading the CMS fails and
        // logon fails.
        assertEquals(255, run("/cms", "absent", "/username", "publisher", "/password", "secret"));
        assertTrue(output, output.contains("Logon( publisher, absent, secEnterprise) failed"));

        // An empty folder gives nothing to publish, so a 0 status here shows only that logon went
        // through.
        assertEquals(output, 0, run("/cms", "demo", "/username", "publisher", "/password", "secret", "/directory", temp.newFolder("empty").getPath()));
    }

    @Test
    public void waitsForTheServersAndEnablesADisabledOne() throws Exception
    {
        assertEquals(output, 0, run("/cms", "demo", "/directory", temp.newFolder("empty").getPath()));
        Properties cms = cms();
        String ras = id(cms, "ReportApplicationServer", "16");
        // InfoStore.commit sets these two only when a server is committed with SI_DISABLED_TARGET
        // false, so they prove the program enabled it.
        assertEquals("false", cms.getProperty(ras + ".SI_DISABLED"));
        assertEquals("true", cms.getProperty(ras + ".SI_SERVER_IS_ALIVE"));

        String seed = new String(Files.readAllBytes(new File(cmsDir, "demo.cms").toPath()), "UTF-8");
        // Renaming every Input.fileserver leaves no input file server, and the program is expected
        // to stop with an error.
        Files.write(new File(cmsDir, "demo.cms").toPath(), seed.replace("Input.fileserver", "Output.fileserver").getBytes("UTF-8"));
        assertEquals(255, run("/cms", "demo"));
        assertTrue(output, output.contains("Couldn't get fileserver name"));
    }

    @Test
    public void createsTheFolderAtTheTopLevelAndReusesItByItsExactName() throws Exception
    {
        // Brackets in the name are literal: the folder "Bob's x" must not be taken for it.
        append("900.SI_KIND=Folder\n900.SI_NAME=Bob's x\n900.SI_PARENTID=0");
        String empty = temp.newFolder("empty").getPath();
        // The second run must find the first run's folder; id at 152 would fail on two copies.
        for (int i = 0; i < 2; i++)
            assertEquals(output, 0, run("/cms", "demo", "/name", "Bob's [x]", "/description", "Bob's reports", "/directory", empty));

        Properties cms = cms();
        assertEquals("Bob's reports", cms.getProperty(id(cms, "Bob's [x]", "0") + ".SI_DESCRIPTION"));
    }

    @Test
    public void publishesEveryReportOfTheTreeWithItsFile() throws Exception
    {
        // Each report file of the tree should become a Report object under "Report Samples", with
        // subfolders, such as General, becoming folders.
        assertEquals(output, 0, run("/cms", "demo", "/directory", REPORTS.getPath()));

        Properties cms = cms();
        String samples = id(cms, "Report Samples", "0");
        String sales = id(cms, "Sales", samples);
        assertEquals("Report", cms.getProperty(sales + ".SI_KIND"));
        assertEquals("Sales.rpt", cms.getProperty(sales + ".SI_FILES"));
        // The file is stored under demo.frs/<object id>/ while SI_FILES keeps only its name.
        assertTrue(new File(cmsDir, "demo.frs/" + sales + "/Sales.rpt").isFile());
        id(cms, "Customers", samples);
        id(cms, "Inventory", id(cms, "General", samples));
    }

    @Test
    public void pointsXmlSampleConnectionsAtTheNewPath() throws Exception
    {
        // The path ends in one backslash. The expected custom names use forward slashes and no
        // doubled separator, e.g. "/data/samples/xml/customer.xml".
        assertEquals(output, 0, run("/cms", "demo", "/directory", REPORTS.getPath(), "/updatexmlsamplereportspath", "/data/samples\\"));

        Properties cms = cms();
        // Connections are <report id>.SI_LOGON.<n>.<FIELD>, n counting from 0 in the order of the
        // report's connections.
        String logon = id(cms, "Customers", id(cms, "Report Samples", "0")) + ".SI_LOGON.";
        assertEquals(WEBSITE + "xml/customer.xml " + WEBSITE + "xml/customer.xsd", cms.getProperty(logon + "0.SERVER"));
        assertEquals("/data/samples/xml/customer.xml", cms.getProperty(logon + "0.CUSTOM_SERVER_NAME"));
        assertEquals("/data/samples/xml/customer.xsd", cms.getProperty(logon + "0.CUSTOM_DATABASE_NAME"));
        assertEquals("false", cms.getProperty(logon + "0.ORIGINAL_DATA_SOURCE"));
        // Not crdb_xml, and crdb_xml elsewhere than the website: left as they were.
        assertNull(cms.getProperty(logon + "1.CUSTOM_SERVER_NAME"));
        assertNull(cms.getProperty(logon + "2.CUSTOM_SERVER_NAME"));
    }

    @Test
    public void writesTheTraceLogInLogdirWithOrWithoutASeparator() throws Exception
    {
        File plain = temp.newFolder("plain");
        File separated = temp.newFolder("separated");
        // An unknown flag ends the run early, yet the trace log must already be written.
        run(temp.getRoot(), plain.getPath(), "/bogus");
        run(temp.getRoot(), separated.getPath() + File.separator, "/bogus");

        for (File logdir : new File[] { plain, separated })
        {
            String[] logs = logdir.list();
            // One file directly in logdir: a log named by joining the plain folder path and the
            // file name without a separator would sit beside the folder, leaving it empty.
            assertEquals(Arrays.toString(logs), 1, logs.length);
            assertTrue(logs[0], logs[0].matches("addsamples_\\d{8}_\\d+\\.log"));
            assertTrue(new String(Files.readAllBytes(new File(logdir, logs[0]).toPath()), "UTF-8").contains("Add Samples started"));
        }
    }

    @Test
    public void featureSamplesFolderHoldsThePdfTheProgramAndTheHyperlink() throws Exception
    {
        // No /directory: reports, PDF and program are all found from the working directory.
        assertEquals(output, 0, run(REPORTS, cmsDir.getPath(), "/cms", "demo", "/featsamplepdftitle", "Read me", "/featsamplehypervalue", "http://link.example/"));

        Properties cms = cms();
        String samples = id(cms, "Report Samples", "0");
        id(cms, "Sales", samples);
        String feature = id(cms, "Feature Samples", samples);
        String pdf = id(cms, "Read me", feature);
        assertEquals("Pdf", cms.getProperty(pdf + ".SI_KIND"));
        assertTrue(new File(cmsDir, "demo.frs/" + pdf + "/whatsnew.pdf").isFile());
        // Expected as "3" for this script, while the class file at 256 gives "2", so the type
        // depends on the program file.
        assertEquals("3", cms.getProperty(id(cms, "CountingScript", feature) + ".SI_PROGRAM_TYPE"));
        assertEquals("http://link.example/", cms.getProperty(id(cms, "Sample Vendor", feature) + ".SI_URL"));
    }

    @Test
    public void missingPdfIsReportedAndNoProgramWithInstallNo() throws Exception
    {
        // A missing PDF is reported but doesn't fail the run, and "NO" in capitals still turns the
        // program off.
        assertEquals(output, 0, run("/cms", "demo", "/directory", REPORTS.getPath(), "/featsamplepdfname", "missing.pdf", "/installsampleprogram", "NO"));
        assertTrue(output, output.contains("missing.pdf does not exist"));

        Properties cms = cms();
        String feature = id(cms, "Feature Samples", id(cms, "Report Samples", "0"));
        // Neither a PDF nor a program object is created, while the hyperlink and package still
        // are.
        assertTrue(ids(cms, "What's New", feature).isEmpty());
        assertTrue(ids(cms, "CountingScript", feature).isEmpty());
        id(cms, "Sample Vendor", feature);
        id(cms, "Navigation Package", feature);
    }

    @Test
    public void objectPackageHoldsTheNavigationReportsWithTheirRuids() throws Exception
    {
        assertEquals(output, 0, run("/cms", "demo", "/directory", REPORTS.getPath(), "/objpackagename", "Nav"));

        Properties cms = cms();
        String pack = id(cms, "Nav", id(cms, "Feature Samples", id(cms, "Report Samples", "0")));
        assertEquals("ObjectPackage", cms.getProperty(pack + ".SI_KIND"));
        // The two navigation reports must carry these exact RUIDs.
        assertEquals("Aes_uCArnBBBrZYoxRP0ftI", cms.getProperty(id(cms, "Managed Navigation", pack) + ".SI_RUID"));
        assertEquals("Aes_uCArnCOWrZYoxRP0ftI", cms.getProperty(id(cms, "Managed Navigation Detail", pack) + ".SI_RUID"));
    }

    @Test
    public void secondRunReusesTheFeatureFolderAndThePackage() throws Exception
    {
        File programs = temp.newFolder("programs");
        // One byte is enough, since adding a file only checks that it exists.
        Files.write(new File(programs, "Counter.class").toPath(), new byte[] { 1 });
        assertEquals(output, 0, run("/cms", "demo", "/directory", REPORTS.getPath()));
        // The program path is given relative to the /directory folder, so it must be resolved
        // against it.
        assertEquals(output, 0, run("/cms", "demo", "/directory", REPORTS.getPath(), "/featsampleprogpath", REPORTS.toPath().relativize(programs.toPath()).toString(), "/featsampleprogname", "Counter.class"));

        Properties cms = cms();
        String feature = id(cms, "Feature Samples", id(cms, "Report Samples", "0"));
        assertEquals("2", cms.getProperty(id(cms, "Counter", feature) + ".SI_PROGRAM_TYPE"));
        // The package is found once, so it is reused, but the second run adds its report again,
        // giving two.
        assertEquals(2, ids(cms, "Managed Navigation", id(cms, "Navigation Package", feature)).size());
    }
}

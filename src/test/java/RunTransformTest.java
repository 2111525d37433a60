/*
 * The tests drive RunTransform.main through run, which swaps stdout and stderr for byte buffers
 * and restores them in finally, even when main throws. One test reads row three's hra column from
 * the liaison database itself, so the map must see the same paystructure table. Another points
 * db.liaison.url at a database that does not exist and puts the property back afterwards. The
 * remaining tests cover malformed XML, a run with no input, and the properties the map reports
 * about itself.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.contivo.mixedruntime.model.IOType;
import com.contivo.util.UnexpectedException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;

import javax.xml.namespace.QName;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParserException;

// The map as RunTransform hosts it; the liaison database is the one db/start makes.
public class RunTransformTest
{
  /**
   * This is the xpath of the target HRA field; a failed look-up's message names it right after its
   * severity.
   */
  private static final String HRA = "TrainingASN_S|ASN_T|ASN|Organization|Department|PayStructure|HRA";

  // runs the start on the files; gives what it wrote to stdout and to stderr
  private static String[] run(String... files) throws Exception
  {
    PrintStream out = System.out, err = System.err;
    ByteArrayOutputStream stdout = new ByteArrayOutputStream(), stderr = new ByteArrayOutputStream();
    System.setOut(new PrintStream(stdout));
    System.setErr(new PrintStream(stderr));
    try
    {
      RunTransform.main(files);
    }
    finally
    {
      System.setOut(out);
      System.setErr(err);
    }
    // stdout is decoded as ISO-8859-1 to match the map's target encoding, while stderr uses the
    // platform default.
    return new String[] {stdout.toString(StandardCharsets.ISO_8859_1), stderr.toString()};
  }

  private static int count(String text, String part)
  {
    // A limit of -1 keeps trailing empty pieces, so the piece count minus one is the number of
    // occurrences: "a<x>b<x>" gives "a", "b" and "", and 3 - 1 = 2. Pattern.quote makes "?" and
    // "." in the XML declaration literal.
    return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
  }

  @Test
  public void eachFileGivesADocumentWithThePayStructuresOfRowThree() throws Exception
  {
    String rowThree;
    try (Connection connection = DriverManager.getConnection(System.getProperty("db.liaison.url"),
           System.getProperty("db.liaison.user"), System.getProperty("db.liaison.password"));
         ResultSet rows = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
                                    .executeQuery("select * from paystructure"))
    {
      // absolute needs a scrollable result set, which is why the statement is created
      // TYPE_SCROLL_INSENSITIVE.
      rows.absolute(3);
      rowThree = rows.getString("hra");
    }
    // The same file is given twice, so the second run takes RunTransform's reset-and-parse path
    // with the input it already built.
    String[] result = run("example/ASN_S.xml", "example/ASN_S.xml");
    assertEquals(2, count(result[0], "<?xml version=\"1.0\" encoding=\"ISO-8859-1\""));
    assertEquals(2, count(result[0], "</ASN_T>"));
    // Six PayStructures across two documents means three per file, and each of them must carry row
    // three's value.
    assertEquals(6, count(result[0], "<PayStructure>"));
    assertEquals(6, count(result[0], "<HRA>" + rowThree + "</HRA>"));
    // An empty stderr means neither run added a message.
    assertEquals("", result[1]);
  }

  @Test
  public void aFailedLookUpIsAMessageAndLeavesHraEmpty() throws Exception
  {
    String url = System.getProperty("db.liaison.url");
    // Only the last path segment is replaced: a URL ending "/liaison" would become
    // "/no_such_database", so connecting fails while host and credentials stay the same.
    System.setProperty("db.liaison.url", url.substring(0, url.lastIndexOf('/')) + "/no_such_database");
    String[] result;
    try
    {
      result = run("example/ASN_S.xml");
    }
    finally
    {
      System.setProperty("db.liaison.url", url);
    }
    assertTrue(result[0].contains("</ASN_T>"));
    assertFalse(result[0].contains("<HRA>"));
    // The message must begin "severity 10, " followed by the HRA xpath, as Context.addMessage
    // formats it.
    assertTrue(result[1].startsWith("severity 10, " + HRA + ", "));
  }

  /**
   * The timeout of 20000 ms keeps a hung parse from stalling the suite. The tag EmpID closed by
   * EmpName must surface as the pull parser's exception through main.
   */
  @Test(timeout = 20000, expected = XmlPullParserException.class)
  public void malformedXmlEndsWithTheParsersError() throws Exception
  {
    Path file = Files.createTempFile("malformed", ".xml");
    Files.write(file, "<ASN_S><ASN><EmpID>1</EmpName></ASN></ASN_S>".getBytes(StandardCharsets.ISO_8859_1));
    run(file.toString());
  }

  @Test
  public void noInputEndsWithTheMapsOwnError() throws Exception
  {
    try
    {
      run();
    }
    catch (UnexpectedException e)
    {
      assertTrue(e.getMessage().startsWith("The transform expects 1 inputs"));
      // Returning from the catch is the only way to pass; if run returns normally, the
      // AssertionError below fails the test.
      return;
    }
    throw new AssertionError("a run with no input went on");
  }

  @Test
  public void theMapDescribesItself()
  {
    Transform_TrainingASN_S_to_TrainingASN_S map = new Transform_TrainingASN_S_to_TrainingASN_S();
    assertEquals("Transform_TrainingASN_S_to_TrainingASN_S", map.getProperty("transformName"));
    assertEquals("1", map.getProperty("mapVersion"));
    assertEquals(Arrays.asList("ISO-8859-1"), map.getProperty("targetEncodings"));
    assertEquals(Arrays.asList(new QName("", "ASN_S")), map.getProperty("sourceQNames"));
    assertEquals(Arrays.asList(new QName("", "ASN_T")), map.getProperty("targetQNames"));
    // The same properties are read three ways (getProperty, getTransformInfo().getProperty and
    // getProperties().get), so all three must agree.
    assertEquals(Arrays.asList(IOType.XML), map.getTransformInfo().getProperty("sourceTypes"));
    assertEquals(Arrays.asList(IOType.XML), map.getProperties().get("targetTypes"));
  }
}

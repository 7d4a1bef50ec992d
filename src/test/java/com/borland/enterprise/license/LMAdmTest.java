/*
 * Tests the LMAdm command-line program, run in a child JVM, and LicenseManager.setLicenseInfo
 * called directly, checking that a refused serial number and key pair writes no license and leaves
 * an existing file unchanged. run() sets the home and status fields that each program test reads
 * afterwards, so it must be called first.
 */
package com.borland.enterprise.license;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LMAdmTest
{
  // a well-formed serial number and key that don't match
  private static final String SERIAL_NUMBER = "2345-6789a-bcdef";
  private static final String KEY = "ghj-kmn";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private File home;
  private int status;

  // runs LMAdm in its own JVM with the given standard input and returns what it printed
  private String run(String input) throws Exception
  {
    // Each run gets a new, empty home folder, so home.list() below sees only what this run wrote.
    home = folder.newFolder();
    File in = folder.newFile();
    File out = folder.newFile();
    Files.write(in.toPath(), input.getBytes());
    ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
      "-cp", System.getProperty("java.class.path"), "-Duser.home=" + home, LMAdm.class.getName());
    // Merging standard error into the output file lets error messages count in the output checks.
    builder.redirectInput(in).redirectOutput(out).redirectErrorStream(true);
    // waitFor blocks until the child exits and returns its exit code.
    status = builder.start().waitFor();
    return new String(Files.readAllBytes(out.toPath()));
  }

  @Test
  public void refusesAnInvalidPairAndWritesNoLicense() throws Exception
  {
    String output = run(SERIAL_NUMBER + "\n" + KEY + "\n");
    assertTrue(output, output.contains("Invalid serial number and/or key.  License was not updated."));
    assertEquals(255, status);
    // An empty home shows that no license file was written.
    assertEquals(0, home.list().length);
  }

  @Test
  public void endsQuietlyOnAnEmptySerialNumber() throws Exception
  {
    // A single empty line stands for an empty serial number, so no key prompt should follow.
    String output = run("\n");
    assertEquals(0, status);
    assertFalse(output, output.contains("Key:"));
  }

  @Test
  public void setLicenseInfoRefusesAnInvalidPair() throws Exception
  {
    File file = new File(folder.getRoot(), "license");
    // The file doesn't exist, so setLicenseInfo starts from an empty store, getKey returns null
    // and it returns false before any write.
    assertFalse(LicenseManager.setLicenseInfo(SERIAL_NUMBER, KEY, file, false));
    assertFalse(file.exists());
  }

  @Test
  public void setLicenseInfoLeavesACorruptedFileAlone() throws Exception
  {
    File file = folder.newFile();
    byte[] corrupted = "not a license".getBytes();
    Files.write(file.toPath(), corrupted);
    // Reading the corrupted file throws IOException, so setLicenseInfo returns false before it
    // writes.
    assertFalse(LicenseManager.setLicenseInfo(SERIAL_NUMBER, KEY, file, false));
    assertArrayEquals(corrupted, Files.readAllBytes(file.toPath()));
  }
}

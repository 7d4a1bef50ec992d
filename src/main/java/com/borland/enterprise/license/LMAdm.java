/*
 * Prompts for a serial number and then a key, reading each as one trimmed line from standard
 * input, and returns quietly if either is missing or blank. The pair is checked by constructing a
 * Key, where a RuntimeException means rejection. Only a pair that passes goes to
 * LicenseManager.setLicenseInfo. A failed read, a rejected pair or a failed update exits with
 * status -1.
 */
package com.borland.enterprise.license;

import com.borland.primetime.info.Key;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class LMAdm
{
  /**
   * Both prompts share this reader, so they read successive lines of the same input.
   */
  protected static BufferedReader c_brdr = new BufferedReader(new InputStreamReader(System.in));

  private LMAdm()
  {
  }

  public static void main(String[] args)
  {
    // get the serial number
    String serialNumber = null;
    System.out.println("Enter Serial Number and Key after the prompts below to update the license.\n");
    System.out.print("Serial Number: ");
    try
    {
      serialNumber = c_brdr.readLine();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.exit(-1);
    }
    if (serialNumber == null)
      return;
    serialNumber = serialNumber.trim();
    if (serialNumber.length() <= 0)
      return;

    // get the key
    String key = null;
    System.out.print("Key: ");
    try
    {
      key = c_brdr.readLine();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.exit(-1);
    }
    if (key == null)
      return;
    key = key.trim();
    if (key.length() <= 0)
      return;

    // validate the serial number and key
    System.out.println();
    try
    {
      // The object is discarded; only whether construction throws matters.
      new Key(serialNumber, key);
    }
    catch (RuntimeException e)
    {
      System.out.println("Invalid serial number and/or key.  License was not updated.");
      System.exit(-1);
    }

    // set the license info
    if (LicenseManager.setLicenseInfo(serialNumber, key, null, false) == false)
    {
      System.out.print("Unable to set license information.");
      System.exit(-1);
    }
    else
    {
      System.out.print("License was updated successfully.");
    }
  }
}

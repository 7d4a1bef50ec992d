package com.borland.enterprise.license;

import com.borland.primetime.info.InfoStore;
import com.borland.primetime.info.Key;

import java.io.File;
import java.io.IOException;

public class LicenseManager
{
  private static final String LICENSE_FILE_NAME = ".license";

  private LicenseManager()
  {
  }

  /**
   * Stores the serial number and key in the license file.
   *
   * @param licenseFile the license file; null means the default file in the user's home directory
   * @param allowsMultipleKeys false removes the product's other keys
   * @return false if the pair is invalid or the file can't be read or written
   */
  public static boolean setLicenseInfo(String serialNumber, String key, File licenseFile, boolean allowsMultipleKeys)
  {
    if (licenseFile == null)
      licenseFile = new File(System.getProperty("user.home"), LICENSE_FILE_NAME);
    InfoStore store = new InfoStore();
    store.setFile(licenseFile);
    try
    {
      // Reading first keeps the keys already in the file. Any read failure returns before the
      // write, so an unreadable file stays byte for byte as it was.
      read(store);
    }
    catch (LicenseFileDoesNotExistException e)
    {
      // no license yet: start from an empty store
    }
    catch (IOException e)
    {
      return false;
    }

    // An invalid pair yields null and adds no key, so nothing is written and a missing file is
    // never created.
    Key newKey = store.getKey(serialNumber, key);
    if (newKey == null)
      return false;
    if (allowsMultipleKeys == false)
    {
      Key[] keys = store.getKeys(newKey.getProductId());
      for (int i = 0; i < keys.length; i++)
      {
        // Identity comparison keeps only the new key among this product's keys.
        if (keys[i] != newKey)
          store.removeKey(keys[i].getKey());
      }
    }

    try
    {
      store.write();
    }
    catch (IOException e)
    {
      return false;
    }
    return true;
  }

  private static void read(InfoStore store) throws IOException, LicenseFileDoesNotExistException
  {
    // A missing file gets its own exception, so the caller can start empty while other read errors
    // still fail.
    if (store.getFile().exists() == false)
      throw new LicenseFileDoesNotExistException();
    store.read();
  }
}

/*
 * A checked exception with no members of its own, visible only within this package.
 */
package com.borland.enterprise.license;

class LicenseFileDoesNotExistException extends Exception
{
}

/*
 * Declares one private static string constant and no other members.
 */
package com.borland.enterprise.license;

public class ProductVersion
{
  private static final String _evalStampString = "";
}

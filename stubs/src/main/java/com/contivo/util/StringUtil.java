// Stands in for the Contivo mixed runtime: string helpers.
package com.contivo.util;

public class StringUtil
{
  public static boolean isBlank(String s)
  {
    return s == null || s.trim().isEmpty();
  }
}

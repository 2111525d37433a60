// Stands in for the Contivo mixed runtime: converts rule values.
package com.contivo.mixedruntime.common;

public class ConverterImpl
{
  public String toString(Object value)
  {
    return value == null ? null : value.toString();
  }
}

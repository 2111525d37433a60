// Stands in for the Contivo mixed runtime: a database query group; only its attribute field type is named by the map.
package com.contivo.mixedruntime.runtime.database;

public class QueryGroupNode
{
  public static class AttrField
  {
  }
}

// Stands in for the Contivo mixed runtime: a named data map, kept in memory.
package com.contivo.mixedruntime.model;

public class ForgetfulCache<K, V> extends DiskBackedMap<K, V>
{
  public ForgetfulCache(String name, boolean forget)
  {
  }
}

// Stands in for the Contivo mixed runtime: the key of a block's data, by its xpath and the indexes of its loops.
package com.contivo.mixedruntime.common;

import java.util.ArrayList;
import java.util.List;

public class CacheKey
{
  private final String xpath;
  private final List<Integer> indexes;
  private final boolean loopEnd;

  public CacheKey(String xpath, List<Integer> indexes, boolean loopEnd)
  {
    this.xpath = xpath;
    this.indexes = new ArrayList<Integer>(indexes);
    this.loopEnd = loopEnd;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof CacheKey))
    {
      return false;
    }
    CacheKey key = (CacheKey)o;
    return xpath.equals(key.xpath) && indexes.equals(key.indexes) && loopEnd == key.loopEnd;
  }

  public int hashCode()
  {
    return xpath.hashCode() * 31 + indexes.hashCode() + (loopEnd ? 1 : 0);
  }

  public String toString()
  {
    return xpath + indexes + (loopEnd ? " end" : "");
  }

  // names the iteration that a message is about
  public static class MessageKey
  {
    private final CacheKey key;

    public MessageKey(CacheKey key)
    {
      this.key = key;
    }

    public String toString()
    {
      return key.indexes.toString();
    }
  }
}

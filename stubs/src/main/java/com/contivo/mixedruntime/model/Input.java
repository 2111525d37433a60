// Stands in for the Contivo mixed runtime: a source of a map, and what its host calls on it.
package com.contivo.mixedruntime.model;

import com.contivo.mixedruntime.common.CacheKey;
import com.contivo.mixedruntime.common.Context;

import java.util.Map;

public interface Input
{
  void setContext(Context context);

  Map<String, Integer> getBlockMap();

  Block[] getOutputBlocks();

  DiskBackedMap<CacheKey, Object> getDataMap();

  boolean hasSource();

  void setSource(Object source);

  void reset(int inputIndex);

  void parse();
}

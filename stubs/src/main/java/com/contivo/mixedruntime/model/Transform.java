// Stands in for the Contivo mixed runtime: a map, and what its host and output driver call on it.
package com.contivo.mixedruntime.model;

import com.contivo.mixedruntime.TransformInfo;
import com.contivo.mixedruntime.common.CacheKey;
import com.contivo.mixedruntime.common.Context;
import com.contivo.transform.MapTrace;

import java.util.Map;

public interface Transform extends Input
{
  void initializeTransform(Context context, Input... input) throws Exception;

  Map<String, String[][]> getRestrictions();

  DiskBackedMap<CacheKey, MapTrace> getTraceMap();

  TransformInfo getTransformInfo();

  Object getProperty(String key);
}

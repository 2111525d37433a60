// Stands in for the Contivo mixed runtime: a block of a source or target document, a group or a field.
package com.contivo.mixedruntime.model;

import com.contivo.mixedruntime.DependencyAnalyzer;
import com.contivo.mixedruntime.common.CacheKey;
import com.contivo.mixedruntime.common.Context;
import com.contivo.mixedruntime.common.IterationHierarchy;
import com.contivo.mixedruntime.common.LoopingControl;
import com.contivo.transform.MapTrace;

import java.util.List;

public interface Block
{
  String getName();

  String getXpath();

  Block getParent();

  boolean isLooping();

  List<LoopingControl> getLoopControl();

  List<DependencyAnalyzer.Dependency> getDependencies();

  void start(IterationHierarchy hierarchy, DiskBackedMap<CacheKey, Object> dataMap, Context context,
             DiskBackedMap<CacheKey, MapTrace> traceMap, Output output);

  void end(Output output);

  void process(IterationHierarchy hierarchy, DiskBackedMap<CacheKey, Object> dataMap, Context context,
               DiskBackedMap<CacheKey, MapTrace> traceMap, Output output);
}

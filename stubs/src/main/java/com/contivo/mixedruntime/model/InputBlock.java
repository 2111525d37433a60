// Stands in for the Contivo mixed runtime: a block of a source document, populated by its parser.
package com.contivo.mixedruntime.model;

import com.contivo.mixedruntime.DependencyAnalyzer;
import com.contivo.mixedruntime.common.CacheKey;
import com.contivo.mixedruntime.common.Context;
import com.contivo.mixedruntime.common.FieldFormat;
import com.contivo.mixedruntime.common.IterationHierarchy;
import com.contivo.mixedruntime.common.LoopingControl;
import com.contivo.transform.MapTrace;

import java.util.Collections;
import java.util.List;

public abstract class InputBlock implements Block
{
  public abstract void populate(IterationHierarchy hierarchy, DiskBackedMap<CacheKey, Object> dataMap, Context context,
                                Object inputData, DiskBackedMap<CacheKey, MapTrace> traceMap);

  public void start(IterationHierarchy hierarchy, DiskBackedMap<CacheKey, Object> dataMap, Context context,
                    DiskBackedMap<CacheKey, MapTrace> traceMap, Output output)
  {
  }

  public void finish(IterationHierarchy hierarchy, DiskBackedMap<CacheKey, Object> dataMap,
                     DiskBackedMap<CacheKey, MapTrace> traceMap, Context context, Object inputData)
  {
  }

  public void endLoop(IterationHierarchy hierarchy, DiskBackedMap<CacheKey, Object> dataMap, Object inputData,
                      Context context)
  {
  }

  public void process(IterationHierarchy hierarchy, DiskBackedMap<CacheKey, Object> dataMap, Context context,
                      DiskBackedMap<CacheKey, MapTrace> traceMap, Output output)
  {
  }

  public void end(Output output)
  {
  }

  public Block getParent()
  {
    return null;
  }

  public boolean isLooping()
  {
    return false;
  }

  public FieldFormat getFieldFormat()
  {
    return null;
  }

  public List<LoopingControl> getLoopControl()
  {
    return null;
  }

  public List<DependencyAnalyzer.Dependency> getDependencies()
  {
    return Collections.emptyList();
  }
}

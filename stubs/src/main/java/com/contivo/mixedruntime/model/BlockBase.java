// Stands in for the Contivo mixed runtime: a block of a target document.
package com.contivo.mixedruntime.model;

import com.contivo.mixedruntime.DependencyAnalyzer;
import com.contivo.mixedruntime.common.CacheKey;
import com.contivo.mixedruntime.common.Context;
import com.contivo.mixedruntime.common.IterationHierarchy;
import com.contivo.mixedruntime.common.LoopingControl;
import com.contivo.transform.MapTrace;

import java.util.Collections;
import java.util.List;

public abstract class BlockBase implements Block
{
  public Block getParent()
  {
    return null;
  }

  public boolean isLooping()
  {
    List<LoopingControl> loopControl = getLoopControl();
    return loopControl != null && loopControl.get(0).block == this;
  }

  public List<LoopingControl> getLoopControl()
  {
    return null;
  }

  public List<DependencyAnalyzer.Dependency> getDependencies()
  {
    return Collections.emptyList();
  }

  public void start(IterationHierarchy hierarchy, DiskBackedMap<CacheKey, Object> dataMap, Context context,
                    DiskBackedMap<CacheKey, MapTrace> traceMap, Output output)
  {
  }

  public void end(Output output)
  {
  }

  public void process(IterationHierarchy hierarchy, DiskBackedMap<CacheKey, Object> dataMap, Context context,
                      DiskBackedMap<CacheKey, MapTrace> traceMap, Output output)
  {
  }

  public void populate(IterationHierarchy hierarchy, DiskBackedMap<CacheKey, Object> dataMap, Context context,
                       Object value, DiskBackedMap<CacheKey, MapTrace> traceMap, Output output)
  {
  }
}

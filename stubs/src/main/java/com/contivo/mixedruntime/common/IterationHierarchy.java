// Stands in for the Contivo mixed runtime: a position in a document, giving the keys of its blocks' data.
package com.contivo.mixedruntime.common;

import com.contivo.mixedruntime.model.Block;

public interface IterationHierarchy
{
  CacheKey getKey(Block block, boolean source);

  int getIndex(Block block, boolean source);

  // the key that marks the end of a looping block's iterations
  CacheKey getLoopKey(Block block, boolean source);
}

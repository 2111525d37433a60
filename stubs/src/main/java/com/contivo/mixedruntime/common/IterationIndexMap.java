// Stands in for the Contivo mixed runtime: the output's position, the current index of each source and target loop.
package com.contivo.mixedruntime.common;

import com.contivo.mixedruntime.model.Block;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class IterationIndexMap implements IterationHierarchy
{
  private final Map<Block, Integer> sourceIndexes = new HashMap<Block, Integer>();
  private final Map<Block, Integer> targetIndexes = new HashMap<Block, Integer>();

  public IterationIndexMap makeCopy()
  {
    IterationIndexMap copy = new IterationIndexMap();
    copy.sourceIndexes.putAll(sourceIndexes);
    copy.targetIndexes.putAll(targetIndexes);
    return copy;
  }

  // a negative index leaves the loop
  public void setIndex(Block block, boolean source, int index)
  {
    if (index < 0)
    {
      indexes(source).remove(block);
    }
    else
    {
      indexes(source).put(block, index);
    }
  }

  public int getIndex(Block block, boolean source)
  {
    Integer index = indexes(source).get(block);
    return index == null ? -1 : index;
  }

  public CacheKey getKey(Block block, boolean source)
  {
    return key(block, block, source, false);
  }

  public CacheKey getLoopKey(Block block, boolean source)
  {
    return key(block, block.getParent(), source, true);
  }

  private CacheKey key(Block block, Block from, boolean source, boolean loopEnd)
  {
    LinkedList<Integer> indexes = new LinkedList<Integer>();
    for (Block b = from; b != null; b = b.getParent())
    {
      if (indexes(source).containsKey(b))
      {
        indexes.addFirst(indexes(source).get(b));
      }
    }
    return new CacheKey(block.getXpath(), indexes, loopEnd);
  }

  private Map<Block, Integer> indexes(boolean source)
  {
    return source ? sourceIndexes : targetIndexes;
  }
}

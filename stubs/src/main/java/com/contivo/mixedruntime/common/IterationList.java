// Stands in for the Contivo mixed runtime: the parser's position, an index for each loop it is in.
package com.contivo.mixedruntime.common;

import com.contivo.mixedruntime.model.Block;

import java.util.ArrayList;
import java.util.List;

public class IterationList implements IterationHierarchy
{
  private final List<Integer> indexes = new ArrayList<Integer>();

  public void copy(IterationList other)
  {
    indexes.clear();
    indexes.addAll(other.indexes);
  }

  public void addIndex(int index)
  {
    indexes.add(index);
  }

  public int removeLastIndex()
  {
    return indexes.remove(indexes.size() - 1);
  }

  public CacheKey getKey(Block block, boolean source)
  {
    return new CacheKey(block.getXpath(), indexes.subList(0, loops(block)), false);
  }

  public int getIndex(Block block, boolean source)
  {
    return indexes.get(loops(block) - 1);
  }

  public CacheKey getLoopKey(Block block, boolean source)
  {
    return new CacheKey(block.getXpath(), indexes.subList(0, loops(block) - 1), true);
  }

  // how many looping blocks enclose the block, itself included
  private static int loops(Block block)
  {
    int loops = 0;
    for (Block b = block; b != null; b = b.getParent())
    {
      loops += b.isLooping() ? 1 : 0;
    }
    return loops;
  }
}

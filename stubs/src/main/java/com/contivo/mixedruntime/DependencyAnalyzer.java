// Stands in for the Contivo mixed runtime: what a target block waits for before it is processed.
package com.contivo.mixedruntime;

import com.contivo.mixedruntime.model.Block;

public class DependencyAnalyzer
{
  public enum DependencyType
  {
    LOOPING_ASSOCIATION, SOURCE, SOURCE_LOOP, PREVIOUS_ITERATION, SAME_ITERATION
  }

  public static class Dependency
  {
    public final Block block;
    public final DependencyType type;
    public final int input;

    public Dependency(Block block, DependencyType type, int input)
    {
      this.block = block;
      this.type = type;
      this.input = input;
    }

    public Dependency(Block block, DependencyType type)
    {
      this(block, type, -1);
    }
  }
}

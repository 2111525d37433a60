// Stands in for the Contivo mixed runtime: the source loop that a target loop follows.
package com.contivo.mixedruntime.common;

import com.contivo.mixedruntime.model.Block;

import java.util.List;

public class LoopingControl
{
  public enum Status
  {
    INCOMPLETE, HASNEXT, DONE
  }

  public final Block block;
  public final List<LoopingAssociation> associations;

  public LoopingControl(Block block, List<LoopingAssociation> associations, int option1, int option2)
  {
    this.block = block;
    this.associations = associations;
  }

  public static class LoopingAssociation
  {
    public final Block source;
    public final int input;

    public LoopingAssociation(Block source, List<?> conditions, int input)
    {
      this.source = source;
      this.input = input;
    }
  }
}

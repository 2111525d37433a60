// Stands in for the Contivo mixed runtime: a node of a document, as an output is given it.
package com.contivo.mixedruntime.common;

public class NodeData
{
  private final String name;

  public NodeData(String name, String namespace)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }
}

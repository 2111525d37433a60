// Stands in for the Contivo mixed runtime: a group node of a document.
package com.contivo.mixedruntime.common;

public class GroupData extends NodeData
{
  public GroupData(String name, String namespace, boolean option, Object extra)
  {
    super(name, namespace);
  }
}

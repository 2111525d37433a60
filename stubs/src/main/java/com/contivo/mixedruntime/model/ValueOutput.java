// Stands in for the Contivo mixed runtime: an output that keeps the last value given to it.
package com.contivo.mixedruntime.model;

import com.contivo.mixedruntime.common.NodeData;

public class ValueOutput extends OutputValue
{
  public Object value;

  public void value(NodeData node, Object value)
  {
    this.value = value;
  }
}

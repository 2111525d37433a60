// Stands in for the Contivo mixed runtime: an output that takes values only; its flags are plain state.
package com.contivo.mixedruntime.model;

import com.contivo.mixedruntime.common.NodeData;

public abstract class OutputValue implements Output
{
  protected boolean hasData;
  protected boolean forceOutput;
  protected boolean fillMinOccurs;
  protected boolean looping;
  protected int index = -1;

  public abstract void value(NodeData node, Object value);

  public void start(NodeData node)
  {
  }

  public void end()
  {
  }

  public void close() throws Exception
  {
  }

  public void setHasData(boolean hasData)
  {
    this.hasData = hasData;
  }

  public boolean isHasData()
  {
    return hasData;
  }

  public void setForceOutput(boolean forceOutput)
  {
    this.forceOutput = forceOutput;
  }

  public void setFillMinOccurs(boolean fillMinOccurs)
  {
    this.fillMinOccurs = fillMinOccurs;
  }

  public void setLooping()
  {
    looping = true;
  }

  public void setIndex(int index)
  {
    this.index = index;
  }

  public void resetIndex()
  {
    looping = false;
    index = -1;
  }
}

// Stands in for the Contivo mixed runtime: where the output driver writes a target document.
package com.contivo.mixedruntime.model;

import com.contivo.mixedruntime.common.NodeData;

public interface Output
{
  void start(NodeData node);

  void value(NodeData node, Object value);

  void end();

  void close() throws Exception;

  void setHasData(boolean hasData);

  boolean isHasData();

  void setForceOutput(boolean forceOutput);

  void setFillMinOccurs(boolean fillMinOccurs);

  void setLooping();

  void setIndex(int index);

  void resetIndex();
}

// Stands in for the Contivo mixed runtime: the regex parsing machines of flat fields (this map, an XML source, has none).
package com.contivo.mixedruntime.common;

public interface ParsingMachine
{
  interface MachineFinder
  {
  }
}

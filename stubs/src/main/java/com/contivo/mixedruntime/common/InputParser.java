// Stands in for the Contivo mixed runtime: the parser that a source block is populated from.
package com.contivo.mixedruntime.common;

public interface InputParser
{
  String getCurrNodeName();

  String getCurrText();
}

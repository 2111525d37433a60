// Stands in for the Contivo mixed runtime: the parser of regex fields, reached only when a map ships an In_..._regex.ser resource. This map, an XML source with no regex fields, ships none, so the stand-in does not parse them.
package com.contivo.mixedruntime.common;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class RecursiveRegexParser extends MXParser
{
  public RecursiveRegexParser(XmlPullParser parser, ParsingMachine.MachineFinder finder, String rootXpath)
  {
    throw new UnsupportedOperationException("regex fields are not supported by this runtime stand-in");
  }
}

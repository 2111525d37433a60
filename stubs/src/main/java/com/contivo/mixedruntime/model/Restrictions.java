// Stands in for the Contivo mixed runtime: the restriction table of a source or target.
package com.contivo.mixedruntime.model;

import java.util.Map;

public interface Restrictions
{
  Map<String, String[][]> getRestrictions();
}

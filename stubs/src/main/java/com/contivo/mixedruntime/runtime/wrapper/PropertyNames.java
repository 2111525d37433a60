// Stands in for the Contivo mixed runtime: the names of transform properties (none is used by this map).
package com.contivo.mixedruntime.runtime.wrapper;

public interface PropertyNames
{
}

// Stands in for the Contivo mixed runtime: the properties of a transform class (none is used by this map).
package com.contivo.mixedruntime.runtime.wrapper;

public interface TransformClassProperties
{
}

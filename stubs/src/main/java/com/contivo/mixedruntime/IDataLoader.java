// Stands in for the Contivo mixed runtime: a loader of input data (none is used by this map).
package com.contivo.mixedruntime;

public interface IDataLoader
{
}

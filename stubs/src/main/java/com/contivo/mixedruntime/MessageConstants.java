// Stands in for the Contivo mixed runtime: the constants of runtime messages (none is used by this map).
package com.contivo.mixedruntime;

public interface MessageConstants
{
}

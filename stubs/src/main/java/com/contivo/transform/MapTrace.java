// Stands in for the Contivo mixed runtime: a trace entry of a map run (this map keeps no trace).
package com.contivo.transform;

public class MapTrace
{
}

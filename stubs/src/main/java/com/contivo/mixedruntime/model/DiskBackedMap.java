// Stands in for the Contivo mixed runtime: the data of a source or target, keyed by block and iteration.
package com.contivo.mixedruntime.model;

import java.util.concurrent.ConcurrentHashMap;

// Thread-safe, as the parser writes while the output reads; so it holds no null values.
public class DiskBackedMap<K, V> extends ConcurrentHashMap<K, V>
{
}

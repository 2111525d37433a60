// Stands in for the Contivo mixed runtime: the state of one map's runs, shared by its input and its output.
package com.contivo.mixedruntime.common;

import akka.actor.Actor;
import akka.actor.ActorRef;
import akka.actor.ActorSystem;
import akka.actor.Inbox;
import akka.actor.Props;

import com.contivo.mixedruntime.DependencyAnalyzer;
import com.contivo.mixedruntime.DependencyAnalyzer.DependencyType;
import com.contivo.mixedruntime.RuntimeMessageException;
import com.contivo.mixedruntime.model.Block;
import com.contivo.mixedruntime.model.DiskBackedMap;
import com.contivo.mixedruntime.model.Output;
import com.contivo.transform.MapTrace;
import com.contivo.transform.Tag;
import com.typesafe.config.ConfigFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Context
{
  // the global temp fields of the map, and their formats
  public Object[] gtfs;
  public FieldFormat[] gtfFormats;

  private final ActorSystem system = ActorSystem.create("contivo", ConfigFactory.parseString(
    "akka.daemonic = on\nakka.loglevel = ERROR\nakka.jvm-exit-on-fatal-error = off").withFallback(ConfigFactory.load()));
  private final Inbox inbox = Inbox.create(system);
  private final List<DiskBackedMap<CacheKey, Object>> inputDataMaps = new ArrayList<DiskBackedMap<CacheKey, Object>>();
  private final List<String> messages = new ArrayList<String>();
  private DiskBackedMap<CacheKey, Object> dataMap;
  private volatile Exception terminator;
  private boolean mapError;
  private final Map<String, Connection> connections = new HashMap<String, Connection>();
  private final Map<String, ResultSet> results = new HashMap<String, ResultSet>();

  public FieldFormat getGTFFormat(int index)
  {
    return gtfFormats[index];
  }

  // keeps the target's data map; the blocks' dependencies are read from them as they are processed
  public void generateDependencies(Block[] blocks, boolean option, DiskBackedMap<CacheKey, Object> dataMap,
                                   DiskBackedMap<CacheKey, MapTrace> traceMap,
                                   DiskBackedMap<CacheKey, Object>[] sourceDataMaps)
  {
    this.dataMap = dataMap;
  }

  public void addInputDataMap(DiskBackedMap<CacheKey, Object> inputDataMap)
  {
    inputDataMaps.add(inputDataMap);
  }

  public void setInputDataMap(DiskBackedMap<CacheKey, Object> inputDataMap, int input)
  {
    inputDataMaps.set(input, inputDataMap);
  }

  public DiskBackedMap<CacheKey, Object> getInputDataMap(int input)
  {
    return inputDataMaps.get(input);
  }

  public DiskBackedMap<CacheKey, MapTrace> getInputTraceMap(int input)
  {
    return null;
  }

  // this map uses no identity functions, so there is no buffer of identities to keep
  public void initializeIdentityBuffer()
  {
  }

  public void resetIdentityBuffer(int input)
  {
  }

  public ActorRef addActor(Class<? extends Actor> actorClass, String name)
  {
    return system.actorOf(Props.create(actorClass), name);
  }

  public Inbox getInbox()
  {
    return inbox;
  }

  // tells the output, waiting on the inbox, that a block has its data
  public void processBlock(Block block, CacheKey key)
  {
    inbox.getRef().tell(key, ActorRef.noSender());
  }

  public void terminate(Exception terminator)
  {
    this.terminator = terminator;
    inbox.getRef().tell("", ActorRef.noSender());
  }

  public boolean isTerminated()
  {
    return terminator != null;
  }

  public Exception getTerminator()
  {
    return terminator;
  }

  public void checkInputStillRunning(Block block)
  {
  }

  public void registerUsage(Block block, CacheKey key, Block user, DiskBackedMap<CacheKey, Object> dataMap)
  {
  }

  // moves a target loop to the next iteration of the source loop it follows, when the input has it
  public LoopingControl.Status nextLoop(IterationHierarchy hierarchy, Block block)
  {
    LoopingControl.LoopingAssociation association = block.getLoopControl().get(0).associations.get(0);
    IterationIndexMap indexes = (IterationIndexMap)hierarchy;
    DiskBackedMap<CacheKey, Object> input = getInputDataMap(association.input);
    boolean ended = input.containsKey(indexes.getLoopKey(association.source, true));
    IterationIndexMap next = indexes.makeCopy();
    next.setIndex(association.source, true, indexes.getIndex(association.source, true) + 1);
    if (input.containsKey(next.getKey(association.source, true)))
    {
      indexes.setIndex(association.source, true, next.getIndex(association.source, true));
      indexes.setIndex(block, false, indexes.getIndex(block, false) + 1);
      return LoopingControl.Status.HASNEXT;
    }
    return ended ? LoopingControl.Status.DONE : LoopingControl.Status.INCOMPLETE;
  }

  // processes the block once its source data is in, or skips it when its source iteration does not exist;
  // false while the data may still come
  public boolean forceProcess(Block block, IterationHierarchy hierarchy, Output out)
  {
    boolean exists = true;
    for (DependencyAnalyzer.Dependency dependency : block.getDependencies())
    {
      if (dependency.type == DependencyType.SOURCE || dependency.type == DependencyType.SOURCE_LOOP)
      {
        DiskBackedMap<CacheKey, Object> input = getInputDataMap(dependency.input);
        Block loop = dependency.block;
        while (loop != null && !loop.isLooping())
        {
          loop = loop.getParent();
        }
        boolean ended = loop != null && input.containsKey(hierarchy.getLoopKey(loop, true));
        if (!input.containsKey(hierarchy.getKey(dependency.block, true)))
        {
          if (!ended)
          {
            return false;
          }
          exists = false;
        }
      }
    }
    if (exists)
    {
      block.process(hierarchy, dataMap, this, null, out);
    }
    return true;
  }

  public void setMapError(boolean mapError)
  {
    this.mapError = mapError;
  }

  public boolean getMapError()
  {
    return mapError;
  }

  public ConverterImpl getNewConverter()
  {
    return new ConverterImpl();
  }

  public void addMessage(int severity, String xpath, String[] sources, Object[] inputValues, Object value,
                         Map<Object, Object> additionalInfo, CacheKey.MessageKey key)
  {
    messages.add("severity " + severity + ", " + xpath + ", iteration " + key + ", sources " + Arrays.toString(sources)
                 + ", value " + value + ": " + additionalInfo.get("exception"));
  }

  // the messages of the runs so far, for the host to print
  public List<String> getMessages()
  {
    return messages;
  }

  // runs the query on the named connection, which the system properties db.<name>.url, .user and .password set
  public void dbQuery(String handle, String connection, String sql, CacheKey.MessageKey key) throws SQLException
  {
    if (!connections.containsKey(connection))
    {
      String property = "db." + connection + ".";
      connections.put(connection, DriverManager.getConnection(System.getProperty(property + "url"),
        System.getProperty(property + "user"), System.getProperty(property + "password")));
    }
    ResultSet result = connections.get(connection).createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
      ResultSet.CONCUR_READ_ONLY).executeQuery(sql);
    ResultSet previous = results.put(handle, result);
    if (previous != null)
    {
      previous.getStatement().close();
    }
  }

  public void dbMoveNext(String handle, CacheKey.MessageKey key) throws SQLException
  {
    results.get(handle).next();
  }

  // goes to the row, counted from 1
  public void dbIndex(String handle, int row, CacheKey.MessageKey key) throws SQLException
  {
    results.get(handle).absolute(row);
  }

  public Object dbGetResult(String handle, String column, CacheKey.MessageKey key) throws SQLException
  {
    ResultSet result = results.get(handle);
    if (result.getRow() == 0)
    {
      throw new RuntimeMessageException("No row at " + handle + "'s cursor", Tag.ERROR);
    }
    ResultSetMetaData columns = result.getMetaData();
    for (int i = 1; i <= columns.getColumnCount(); i++)
    {
      if (columns.getColumnLabel(i).equalsIgnoreCase(column))
      {
        return result.getString(i);
      }
    }
    throw new RuntimeMessageException("No column " + column + " in " + handle, Tag.ERROR);
  }
}

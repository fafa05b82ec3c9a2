/*
 * Maps string names to objects in a Hashtable, and lookups fall back to an optional parent
 * registry when a name is missing locally. register and unregister change only this registry's own
 * table, never the parent's.
 */
package com.ibm.wsdl.util;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class ObjectRegistry
{
  Hashtable reg = new Hashtable();
  ObjectRegistry parent = null;

  public ObjectRegistry()
  {
  }

  public ObjectRegistry(ObjectRegistry paramObjectRegistry)
  {
    this.parent = paramObjectRegistry;
  }

  public ObjectRegistry(Map paramMap)
  {
    // A null map leaves the registry empty and without a parent. Any key that is not a String
    // makes the cast below throw ClassCastException.
    if (paramMap == null) {
      return;
    }
    Iterator localIterator = paramMap.keySet().iterator();
    while (localIterator.hasNext()) {
      String str = (String)localIterator.next();
      register(str, paramMap.get(str));
    }
  }

  public Object lookup(String paramString)
    throws IllegalArgumentException
  {
    Object localObject = this.reg.get(paramString);
    if ((localObject == null) && (this.parent != null)) {
      localObject = this.parent.lookup(paramString);
    }
    // A name missing from this table and from the whole parent chain is reported with an exception
    // rather than returned as null.
    if (localObject == null) throw new IllegalArgumentException("object '" + paramString + "' not in registry");

    return (localObject);
  }

  public void register(String paramString, Object paramObject)
  {
    // Hashtable rejects null keys and values, so registering either one throws
    // NullPointerException.
    this.reg.put(paramString, paramObject);
  }

  public void unregister(String paramString)
  {
    this.reg.remove(paramString);
  }
}

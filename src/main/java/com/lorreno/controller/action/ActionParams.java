/*
 * Read and write access to an action's positional parameters, single value, counter and result.
 */
package com.lorreno.controller.action;

import java.io.Serializable;

public interface ActionParams {
   Object getParam(int pos);
   void setValue(Object value);
   Object getValue();;
   String getString(int pos);
   int getIntValue();
   /**
    * Typed getters expect the stored object to be of that type. ActionRequest returns defaults
    * when no bundle or holder exists.
    */
   int getIntParam(int pos);
   boolean getBooleanValue();
   boolean getBooleanParam(int pos);
   int getCount();
   long getLongParam(int pos);
   Serializable getSerializableParam(int pos);
   boolean hasCounter();
   void setCount(int count);
   /** What a handler produced for the action; null until set. */
   Object getResult();
   void setResult(Object result);
}

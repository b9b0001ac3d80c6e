/*
 * Fixed ten-slot argument array, allocated on first write. Typed readers cast the stored object,
 * and the factory draws bundles from a shared pool.
 */
package com.lorreno.controller.action;

import com.lorreno.controller.CachePool;
import com.lorreno.controller.DefaultCachePool;

import java.io.Serializable;

// Holds up to 10 positional arguments; out-of-range positions read as defaults.
public class ParamBundle extends ParamBase {

    private Object[] values;


    public Object getValue(int pos){
        return values==null||pos<0||pos>=10?null:values[pos];
    }

    public void setValues(final Object ... vals){
        if(values==null){
            values=new Object[10];
        }
        // Arguments past the tenth are ignored, and slots beyond vals.length keep their earlier
        // contents.
        for(int i=0;i<vals.length&&i<10;i++){
            values[i]=vals[i];
        }
    }

    public String getString(final int pos) {
         return values==null||pos<0||pos>=10?null:(String)values[pos];
    }

    /**
     * The slot must hold an Integer, and the same holds for Boolean and Long below. withArgs(5)
     * read with getLong(0) throws ClassCastException, and a null slot in range throws
     * NullPointerException when unboxed.
     */
    public int getInt(final int pos) {
        return values==null||pos<0||pos>=10?0:(Integer)values[pos];
    }

    public boolean getBoolean(final int pos) {
        return values==null||pos<0||pos>=10?false:(Boolean)values[pos];
    }

    public long getLong(final int pos) {
        return values==null||pos<0||pos>=10?0:(Long)values[pos];
    }

    public Serializable getSerializable(final int pos) {
        return values==null||pos<0||pos>=10?null:(Serializable)values[pos];
    }

    private static final CachePool<ParamBundle> pool=new DefaultCachePool<>(ParamBundle.class,50);

    public static class ParamBundleFactory{
        public static  ParamBundle obtain(){
            return pool.acquire();
        }
    }
}

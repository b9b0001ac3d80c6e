package com.mm.android.mobilecommon.db;

import java.util.List;

/**
 * A store of database rows (D) that hands them out as app entities (E).
 */
public abstract class BaseManager<D, E> {

    public abstract void saveAll(List<D> rows);

    public abstract List<D> queryAll();

    public abstract List<E> toEntities(List<D> rows);

    public abstract List<D> toDbEntities(List<E> entities);

    /** Removes every stored row. */
    public abstract void clear();
}

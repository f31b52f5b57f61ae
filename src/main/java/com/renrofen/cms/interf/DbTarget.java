package com.renrofen.cms.interf;

import java.util.List;

/**
 * A content whose play state is kept in the local history database: its id and its episodes.
 */
public interface DbTarget<T extends DbTarget.DbSubContentTarget> {
    String getDbTargetContentId();

    List<T> getDbTargetSubList();

    /**
     * An episode of such a content, found in the database by its play id.
     */
    interface DbSubContentTarget {
        String getDbTargetPlayId();
    }
}

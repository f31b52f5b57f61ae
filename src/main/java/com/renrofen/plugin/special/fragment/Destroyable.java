package com.renrofen.plugin.special.fragment;

/** A list adapter that holds players or tasks to release when its page goes away. */
public interface Destroyable {
    void destroy();
}

package com.renrofen.cms.bean;

/**
 * The state of a suggestion block on a detail page.
 */
public enum BlockState {

    ADDED, IGNORE
}

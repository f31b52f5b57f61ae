package com.renrofen.cms.bean;

import java.util.List;

/**
 * The people of a content, as the person service answers them (service/person/info/ids).
 */
public class Person {

    public List<Item> results;

    public static class Item {

        public String id;
        public String name;
        public String headUrl;
    }
}

/*
 * Holds the answer for one person: an error code beside a PersonData with the person's id, name,
 * introduction, content type, head image and programmes. No setters exist, so callers only read
 * the parsed values.
 */
package com.renrofen.cms.bean;

import java.util.List;

/**
 * One person's details (service/person/info/id).
 */
public class PersonResponse {
    private String errorCode;
    private PersonData data;

    /**
     * Unlike ModelResult there is no isOk here; callers compare the code themselves.
     */
    public String getErrorCode() {
        return errorCode;
    }

    public PersonData getData() {
        return data;
    }

    public static class PersonData {
        private String id;
        private String name;
        private String introduction;
        private String contentType;
        private String headUrl;
        private List<SubContent> programs;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getContentType() {
            return contentType;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public List<SubContent> getPrograms() {
            return programs;
        }
    }
}

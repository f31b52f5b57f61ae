/*
 * Holds search results; each ResultItem carries a found item's name, poster, content UUID and
 * content type, which have getters and no setters.
 */
package tv.newtv.cboxtv.cms.search.bean;

/** Search results; ResultItem is one programme found. */
public class SearchResultInfos {

    public static class ResultItem {
        private String name;
        private String poster;
        private String contentUUID;
        private String contentType;

        public String getName() {
            return name;
        }

        public String getPoster() {
            return poster;
        }

        public String getContentUUID() {
            return contentUUID;
        }

        public String getContentType() {
            return contentType;
        }
    }
}

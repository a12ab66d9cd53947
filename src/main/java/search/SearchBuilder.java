/*
 * Builds the address of one page of the push workers' feed from its base address and a start
 * token; a cursor, when given, takes the place of the start.
 */
package search;

public class SearchBuilder {
    /** The token of the first page. */
    public final String startToken = "0";
    private final String baseUrl;
    private String start;
    private String cursor;

    public SearchBuilder(final String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public SearchBuilder withStart(final String start) {
        this.start = start;
        return this;
    }

    public SearchBuilder withCursor(final String cursor) {
        this.cursor = cursor;
        return this;
    }

    public String build() {
        return baseUrl + "&start=" + (cursor != null ? cursor : start);
    }
}

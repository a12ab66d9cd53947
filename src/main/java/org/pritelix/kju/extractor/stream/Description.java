package org.pritelix.kju.extractor.stream;

import java.io.Serializable;

public class Description implements Serializable {
    public static final int HTML = 1;
    public static final int PLAIN_TEXT = 3;
    public static final Description EMPTY = new Description("", PLAIN_TEXT);

    private final String content;
    private final int type;

    public Description(final String content, final int type) {
        this.content = content == null ? "" : content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}

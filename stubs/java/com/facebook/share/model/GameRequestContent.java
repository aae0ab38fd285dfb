// Stand-in for the Facebook Android SDK 4.x class com.facebook.share.model.GameRequestContent (not the SDK's code).
package com.facebook.share.model;

public final class GameRequestContent {

    private final String message;
    private final String title;
    private final String to;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        title = builder.title;
        to = builder.to;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getTo() {
        return to;
    }

    /**
     * Only the message, title and recipient are kept; the SDK's builder also has setters such as
     * setData, setActionType and setFilters, which are absent here.
     */
    public static final class Builder {

        private String message;
        private String title;
        private String to;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}

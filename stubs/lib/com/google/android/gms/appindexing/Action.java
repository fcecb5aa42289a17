// Stand-in for Google App Indexing (com.google.android.gms.appindexing), written for this app.
package com.google.android.gms.appindexing;

/** A user action on a Thing; only carried, never sent. */
public class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    private final String type;
    private final Thing object;
    private final String status;

    Action(String type, Thing object, String status) {
        this.type = type;
        this.object = object;
        this.status = status;
    }

    public static class Builder {

        private final String type;
        private Thing object;
        private String status;

        public Builder(String actionType) {
            this.type = actionType;
        }

        public Builder setObject(Thing thing) {
            this.object = thing;
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            this.status = actionStatus;
            return this;
        }

        public Action build() {
            return new Action(type, object, status);
        }
    }
}

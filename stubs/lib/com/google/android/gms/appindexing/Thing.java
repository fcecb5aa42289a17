// Stand-in for Google App Indexing (com.google.android.gms.appindexing), written for this app.
package com.google.android.gms.appindexing;

import android.net.Uri;

/** A described thing (name and URL); only carried, never sent. */
public class Thing {

    private final String name;
    private final Uri url;

    Thing(String name, Uri url) {
        this.name = name;
        this.url = url;
    }

    public static class Builder {

        private String name;
        private Uri url;

        public Builder() {
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Thing build() {
            return new Thing(name, url);
        }
    }
}

// Stand-in for Google App Indexing (com.google.android.gms.appindexing), written for this app.
package com.google.android.gms.appindexing;

import android.net.Uri;

/** A described thing (name and URL); never sent, so nothing of it is kept. */
public class Thing {

    Thing() {
    }

    public static class Builder {

        public Builder() {
        }

        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}

// Stand-in for Google Mobile Ads' RequestConfiguration: holds the child-directed tag; f() gives a
// builder of a copy, Builder.c sets the tag and Builder.a builds.
package com.google.android.gms.ads;

public class RequestConfiguration {
    private final int tagForChildDirectedTreatment;

    RequestConfiguration(int tagForChildDirectedTreatment) {
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
    }

    /** A builder that starts from this configuration. */
    public Builder f() {
        return new Builder(tagForChildDirectedTreatment);
    }

    public static class Builder {
        private int tagForChildDirectedTreatment;

        Builder(int tagForChildDirectedTreatment) {
            this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
        }

        /** Sets the tag for child-directed treatment (1 = child-directed). */
        public Builder c(int tag) {
            tagForChildDirectedTreatment = tag;
            return this;
        }

        /** Builds the configuration. */
        public RequestConfiguration a() {
            return new RequestConfiguration(tagForChildDirectedTreatment);
        }
    }
}

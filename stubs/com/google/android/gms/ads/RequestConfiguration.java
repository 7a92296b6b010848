// Stand-in for Google Mobile Ads' RequestConfiguration: holds the child-directed tag; toBuilder()
// gives a builder of a copy, Builder.setTagForChildDirectedTreatment sets the tag and
// Builder.build builds.
package com.google.android.gms.ads;

public class RequestConfiguration {
    /** Tag for child-directed treatment: the requests are child-directed. */
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    /**
     * Only this tag is kept here; the real configuration also carries settings such as the max ad
     * content rating and test device IDs.
     */
    private final int tagForChildDirectedTreatment;

    RequestConfiguration(int tagForChildDirectedTreatment) {
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
    }

    /** A builder that starts from this configuration. */
    public Builder toBuilder() {
        return new Builder(tagForChildDirectedTreatment);
    }

    public static class Builder {
        private int tagForChildDirectedTreatment;

        Builder(int tagForChildDirectedTreatment) {
            this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
        }

        /** Sets the tag for child-directed treatment (1 = child-directed). */
        public Builder setTagForChildDirectedTreatment(int tag) {
            tagForChildDirectedTreatment = tag;
            return this;
        }

        /** Builds the configuration. */
        public RequestConfiguration build() {
            return new RequestConfiguration(tagForChildDirectedTreatment);
        }
    }
}

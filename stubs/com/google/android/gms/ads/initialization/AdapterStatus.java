// Stand-in for Google Mobile Ads' AdapterStatus: a() is the description, b() the state.
package com.google.android.gms.ads.initialization;

public class AdapterStatus {
    public enum State { NOT_READY, READY }

    private final State state;
    private final String description;

    public AdapterStatus(State state, String description) {
        this.state = state;
        this.description = description;
    }

    public String a() {
        return description;
    }

    public State b() {
        return state;
    }
}

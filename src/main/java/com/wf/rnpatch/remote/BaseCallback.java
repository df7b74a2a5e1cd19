package com.wf.rnpatch.remote;

public interface BaseCallback {
    void onResponse(String result);
    void onFailure(Error error);

    class Error {
        public final int code;
        public final String message;

        public Error(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}

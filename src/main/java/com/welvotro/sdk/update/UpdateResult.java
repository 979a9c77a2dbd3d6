/*
 * Outcome of an update HTTP request: either a status code with response bytes, or code -1 with an
 * error message.
 */
package com.welvotro.sdk.update;

final public class UpdateResult {
    public int code;
    public byte[] data;
    public String message;

    private UpdateResult() {
    }

    public UpdateResult(int code, byte[] data) {
        this.code = code;
        this.data = data;
        this.message = "";
    }

    public UpdateResult(String message) {
        // -1 marks failure; UpdateResultNotifier sends any negative code to onError.
        this.code = -1;
        this.data = null;
        this.message = message;
    }
}

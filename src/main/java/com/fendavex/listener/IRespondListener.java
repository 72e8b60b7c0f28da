/*
 * Generic reply callback carrying a DID, a result code and an untyped value.
 */
package com.fendavex.listener;

public interface IRespondListener {
    public void OnResult(String did, int code, Object val);
}

/*
 * Single-method callback that receives whether a delete succeeded, as one boolean.
 */
package com.galnetra.magic.push.data;

public interface DeleteSuccessCallback {
    void delete(boolean isDelete);
}

/*
 * Declares one upload request that takes two string arguments and returns nothing.
 */
package com.ralnebex.redpacketsdk.api;

public interface ImageUploadApi {
    void uploadImages(String recognizeBig, String recognizeSmall);
}

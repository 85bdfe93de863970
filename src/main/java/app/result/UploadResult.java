/*
 * Holds an upload outcome and turns it into a map for the Flutter side.
 */
package app.result;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public final class UploadResult {

    public boolean isSuccess;
    public @Nullable String filePath;
    public @Nullable String errorMessage;

    public UploadResult(boolean isSuccess, @Nullable String filePath, @Nullable String errorMessage) {
        this.isSuccess = isSuccess;
        this.filePath = filePath;
        this.errorMessage = errorMessage;
    }

    /**
     * filePath and errorMessage both start as null.
     */
    public UploadResult(boolean isSuccess) {
        this(isSuccess, null, null);
    }

    public void setErrorMessage(@Nullable String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Nullable
    public String getErrorMessage() {
        return errorMessage;
    }

    @Nullable
    public String getFilePath() {
        return filePath;
    }

    @NotNull
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> retMap = new HashMap<String, Object>();
        retMap.put("isSuccess", isSuccess);
        retMap.put("filePath", filePath);
        retMap.put("errorMessage", errorMessage);
        return retMap;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setFilePath(@Nullable String filePath) {
        this.filePath = filePath;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}

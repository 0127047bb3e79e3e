package com.chat.model.response;

import com.bellavel.model.CommonJsonResponse;

/**
 * Reply to uploadChatFiles: the stored file's path relative to serverUrl. The path may be followed
 * by "{{thumb}}" and the thumbnail's path.
 */
public class FileUploadModel extends CommonJsonResponse {

    private String file;
    private String serverUrl;

    /**
     * This may end with "{{thumb}}" and a thumbnail path, which must be split off first.
     */
    public String getFile() {
        return file;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}

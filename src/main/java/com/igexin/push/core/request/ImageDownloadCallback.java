package com.igexin.push.core.request;

import com.igexin.push.extension.mod.BaseActionBean;

/** Told when an image of a push message has been saved or could not be had. */
public interface ImageDownloadCallback {
    void onDownloadComplete(BaseActionBean actionBean);

    void onDownloadFailed();
}

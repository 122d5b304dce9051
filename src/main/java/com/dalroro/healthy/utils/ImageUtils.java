/*
 * Maps remote media URLs to local file paths by taking the text after the last "/" and placing it
 * under the image or voice directory from PathUtil, logging each result.
 */
package com.dalroro.healthy.utils;

import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.PathUtil;

public class ImageUtils {
    public static String getImagePath(String remoteUrl) {
        // With no "/" in the URL, lastIndexOf gives -1, so the whole string becomes the name; a
        // null URL throws.
        String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
        String path = PathUtil.getInstance().getImagePath()+"/"+ imageName;
        EMLog.d("msg", "image path:" + path);
        return path;
    }

    public static String getThumbnailImagePath(String thumbRemoteUrl) {
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        // The "th" prefix keeps a thumbnail apart from the full image of the same name, e.g.
        // ".../p/a.png" becomes imageDir/tha.png.
        String path = PathUtil.getInstance().getImagePath() + "/" + "th" + thumbImageName;
        EMLog.d("msg", "thum image path:" + path);
        return path;
    }

    public static String getVoicePath(String remoteUrl) {
        if(!StringUtils.isEmpty(remoteUrl) && remoteUrl.endsWith(".jpg")){
            LogUtils.debug("before:"+remoteUrl);
            remoteUrl = remoteUrl.substring(0,remoteUrl.lastIndexOf(".")) +  ".amr";
            LogUtils.debug("after:"+remoteUrl);
        }
        String destVoiceName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
        String path = PathUtil.getInstance().getVoicePath()+"/"+ destVoiceName;
        EMLog.d("msg", "image path:" + path);
        return path;
    }
}

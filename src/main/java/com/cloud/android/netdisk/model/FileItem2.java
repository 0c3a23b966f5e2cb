package com.cloud.android.netdisk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Preview of a folder: the paths of the images shown on its thumbnail and how many items it holds.
 */
public class FileItem2 {

    private List imagePaths = new ArrayList();

    private int count;

    public List getImagePaths() {
        return imagePaths;
    }

    public int getCount() {
        return count;
    }
}

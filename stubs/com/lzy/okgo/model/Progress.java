// Stand-in for OkGo 3.x's Progress (not served).
package com.lzy.okgo.model;

public class Progress {

    public long currentSize;
    public long totalSize = -1;
    public String filePath;

    public Progress copy() {
        Progress p = new Progress();
        p.currentSize = currentSize;
        p.totalSize = totalSize;
        p.filePath = filePath;
        return p;
    }
}
